package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Localization;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * File->Print menu action. Its enabled state follows the focused item's isPrintable(), but
 * triggering it has no effect.
 */
public final class Print extends CamAbstractAction {
	
    private static final long serialVersionUID  = 0L;
    
    // SETTINGS KEYS: actions
    private static final String PRINT        = "print";
    private static final String FILE_PRINT   = "file.print";
	
	  // INSTANCE VARIABLES
    private NavigatorPanel np   = null;
	
	/**
     * Constructs Print Action and initializes it.
     * 
     * @param aNp associated NavigatorPanel as instance of NavigatorPanel.
     * @seealso #enable
     */
	public Print(NavigatorPanel aNp) {
		super();
        
		final Localization loc  = Navigator.getLocalization();
		
        // Create and initialize the Print Action
        putValue(Action.NAME, loc.getMenuLabel(FILE_PRINT));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(FILE_PRINT));
        // Ctrl+P is only the fallback for the lookup; the first configured accelerator is bound.
        putValue(Action.ACCELERATOR_KEY, loc.getAccelerators(FILE_PRINT, KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK, false))[0]);
        putValue(Action.MNEMONIC_KEY, new Integer(loc.getMnemonic(FILE_PRINT)));
        putValue(Action.SMALL_ICON, SomeUtilities.getIcon(NavigatorPanel.class, PRINT, false, false, false, false));

        // set reference to Navigator Panel
        this.np = aNp;
	}
    
    /**
     * Does nothing, even when enable() has turned the action on.
     */
    public void actionPerformed(ActionEvent e)
    {
        // printing is not implemented
        return;
    }
    
    public void enable() {
        final HierarchySelectionModel      selectionModel  = np.getSelectionModel();
        // With nothing focused there is nothing to print, so the action is disabled.
        final IHierarchy comp  = selectionModel.getFocusedComponent();
        setEnabled(comp != null && comp.isPrintable());
    }
    
    /*
     * (non-Javadoc)
     * @see com.talriro.jfc.utility.abstractions.CamAbstractAction#disconnectFrom(java.lang.Object)
     */
    public void disconnectFrom(Object o) {
        if (np == o) {
            np = null;
        }
    }
}
