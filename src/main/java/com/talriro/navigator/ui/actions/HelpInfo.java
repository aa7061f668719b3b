/*
 * Always-enabled Swing action that shows a message dialog naming the current user. The user comes
 * from the factory's permission adapter, and the label and title are localized. The dialog is
 * parented to the navigator panel passed in, which is released when the action is disconnected
 * from that same panel.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * Action to provide information about the current user.
 */
public final class HelpInfo extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    private static final String HELP_USER_INFO = "help.userinfo"; //$NON-NLS-1$
    
    /**
     * Static field, so the localization is fetched once at class load and shared by the
     * constructor and actionPerformed.
     */
    private static final Localization loc = Navigator.getLocalization();

    private NavigatorPanel<IHierarchy> np;

    /**
     * Constructor.
     * 
     * @param aNp the configuration panel
     */
    public HelpInfo(final NavigatorPanel<IHierarchy> aNp)
    {
        super();

        putValue(Action.NAME, loc.getMenuLabel(HELP_USER_INFO));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(HELP_USER_INFO));
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(loc.getMnemonic(HELP_USER_INFO)));
        
        putValue(Action.SMALL_ICON, ActionProvider.EMPTY_ICON);

        np = aNp;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        final Factory<IHierarchy> factory = Navigator.getFactory();
        // The text is assembled as the localized "current_user" message, a single space, then the
        // adapter's current user, for example "<label> jdoe". If the panel has been disconnected,
        // the null parent makes JOptionPane fall back to a default frame.
        JOptionPane.showMessageDialog(
            np,
            loc.getMessage("current_user") + //$NON-NLS-1$
            " "  + //$NON-NLS-1$
            factory.getPermissionAdapter().getCurrentUser(),
            loc.getMessage("user_info"), //$NON-NLS-1$
            JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * {@inheritDoc}
     */
    public void enable()
    {
        // Enabled unconditionally; no selection is needed to show user information.
        setEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    public Icon getDisabledIcon(final String iconKey)
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void disconnectFrom(final Object target)
    {
        if (np == target)
        {
            np = null;
        }
    }
}
