package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This class implements the action displayed in main menu/context menu <br>
 * <code>
 * <b>File</b>
 *      <i>Exit</i>
 * </code>.
 */
public final class Exit extends CamAbstractAction
{
    /** SUID */
    private static final long serialVersionUID = 0;
    
    /**
     * Localization key for the label, tip, mnemonic and accelerator.
     */
    private static final String FILE_EXIT = "file.exit"; 

    /**
     * Constructs component.
     */
    public Exit()
    {
        final Localization loc = Navigator.getLocalization();
        putValue(NAME,                loc.getMenuLabel(FILE_EXIT));
        putValue(SHORT_DESCRIPTION,   loc.getTip(FILE_EXIT));
        // Only the first keystroke returned for "file.exit" is bound; Alt+F4 is passed in as the
        // default.
        putValue(ACCELERATOR_KEY,     loc.getAccelerators(FILE_EXIT, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK, false))[0]);
        putValue(MNEMONIC_KEY,        (int) loc.getMnemonic(FILE_EXIT));
    }

    /**
     * Exits the application. <br>
     */
    public void actionPerformed(ActionEvent e)
    {
        // No selection or panel state is consulted here; the whole exit is left to
        // Navigator.exit().
        Navigator.exit();
    }
    
    /**
     * Enable action.
     */
    public void enable()
    {
        // Always enabled, independent of any selection.
        setEnabled(true);
    }

    /**
     * Gets the appropriate disabled image for the given icon key.
     * @return the corresponding image icon
     */
    public Icon getDisabledIcon(String iconKey)
    {
        // No icons are set in the constructor, so null is returned for every key.
        return null;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.abstractions.IAction#disconnectFrom(java.lang.Object)
     */
    public void disconnectFrom(Object target)
    {
    }
}
