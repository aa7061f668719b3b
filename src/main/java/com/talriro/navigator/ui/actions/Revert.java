/*
 * Provides a Revert action that rolls the focused revisioned items back to a revision picked by
 * date in a modal dialog. It works in two phases that share mementoHolder. First, each item is
 * asked through isRevertAllowed whether it may revert to the revision findRevision picks, and
 * vetoes and errors are collected. If there are any, RevertErrorDialog asks whether to go on.
 * Second, revert is called on each allowed item, and the selection is then set to the items that
 * were not reverted. enable() requires revisioning, revert-mode support, an editable undeleted
 * item and write permission for every focused item.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.abstractions.RevertErrorDialog;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.RevertToRevisionPanel;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localization;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.omg.CORBA.UserException;

public final class Revert
    extends CamAbstractAction
{
	
    private static final long serialVersionUID = 0L;
    private static final String EDIT_REVERT = "edit.revert_to_revision";
    private static final Localization loc = Navigator.getLocalization();
    private NavigatorPanel<IHierarchy> np;

    /**
     * Only a name and an empty icon are set; there is no tooltip, accelerator or mnemonic.
     */
    public Revert(NavigatorPanel<IHierarchy> aNp)
    {
        putValue(Action.NAME, Navigator.getLocalization().getMenuLabel(EDIT_REVERT));
        putValue(Action.SMALL_ICON, ActionProvider.EMPTY_ICON);
        np = aNp;
    }
    
    public void actionPerformed(ActionEvent e)
    {
    	List<IHierarchy> focus = np.getSelectionModel().getFocusCamVector();
    	List<IHierarchy> selItems = new ArrayList<IHierarchy>();
    	// Focused items that are not IRevisions are left out of both phases.
    	for(IHierarchy h:focus) {
    		if (h instanceof IRevisions)
    			selItems.add(h);
    	}
    	
        boolean commentRequired = false;
        int size = selItems.size();
        // If any one item requires a comment, the panel demands a comment for the whole batch.
        for(int i = 0; i < size && !commentRequired; ++i)
            commentRequired = ((IRevisions)selItems.get(i)).isCommentRequired();
        // The dialog is modal, so setVisible below blocks until it closes and rtrp can then be
        // read.
        final JDialog dialog = new JDialog(Navigator.getNavigator(),
        		loc.getMenuLabel(EDIT_REVERT), true);
        RevertToRevisionPanel rtrp = new RevertToRevisionPanel(commentRequired, Navigator.isSignaturesSupportEnabled());
        dialog.getContentPane().add(rtrp);
        dialog.pack();
        SomeUtilities.centerDialog(dialog);
        dialog.setVisible(true);
        // The panel is removed before dispose but is still queried afterwards for the OK state,
        // the date and the comment.
        dialog.getContentPane().removeAll();
        dialog.dispose();
        if(!rtrp.isOKPressed())
            return;
        // findRevision treats a null date as "the last deep revision before the current one".
        Date date = rtrp.getRevisionDate();
        // The same mementoHolder goes to every isRevertAllowed and revert call, carrying state
        // from the check phase into the revert phase.
        Hashtable<String,Object> mementoHolder = new Hashtable<String,Object>();
        IRevisions irvs = null;
        CamVector<ICamTableEntry> entries = new CamVector<ICamTableEntry>(); 
        CamVector<IRevisions> revertItems = new CamVector<IRevisions>();
        // revertItems and matchRevisions are filled together, so index k in one pairs with index k
        // in the other.
        CamVector<IRevision> matchRevisions = new CamVector<IRevision>();
        VetoDescription vetoDesc = null;
        IRevision matchRev = null;
        IRevisions currRevs = null;
        boolean exceptionOccurred = false;
        String operation = loc.getLabel("check_precond");
        Navigator.startProgressDisplay(operation);
        for(int k = 0; k < size; k++) {
            // The progress text counts items, for example "... 2/5".
            Navigator.startProgressDisplay(operation+ " " + (k+1) + "/" + size);
            try {
                currRevs = (IRevisions) selItems.get(k);
                matchRev = findRevision(currRevs, date);
                vetoDesc = currRevs.isRevertAllowed(matchRev, mementoHolder, np);
                if(vetoDesc != null) {
                	// A cancelled veto ends the whole action before anything is reverted, and the
                	// cursor and progress display are reset.
                	if (vetoDesc.isCanceled()) {
                		Navigator.getNavigator().setCursor
            				(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		        		Navigator.stopProgressDisplay();
                		return;
                	}
                    // veto exists
                	entries.add(vetoDesc);
                }
                else {
                    revertItems.add(currRevs);
                    matchRevisions.add(matchRev);
                }

            }
            catch(Exception ex) {
            	if (currRevs == null)
            		return;
        		Navigator.getErrorCode().displayException(ex,
        				"errors", null, loc.getMessage("error") +
        				" [" + currRevs.toString() + "]", np);
            	// An error does not stop checking the other items; the flag makes the error dialog
            	// appear afterwards.
            	exceptionOccurred = true;
            }
        }
        Navigator.stopProgressDisplay();
        // OK_OPTION means proceed. Without vetoes or errors no dialog is shown and all allowed items
        // are reverted.
        int userOption = JOptionPane.OK_OPTION;
        // Without vetoes or errors no dialog is shown; otherwise the user's answer decides whether
        // the allowed items are reverted.
        if(entries.size() > 0 || exceptionOccurred) 
        	userOption = RevertErrorDialog.displayErrorOptions(np, entries, exceptionOccurred);
        if(userOption == JOptionPane.OK_OPTION) {
            // perform revert-operations
            operation = loc.getLabel("reverting");
            Navigator.startProgressDisplay(operation);
            // From here, size counts only the items that passed the check phase.
            size = revertItems.size(); 
            List<IRevisions> failedItems = new ArrayList<IRevisions>();
            for (int k = 0; k < size; k++) {
                irvs = revertItems.elementAt(k);
                Navigator.startProgressDisplay(operation + " " + (k+1) + "/" + size);
                try {
                    // matchRevisions.get(k) is the revision found for revertItems k during the
                    // check phase.
                    irvs.revert(matchRevisions.get(k), rtrp.getComment(), mementoHolder);
                }
                catch(Exception ex) {
            		Navigator.getErrorCode().displayException(ex,
            				"errors", null, loc.getBasicText("error") +
            				" [" + irvs.toString() + "]", np);
                    // so user can see entries that failed
                    failedItems.add(irvs);
                }
            }
            // Removing the failed items first means the new selection holds vetoed, erroring and
            // failed items; for example, 5 selected with 1 veto and 1 failure leaves 3 reverted
            // and 2 selected.
            revertItems.removeAll(failedItems);
            Navigator.stopProgressDisplay();
            // remove reverted items from initial list, failed items stay
            selItems.removeAll(revertItems);
            // set new selection
            np.selectItemsInViewPanel(selItems);
        }
         
    }
    
    /**
     * Sorts a copy of the revisions by id in ascending order; the highest id is taken as the
     * current revision. For ids 1 (deep), 2, 3 (deep), 4, a null date skips 4 and returns 3.
     * Otherwise it returns the newest deep revision whose validFrom is not after the date and
     * whose validTo is null or not before it. It returns null when there is no match or no
     * revisions, and that null is then passed to isRevertAllowed.
     */
    private IRevision findRevision(IRevisions revs, Date revertDate) throws UserException {
        IRevision[] allRevisions = revs.getRevisions();
        if(allRevisions == null || allRevisions.length <= 0) 
            return null;
        allRevisions = allRevisions.clone();
        Arrays.sort(allRevisions, new Comparator<IRevision>() {
            public int compare(IRevision obj1, IRevision obj2) {
                // Ordering is by the difference of the ids, so a negative result puts the lower id
                // first.
                return obj1.getId() - obj2.getId();
            }
        });
        // if null - get last deep revision before the current one
        if(revertDate == null) {
            for(int i = (allRevisions.length - 2); i >= 0; i--)
                if(allRevisions[i].isDeep())
                    return allRevisions[i];
            return null;
        }
        else { 
            for(int i = (allRevisions.length - 1); i >= 0; i--)
                if(allRevisions[i].isDeep() 
                    && revertDate.compareTo(allRevisions[i].getValidFrom()) >= 0
                    && (allRevisions[i].getValidTo() == null || 
                        revertDate.compareTo(allRevisions[i].getValidTo()) <= 0))
                    return allRevisions[i];
            return null;
        }
    }

    public void enable()
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
        List<IHierarchy> selItems = selectionModel.getFocusCamVector();
        Factory<IHierarchy> factory = Navigator.getFactory();
        PermissionAdapter permissionAdapter = factory.getPermissionAdapter();
        int size = selItems.size();
        // Nothing focused or revisioning disabled turns the action off at once.
        boolean isRevertPossible = (size > 0) && Navigator.isRevisioningEnabled();
        // Every focused item must be IRevisions. A single item then needs any revert mode other
        // than REVERT_NONE, while several items each need REVERT_MULTIPLE.
        for(int i = 0; isRevertPossible && i < size; ++i)
            isRevertPossible = selItems.get(i) instanceof IRevisions;
        // if single selection: check whether revert for current item is allowed
        // else: check whether revert for all items is allowed
        if(size == 1)
            isRevertPossible = isRevertPossible && 
                (((IRevisions)selItems.get(0)).getSupportedRevertMode() != IRevisions.REVERT_NONE);
        else
            for(int k = 0; isRevertPossible && k < size; k++) 
                isRevertPossible = (((IRevisions)selItems.get(k)).getSupportedRevertMode()
                    == IRevisions.REVERT_MULTIPLE);
        // check 'isWriteable'
        IHierarchy item = null;
        // Each item must also be editable, not deleted, and writable according to the permission
        // adapter.
        for(int k = 0; isRevertPossible && k < size; k++) {
            item = selItems.get(k);
            boolean mode = 
                item.isEditable() && 
                !item.isDeleted();
            if(mode) {
            	isRevertPossible = permissionAdapter.isWriteAllowed(item);
            }
            else {
                isRevertPossible = false;
            }
        }
        setEnabled(isRevertPossible);
    }

    /**
     * No disabled icon is provided for any key.
     */
    public Icon getDisabledIcon(String iconKey)
    {
        // no icon for "Revert"
        return null;
    }

    /**
     * Forgets the panel only when the given target is that same panel.
     */
    public void disconnectFrom(Object target)
    {
        if(np == target)
            np = null;
    }
    
}
