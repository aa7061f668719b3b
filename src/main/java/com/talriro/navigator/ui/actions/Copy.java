/*
 * Puts a clone of the single focused hierarchy item into the navigator panel's paste buffer, for
 * the Edit > Copy menu entry. The constructor fills the Swing action values from the localized
 * "edit.copy" entries. enable() turns the action on only when exactly one copyable item is
 * focused, and actionPerformed repeats that check before it fetches details and clones. After
 * copying, the Paste action is looked up in the shared action map by its simple class name and
 * re-enabled, so Copy and Paste must share that map.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This class implements the action displayed in main menu/context menu <br>
 * <code>
 * <b>Edit</b>
 *      <i>Copy</i>
 * </code>.
 */
public final class Copy extends CamAbstractAction
{
    /** SUID */
    private static final long serialVersionUID = 0;

    private static final Icon ICON_COPY             = Icons.getIcon(Copy.class, "Copy");    
    private static final Icon ICON_COPY_DISABLED    = Icons.getIcon(Copy.class, "Copy_dis");
    private static final Icon ICON_COPY_SMALL       = Icons.getIcon(Copy.class, "Copy_small");
    private static final Icon ICON_COPY_SMALL_DISABLED = Icons.getIcon(Copy.class, "Copy_small_dis");

    private static final String EDIT_COPY = "edit.copy"; 

    private static final Localization loc = Navigator.getLocalization();
    
    private NavigatorPanel<IHierarchy> np;
    /**
     * Shared map of sibling actions keyed by simple class name; it is read only to find Paste.
     */
    private Map<String, IAction> internalActions;

    /**
     * Constructs component.
     * @param aNp          NavigatorPanel component of a ViewPanel
     * @param theInternalActions internal actions keyed by their simple class name
     */
    public Copy(NavigatorPanel<IHierarchy> aNp, Map<String, IAction> theInternalActions)
    {
        putValue(NAME,                loc.getMenuLabel(EDIT_COPY));
        putValue(SHORT_DESCRIPTION,   loc.getTip(EDIT_COPY));
        // Ctrl+C is passed as the fallback, and only the first returned stroke becomes the
        // accelerator.
        putValue(ACCELERATOR_KEY,     loc.getAccelerators(EDIT_COPY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false))[0]);
        putValue(MNEMONIC_KEY,        (int) loc.getMnemonic(EDIT_COPY));
        putValue(SMALL_ICON,          ICON_COPY_SMALL);
        putValue(LARGE_ICON_KEY,      ICON_COPY);

        np = aNp;
        internalActions = theInternalActions;
    }

    /**
     * Scrapbook functionality copy. <br>
     */
    public void actionPerformed(ActionEvent e)
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
        // A focus count of zero or more than one leaves the paste buffer untouched, which matches
        // the condition in enable().
        if (selectionModel.getFocusCount() != 1) return;                    // no copy of multiple elements

        IHierarchy comp = selectionModel.getFocusedComponent();
        if (comp == null)
        	return;
        // check if item can be copied
        boolean canCopy = comp.isCopyable();
        if (!canCopy) return;

        try
        {
            // If fetchDetails throws, the stop call below is skipped, so the catch block stops the
            // progress display itself.
            Navigator.startProgressDisplay(loc.getMenuLabel(EDIT_COPY));
            comp.fetchDetails();
            Navigator.stopProgressDisplay();
        	
            // clear from old and add to new
            np.clearPasteDataObjects();
            // A clone is stored rather than the focused item. Cut, by contrast, stores the
            // selected items themselves and sets the flag to true.
            np.addToPasteDataObjects(comp.clone());
            np.setPasteFromCut(false);
        }
        catch(Exception ex)
        {
            Navigator.stopProgressDisplay();
            // After the error is shown, the method still goes on to enable Paste below.
            Navigator.getErrorCode().displayException(ex, "errors", null, loc.getBasicText("error"), Navigator.getNavigator());
        }

        // enable Paste action
        Paste aPaste = (Paste) internalActions.get(Paste.class.getSimpleName());
        // If no Paste action was registered in the map, nothing is enabled.
        if (aPaste != null)
            aPaste.enable();
    }
    
    /**
     * Enable action.
     */
    public void enable()
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();

        IHierarchy comp = selectionModel.getFocusedComponent();   
        boolean singleChildSelected = (selectionModel.getFocusCount() == 1);

        boolean canCopy =  comp != null && comp.isCopyable() && singleChildSelected;
        setEnabled(canCopy);
    }

    /**
     * Gets the appropriate disabled image for the given icon key.
     * @return the corresponding image icon
     */
    public Icon getDisabledIcon(String iconKey)
    {
        // Only the small and large icon keys have disabled variants; any other key yields null.
        if (SMALL_ICON.equals(iconKey))
            return ICON_COPY_SMALL_DISABLED;
        if (LARGE_ICON_KEY.equals(iconKey))
            return ICON_COPY_DISABLED;
        return null;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.abstractions.IAction#disconnectFrom(java.lang.Object)
     */
    public void disconnectFrom(Object target)
    {
        // The reference comparison clears np only when the target is this action's own panel.
        if (np == target)
            np = null;
         
    }

}
