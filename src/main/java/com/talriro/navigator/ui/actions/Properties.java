/*
 * Provides the Properties action, which opens an edit dialog on the one focused navigator item.
 * actionPerformed resolves the selected item to its real object. It then gets a dialog and an
 * editor panel for that object from the Navigator factory. Under a progress display it reloads the
 * object's details, then opens the dialog in UPDATE or VIEW mode depending on write permission.
 * enable() turns the action on only for a single focused item that is editable and readable.
 * disconnectFrom drops the panel reference.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.EditDialog;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
    Class to handle the action for the context menu “Properties”
*/
public final class Properties 
	extends CamAbstractAction
{	

	private static final long serialVersionUID = 0L;
    
    /**
     * The icons are loaded once for the class, and the two "_dis" variants are only handed out
     * through getDisabledIcon.
     */
    private static final Icon ICON_PROPERTIES = Icons.getIcon(Properties.class, "Properties");
    private static final Icon ICON_PROPERTIES_DISABLED = Icons.getIcon(Properties.class, "Properties_dis");
    private static final Icon ICON_PROPERTIES_SMALL = Icons.getIcon(Properties.class, "Properties_small");
    private static final Icon ICON_PROPERTIES_SMALL_DISABLED = Icons.getIcon(Properties.class, "Properties_small_dis");
    private static final String EDIT_PROPERTIES = "edit.properties";
    /**
     * A single Localization is shared by every instance and is fetched when the class is
     * initialised.
     */
    private static final Localization loc = Navigator.getLocalization();
    private NavigatorPanel<IHierarchy> np;

    public Properties(NavigatorPanel<IHierarchy> aNp)
    {
        putValue(Action.NAME, loc.getMenuLabel(EDIT_PROPERTIES));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(EDIT_PROPERTIES));
        // The first entry of the localized accelerator array is used, and Alt+Enter is passed as
        // the default key stroke.
        putValue(Action.ACCELERATOR_KEY,
            loc.getAccelerators(EDIT_PROPERTIES, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                Event.ALT_MASK, false))[0]);
        putValue(Action.MNEMONIC_KEY, (int)loc.getMnemonic(EDIT_PROPERTIES));
        putValue(Action.SMALL_ICON, ICON_PROPERTIES_SMALL);
        putValue(Action.LARGE_ICON_KEY, ICON_PROPERTIES);
        np = aNp;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the focused component is edited, and enable() keeps the action enabled only when
        // exactly one item has focus.
        IHierarchy comp = np.getSelectionModel().getFocusedComponent();

        if(comp == null)
            return;

		// store original object for later update firing. can be needed if
		// a version has been stored while personal version was used 
		IHierarchy origComp = comp;
        
        // take real object for following works
        try {
        	// From here on comp may be a different object than the selection, while origComp keeps
        	// the selected one so that its listeners can be notified later.
        	comp = comp.getRealObject();
        } catch (Exception ex) {
    		Navigator.getErrorCode().displayException(ex,
    				"errors", null, loc.getBasicText("error"), Navigator.getNavigator());
        	return;
        }

        Factory<IHierarchy> factory = Navigator.getFactory();
		// The dialog is created before it is known whether a panel exists, so every exit path
		// after this point disposes it: a failed fetch, a failed openOn, and the else branch.
		EditDialog editorDialog = factory.getEditDialog(comp, Navigator.getNavigator(), true);
		EditorPanel editorPanel = factory.getEditorPanel(comp);

		if (editorPanel != null) {

			Navigator.startProgressDisplay(loc.getMenuLabel(EDIT_PROPERTIES));
			// forget (and fetch) all details of the object to reflect
			// server-side changes
			try {
    			// Forgetting before fetching makes the fetch reload from the server instead of
    			// keeping cached details.
    			comp.forgetDetails();
    			comp.fetchDetails();
	        } catch (Exception ex) {
	        	Navigator.stopProgressDisplay();
	    		Navigator.getErrorCode().displayException(ex,
	    				"errors", null, loc.getBasicText("error"), Navigator.getNavigator());
	        	editorDialog.dispose();
	        	return;
	        }

    		// The panel is attached only after the details are fresh, and the progress display is
    		// stopped before the dialog opens.
    		editorDialog.setEditorPanel(editorPanel);
			editorDialog.setUsePermissions(true);
	        Navigator.stopProgressDisplay();

	        boolean writeAllowed = comp.isWriteAllowed();
	        try {
	        	// After openOn, getRealObject is asked again; if the selected object no longer
	        	// resolves to itself, fireUpdated is sent with its index among its parent's
	        	// children so that entry is redrawn.
	        	editorDialog.openOn(comp,
	        			writeAllowed ? EditorMode.UPDATE : EditorMode.VIEW);
        	
	        	// if a version has been stored while personal version was used fire
	        	// an update on original object
	        	if (origComp != origComp.getRealObject()) {
	        		// ensure index of object in parent 
	        		origComp.fireUpdated(origComp, origComp.getParent().getChildren().indexOf(origComp));
	        	}
	        } catch(Exception ex) {
	    		Navigator.getErrorCode().displayException(ex,
	    				"errors", null, loc.getBasicText("error"), Navigator.getNavigator());
	    		editorDialog.dispose();
	        }
	     
	        // free resources
	        editorDialog.cleanup();
	        editorPanel = null;
		} else {
			// For a type with no editor panel, the dialog is never shown and is only disposed.
			editorDialog.dispose();
		}
    }

	/**
	 * Implements the enable method.
	 */
    public void enable()
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
        IHierarchy comp = selectionModel.getFocusedComponent();
        boolean singleChildSelected = selectionModel.getFocusCount() == 1;
        // Requires a non-null focused item, a focus count of exactly one, and both the editable
        // and read-allowed flags.
        boolean modeRead = comp != null && comp.isEditable() && singleChildSelected && comp.isReadAllowed();
        setEnabled(modeRead);
    }
    
    /**
     * Maps the Swing icon keys to their disabled variants; any other key yields null.
     */
    public Icon getDisabledIcon(String iconKey)
    {
        if(Action.SMALL_ICON.equals(iconKey))
            return ICON_PROPERTIES_SMALL_DISABLED;
        if(Action.LARGE_ICON_KEY.equals(iconKey))
            return ICON_PROPERTIES_DISABLED;
        else return null;
    }

    /**
     * Clears the reference only for the same panel instance; after that, np is null, so
     * actionPerformed and enable must not be called.
     */
    public void disconnectFrom(Object target)
    {
        if(np == target)
            np = null;
    }    
}
