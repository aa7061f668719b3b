/*
 * Swing action that opens context help for the component focused in a navigator panel. The help
 * identifier is built from the component's class ident with ".tree" appended. The localized
 * accelerator falls back to Shift+F1. The action is always enabled, and with nothing focused,
 * pressing it does nothing. The panel reference is dropped when the action is disconnected from
 * that same panel.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Action to call up the online help.
 */
public final class HelpContext extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    private static final Icon ICON_HELP = 
        Icons.getIcon(HelpContext.class, "HelpContext"); //$NON-NLS-1$
    
    private static final Icon ICON_HELP_SMALL = 
        Icons.getIcon(HelpContext.class, "HelpContext_small"); //$NON-NLS-1$

    private static final String HELP_CONTEXT = "help.context"; //$NON-NLS-1$

    private NavigatorPanel<IHierarchy> np;

    /**
     * Constructor.
     * 
     * @param aNp the configuration panel
     */
    public HelpContext(final NavigatorPanel<IHierarchy> aNp)
    {
        super();

        final Localization loc = Navigator.getLocalization();
        
        putValue(Action.NAME, loc.getMenuLabel(HELP_CONTEXT));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(HELP_CONTEXT));
        // getAccelerators receives Shift+F1 as the default and only element 0 of the returned
        // array is used, so the lookup must yield at least one key stroke.
        putValue(
                Action.ACCELERATOR_KEY, 
                loc.getAccelerators(
                        HELP_CONTEXT, 
                        KeyStroke.getKeyStroke(
                                KeyEvent.VK_F1, 
                                InputEvent.SHIFT_MASK, 
                                false))[0]);
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(loc.getMnemonic(HELP_CONTEXT)));
        
        putValue(Action.SMALL_ICON, ICON_HELP_SMALL);
        putValue(SWING_LARGE_ICON_KEY, ICON_HELP);
        
        np = aNp;
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        // The selection model is dereferenced directly, so the panel must still be connected and
        // must have a selection model.
        final IHierarchy comp = 
            np.getSelectionModel().getFocusedComponent();
        // No focused component means no help target, so the action quietly returns.
        if (comp == null)
        {
            return;
        }
        final String helpTarget = comp.getClassIdent();
        // For a component whose class ident is "Folder", the help identifier becomes
        // "Folder.tree".
        Navigator.displayHelpFor(helpTarget + ".tree"); //$NON-NLS-1$
    }

    /**
     * {@inheritDoc}
     */
    public void enable()
    {
        // Enabled even without focus, because actionPerformed handles the null case itself.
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
