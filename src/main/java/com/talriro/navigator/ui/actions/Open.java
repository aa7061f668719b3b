package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Localization;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * This Action class is the File->Open menu entry, which is not yet implemented and always disabled.
 *
 */
public final class Open extends CamAbstractAction {
    // LOCAL CLASS VARIABLES
    private static final long   serialVersionUID    = 0L;
    
    // SETTINGS KEYS: actions
    private static final String OPEN            = "open";
    private static final String FILE_OPEN       = "file.open";

    // INSTANCE VARIABLES
    private NavigatorPanel np   = null;
	
    /**
     * Constructs Open Action and initializes it.
     * 
     * @param aNp associated NavigatorPanel as instance of NavigatorPanel.
     *
     */
	public Open(NavigatorPanel aNp) {
        super();

        // Localization
        final Localization loc  = Navigator.getLocalization();
        // Create and initialize the Open Action
        putValue(Action.NAME, loc.getMenuLabel(FILE_OPEN));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(FILE_OPEN));
        // Ctrl+O is only the fallback passed to the localization lookup; the first keystroke it
        // returns is bound.
        putValue(Action.ACCELERATOR_KEY, loc.getAccelerators(FILE_OPEN, KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK, false))[0]);
        putValue(Action.MNEMONIC_KEY, new Integer(loc.getMnemonic(FILE_OPEN)));
        putValue(Action.SMALL_ICON, SomeUtilities.getIcon(NavigatorPanel.class, OPEN, false, false, false, false));
        
        // set reference to Navigator Panel
        this.np = aNp;
	}
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // np is null after disconnectFrom, and JOptionPane then falls back to its default parent
        // frame.
        JOptionPane.showMessageDialog(np, "Functionality File->Open is not yet implemented", "Stay tuned!", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /*
     * (non-Javadoc)
     * @see com.talriro.jfc.utility.abstractions.CamAbstractAction#enable()
     */
    public void enable() {
       // The action is forced off whatever the selection, so the dialog in actionPerformed is
       // reached only if other code enables it.
       setEnabled(false);
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.abstractions.CamAbstractAction#disconnectFrom(java.lang.Object)
     */
    public void disconnectFrom(Object o) {
        // Only the panel this action was built for is released; any other object leaves the
        // reference untouched.
        if (np == o) {
            np = null;
        }
    }
}
