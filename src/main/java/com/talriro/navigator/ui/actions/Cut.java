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
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This class implements the action displayed in main menu/context menu <br>
 * <code>
 * <b>Edit</b>
 *      <i>Cut</i>
 * </code>.
 */
public final class Cut extends CamAbstractAction
{
    /** SUID */
    private static final long serialVersionUID = 0;

    private static final Icon ICON_CUT         = Icons.getIcon(Cut.class, "Cut");    
    private static final Icon ICON_CUT_DISABLED= Icons.getIcon(Cut.class, "Cut_dis");
    private static final Icon ICON_CUT_SMALL   = Icons.getIcon(Cut.class, "Cut_small");
    private static final Icon ICON_CUT_SMALL_DISABLED = Icons.getIcon(Cut.class, "Cut_small_dis");

    private static final String EDIT_CUT = "edit.cut"; 

    private static final Localization loc = Navigator.getLocalization();
    
    private NavigatorPanel<IHierarchy> np;
    private Map<String, IAction> internalActions;

    /**
     * Constructs component.
     * @param aNp              NavigatorPanel component of a ViewPanel
     * @param theInternalActions internal actions keyed by their simple class name
     */
    public Cut(NavigatorPanel<IHierarchy> aNp, Map<String, IAction> theInternalActions)
    {
        putValue(NAME,                loc.getMenuLabel(EDIT_CUT));
        putValue(SHORT_DESCRIPTION,   loc.getTip(EDIT_CUT));
        // Only the first keystroke returned for "edit.cut" is bound; Ctrl+X is passed in as the
        // default.
        putValue(ACCELERATOR_KEY,     loc.getAccelerators(EDIT_CUT, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK, false))[0]);
        putValue(MNEMONIC_KEY,        (int) loc.getMnemonic(EDIT_CUT));
        putValue(SMALL_ICON,          ICON_CUT_SMALL);
        putValue(LARGE_ICON_KEY,      ICON_CUT);

        np = aNp;
        internalActions = theInternalActions;
    }

    /**
     * Scrapbook functionality cut. <br>
     */
    public void actionPerformed(ActionEvent e)
    {
        Navigator.startProgressDisplay(loc.getMenuLabel(EDIT_CUT));

        // The cut flag is set and the paste list cleared before collecting. If no item qualifies,
        // an empty list stays marked as cut.
        np.setPasteFromCut(true);
        np.clearPasteDataObjects();

        // Unlike Copy, every focused item is considered, and live references are stored rather
        // than clones.
        List<IHierarchy> selItems = np.getSelectionModel().getFocusCamVector();
        for (int i = 0; i < selItems.size(); i++)
        {
            IHierarchy comp = selItems.get(i);

            // check if move of these elements is permitted
            // check for moveable and deletable simultaneously!
            if (comp.isMoveable() && comp.isDeleteAllowed())
            {
                // Items that are not both moveable and deletable are skipped silently; the rest
                // are still taken.
                np.addToPasteDataObjects(comp);
            }
        }
        // Paste is re-enabled even when nothing was added to the paste list.
        Paste aPaste = (Paste) internalActions.get(Paste.class.getSimpleName());
        if (aPaste != null)
            aPaste.enable();
        Navigator.stopProgressDisplay();
    }
    
    /**
     * Enable action.
     */
    public void enable()
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
        // Each selected item must be this parent itself or a direct child of it.
        IHierarchy parent = selectionModel.getParent();
        
        //..check if move is permitted
        List<IHierarchy> selectedItems = selectionModel.getFocusCamVector();
        boolean moveable = true;
        boolean canDelete = true;
        // The loop stops at the first failing item. An empty selection leaves the action disabled.
        for (int i = 0; i < selectedItems.size() && moveable && canDelete; i++)
        {
            IHierarchy item = selectedItems.get(i);
            moveable = item.isMoveable();
            canDelete = item.isDeleteAllowed();
            // check if all selectedItems are under the parent node
            if (item != parent && item.getParent() != parent)
                canDelete = false;
        }        

        // activate cut if there are selected items and all are moveable and deletable
        boolean canMove = moveable && canDelete && !selectedItems.isEmpty();
        setEnabled(canMove);
    }

    /**
     * Gets the appropriate disabled image for the given icon key.
     * @return the corresponding image icon
     */
    public Icon getDisabledIcon(String iconKey)
    {
        if (SMALL_ICON.equals(iconKey))
            return ICON_CUT_SMALL_DISABLED;
        if (LARGE_ICON_KEY.equals(iconKey))
            return ICON_CUT_DISABLED;
        return null;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.abstractions.IAction#disconnectFrom(java.lang.Object)
     */
    public void disconnectFrom(Object target)
    {
        // The panel reference is cleared only when the target is the panel this action holds.
        if(np == target)
            np = null;
    }
}
