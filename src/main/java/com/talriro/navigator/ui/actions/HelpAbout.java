/*
 * Always-enabled Swing action that opens the about dialog. It sets a localized name, tooltip and
 * mnemonic plus a small and a large icon. Each invocation builds a new dialog from the factory's
 * about panel, owned by the navigator, centers it and shows it. The action has no target to
 * release on disconnect.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;
import com.talriro.navigator.ui.AboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Action to call the about dialog.
 */
public final class HelpAbout extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    /**
     * Large variant, put under SWING_LARGE_ICON_KEY; the small one below is put under
     * Action.SMALL_ICON.
     */
    private static final Icon ICON_ABOUT = 
        Icons.getIcon(HelpAbout.class, "HelpAbout"); //$NON-NLS-1$
    
    private static final Icon ICON_ABOUT_SMALL = 
        Icons.getIcon(HelpAbout.class, "HelpAbout_small"); //$NON-NLS-1$

    private static final String HELP_ABOUT = "help.about"; //$NON-NLS-1$

    /**
     * Constructor.
     */
    public HelpAbout()
    {
        super();

        final Localization loc = Navigator.getLocalization();
        
        putValue(Action.NAME, loc.getMenuLabel(HELP_ABOUT));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(HELP_ABOUT));
        putValue(Action.MNEMONIC_KEY, Integer.valueOf(loc.getMnemonic(HELP_ABOUT)));
        
        putValue(Action.SMALL_ICON, ICON_ABOUT_SMALL);
        putValue(SWING_LARGE_ICON_KEY, ICON_ABOUT);
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        // A fresh dialog and about panel are requested on every invocation; nothing is cached
        // between calls.
        final AboutDialog aboutDlg =
            new AboutDialog(
                Navigator.getFactory().getAboutPanel(),
                Navigator.getNavigator());
        
        // Centered before being made visible so it appears in place.
        SomeUtilities.centerDialog(aboutDlg);
        aboutDlg.setVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    public void enable()
    {
        setEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    public Icon getDisabledIcon(final String iconKey)
    {
        // No disabled variant is supplied for any icon key.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void disconnectFrom(final Object target)
    {
        // no target
    }
}
