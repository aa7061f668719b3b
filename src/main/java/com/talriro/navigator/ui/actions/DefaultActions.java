package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * This class implements the action displayed in context menu <br>
 * <code>
 * <b>Edit</b>
 *      <i>Default Actions</i>
 * </code>.
 */
public final class DefaultActions extends CamAbstractAction
{
    /** SUID */
    private static final long serialVersionUID = 0;
    
    /**
     * Localization key for the label, tip and mnemonic. No accelerator is registered for this
     * action.
     */
    private static final String EDIT_DEFAULT_ACTIONS = "edit.defaultAction"; 

    /**
     * Constructs component.
     */
    public DefaultActions()
    {
        final Localization loc = Navigator.getLocalization();

        putValue(NAME,                loc.getMenuLabel(EDIT_DEFAULT_ACTIONS));
        putValue(SHORT_DESCRIPTION,   loc.getTip(EDIT_DEFAULT_ACTIONS));
        putValue(MNEMONIC_KEY,        (int) loc.getMnemonic(EDIT_DEFAULT_ACTIONS));
        // Only the shared empty icon is set; no large icon is set.
        putValue(SMALL_ICON,          ActionProvider.EMPTY_ICON);
    }

    /**
     * Default actions functionality. <br>
     */
    public void actionPerformed(ActionEvent e)
    {
        // nothing to do
    }
    
    /**
     * Enable action.
     */
    public void enable()
    {
        // Always enabled regardless of selection, although actionPerformed has no effect.
        setEnabled(true);
    }

    /**
     * Gets the appropriate disabled image for the given icon key.
     * @return the corresponding image icon
     */
    public Icon getDisabledIcon(String iconKey)
    {
        // There is no disabled icon for any key.
        return null;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.abstractions.IAction#disconnectFrom(java.lang.Object)
     */
    public void disconnectFrom(Object target)
    {
    }

}
