/*
 * Always-enabled Swing action that opens the general settings dialog. Before the dialog is built,
 * it copies the navigator panel's recent path into the global settings. The dialog takes the
 * navigator as its owner, the same localized label as its title, and the undelete-support flag,
 * and it is centered before it is shown. The action holds no target, so disconnectFrom has nothing
 * to release.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.SettingsDialog;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Action to modify general properties.
 */
public final class GeneralProperties extends CamAbstractAction
{
    private static final long serialVersionUID = 0L;
    
    private static final String EDIT_GENERAL = "edit.general"; //$NON-NLS-1$

    /**
     * Static field, so the navigator's localization is fetched once when the class is loaded and
     * must already be available at that point.
     */
    private static final Localization loc = Navigator.getLocalization();

    /**
     * Constructor.
     */
    public GeneralProperties()
    {
        super();
        
        putValue(Action.NAME, loc.getMenuLabel(EDIT_GENERAL));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(EDIT_GENERAL));
        putValue(Action.SMALL_ICON, ActionProvider.EMPTY_ICON);
    }

    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e)
    {
        final NavigatorPanel<IHierarchy> np = Navigator.getNavigatorPanel();
        // The recent path is copied into the settings before the dialog is created, so the
        // settings already hold the panel's current path when the dialog is built.
        Navigator.getSettings().setRecentPath(np.getRecentPath());
        
        // The dialog title reuses the menu label of this action, and the undelete flag is read
        // fresh on each invocation.
        final SettingsDialog settingsDialog = 
            new SettingsDialog(
                Navigator.getNavigator(), 
                loc.getMenuLabel(EDIT_GENERAL),
                Navigator.isUndeleteSupportEnabled());
        
        // Centering happens before setVisible so the dialog appears in its final position.
        SomeUtilities.centerDialog(settingsDialog);
        settingsDialog.setVisible(true);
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
