/*
 * Provides a Restore action that undeletes items marked as deleted. After a yes/no confirmation,
 * actionPerformed walks every page delivered by the panel's page iterator. It skips items that are
 * not deleted or whose parent is deleted, and checks delete permission. Where needed it collects a
 * revision comment, and a signature at most once. Then it undeletes each item; a missing right, a
 * cancelled dialog or an exception stops the run, and items restored earlier stay restored.
 * Afterwards the panel either scrolls to the first page or refreshes the node and refocuses the
 * same items. enable() applies the same deleted/parent/permission checks to the focused items.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.navigator.ui.SignatureDialog;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;
import com.talriro.utility.StringShort;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;

public final class Restore
    extends CamAbstractAction
{   
    
    private static final long serialVersionUID = 0L;
    private static final Icon ICON_RESTORE = Icons.getIcon(Restore.class, "Restore");
    private static final Icon ICON_RESTORE_SMALL = Icons.getIcon(Restore.class, "Restore_small");
    private static final Icon ICON_RESTORE_DISABLED = Icons.getIcon(Restore.class, "Restore_dis");
    private static final Icon ICON_RESTORE_DISABLED_SMALL = Icons.getIcon(Restore.class, "Restore_small_dis");
    private static final String EDIT_RESTORE = "edit.restore";
    private static final Localization loc = Navigator.getLocalization();
    private NavigatorPanel<IHierarchy> np;

    public Restore(NavigatorPanel<IHierarchy> aNp)
    {
        putValue(Action.NAME, loc.getMenuLabel(EDIT_RESTORE));
        putValue(Action.SHORT_DESCRIPTION, loc.getTip(EDIT_RESTORE));
        putValue(Action.MNEMONIC_KEY, (int)loc.getMnemonic(EDIT_RESTORE));
        putValue(Action.SMALL_ICON, ICON_RESTORE_SMALL);
        putValue(Action.LARGE_ICON_KEY, ICON_RESTORE);
        np = aNp;
    }

    public void actionPerformed(ActionEvent e)
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
        int selectedCount = selectionModel.getFocusCount();
        if(selectedCount == 0) return;
        // A copy of the focused items; its first element names the item in the message and decides
        // whether the versioned wording is used.
        List<IHierarchy> children = new ArrayList<IHierarchy>(selectedCount); 
        children.addAll(selectionModel.getFocusCamVector());
        PageIterator<IHierarchy> pageIter = np.getPageIterator();
        boolean bAllSelected = pageIter.isAllSelected();
        String text;
        // One item named X gives " <X>"; otherwise "these_items" is formatted with a count, which
        // uses the iterator's total when all are selected (3 focused out of 250 all-selected gives
        // "250").
        if(selectedCount == 1)
            text = " <" + children.get(0) + ">";
        else
        {
            Object msgObj[] = new Object[1];
            if(bAllSelected)
                msgObj[0] = Integer.toString(pageIter.getItemsCount());
            else
                msgObj[0] = Integer.toString(selectedCount);
            text = loc.getFormattedMessage("these_items", msgObj);
        }
        String msgReallyRestore = "Really_RESTORE";
        // The text is shortened through ActionProvider before being placed in the dialog.
        text = ActionProvider.truncateLongText(text);
        // If the first focused item is versioned, the confirmation warns that all versions are
        // restored.
        if(children.get(0).isVersioned())
            msgReallyRestore = "Really_RESTORE_ALL_VERSION";
        // Any answer other than YES cancels.
        if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(np,
                loc.getFormattedMessage(msgReallyRestore, new Object[] { text}),
                loc.getMessage("RESTORE_Confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE))
        	return;
        Navigator.startProgressDisplay(loc.getMenuLabel(EDIT_RESTORE));
        // comp is declared outside the loop so the error messages can name the item being
        // processed.
        IHierarchy comp = null;
        // This flag limits the signature dialog to one appearance per run.
        boolean bAskForSignature = true;
        Factory<IHierarchy> factory = Navigator.getFactory();
        // Records whether anything was undeleted, which decides whether the node is refreshed at
        // the end.
        boolean atLeastOneChildRestored = false;
        while(pageIter.hasNext()) 
        {
            List<IHierarchy> page = pageIter.nextPage(); 
	        // changes and revComment are created per page and reused for each item on it;
	        // askForDelRevisionComment fills revComment, and a null value there means the user
	        // cancelled.
	        String changes[] = new String[] { IRevisions.RE };
	        // the StringShort string is used in the following method.
	        StringShort revComment = new StringShort(null, (short)0); 
	        for(int i = 0; i < page.size(); ++i) 
            {
                comp = page.get(i);
                // Items that are not deleted are skipped, and so are children of a deleted parent,
                // matching the check in enable().
                if(!comp.isDeleted() || comp.getParent().isDeleted()) continue;
                // Undeleting requires delete permission; the first item without it aborts the
                // whole run.
                if(!factory.getPermissionAdapter().isDeleteAllowed(comp)) {
                	Navigator.stopProgressDisplay();
                	JOptionPane.showMessageDialog(np, loc.getMessage("no.restore.right"), 
                			loc.getFormattedMessage
                			("Error_undeleting_object", new Object[] { comp }),
                			JOptionPane.ERROR_MESSAGE);
                	return;
                }
                // Comments and signatures are only handled when undelete support is on and
                // deleting this item marks it instead of removing it.
                if(Navigator.isUndeleteSupportEnabled() && comp.deleteShouldMark()) {
                	// sign required?
    				boolean signatureRequired = Navigator.isSignaturesSupportEnabled()
    						&& comp.deleteRequiresSignature();
    				boolean signatureOnly = false;

                	// When a comment is required, the comment dialog receives signatureRequired
                	// itself, so signatureOnly stays false; otherwise a required signature is
                	// asked for separately.
                	if(Navigator.isRevisioningEnabled() && comp instanceof IRevisions)
                	{
                		IRevisions revComp = (IRevisions)comp;
                		if(revComp.isCommentRequired()) {
                			ActionProvider.askForDelRevisionComment(loc.getMenuLabel
                					(EDIT_RESTORE), revComp, changes, revComment,
                					signatureRequired);
                			// Cancelling counts as a plain stop, not an error, and items already
                			// undeleted stay restored.
                			if(revComment.getStringValue() == null) { 	// user cancelled dialog: no error
                	        	Navigator.stopProgressDisplay();
                				return;
                			}
                			// Revision info of kind RE with the entered comment is set before
                			// undelete() is called.
                			revComp.setNewRevInfo(changes, revComment.getStringValue());
                		}
                		else {
                			revComp.setNewRevInfo(changes, "");
        					signatureOnly = signatureRequired;
                		}
                	} else
						signatureOnly = signatureRequired;

                	// ask for signature if required
					if(bAskForSignature && signatureOnly)
					{
						// The flag is cleared before the dialog is shown, so later items do not
						// prompt again.
						bAskForSignature = false;
						SignatureDialog signDialog = new SignatureDialog(Navigator.getNavigator());
						signDialog.setVisible(true);
						// we need this only once
						if(signDialog.getSignatureCheck() == SignatureDialog.PASSWD_CANCEL) {
				        	Navigator.stopProgressDisplay();
							return;
						}
					}
                }
                try
                {
                    // Any exception ends processing of the remaining items and pages after the
                    // error is shown.
                    comp.undelete();
                    atLeastOneChildRestored = true;
                }
                catch(Exception ex)
                {
                	Navigator.stopProgressDisplay();
                	Navigator.getErrorCode().displayException(ex,
                			"errors", null, loc.getFormattedMessage
                			("Error_undeleting_object", new Object[] { comp}),
                			Navigator.getNavigator());
                	return;
                }
            }
            
        }
        // With everything selected the view jumps to the first page; otherwise it is refreshed
        // only when something changed, and the focus list copied beforehand is set again.
        if(bAllSelected)
            np.scrollToFirstPage();
       	else if (atLeastOneChildRestored) {
            List<IHierarchy> focusedElems = selectionModel.getFocusCamVector();
            np.refreshCurrentNode();
            selectionModel.setFocus(new ArrayList<IHierarchy>(focusedElems));
       	}
        Navigator.stopProgressDisplay();
    }

    public void enable()
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
        // Enabled as soon as one focused item is deleted, has a live parent, has delete
        // permission, and is the selection parent or one of its children; for example, focus [A
        // not deleted, B passing all checks] gives false for A, then true for B, which ends the
        // loop.
        IHierarchy parent = selectionModel.getParent();
        List<IHierarchy> selectedItems = selectionModel.getFocusCamVector();
        Factory<IHierarchy> factory = Navigator.getFactory();
        PermissionAdapter permissionAdapter = factory.getPermissionAdapter();
        boolean restoreAllowed = false;
        for(int i = 0; i < selectedItems.size() && !restoreAllowed; i += 1) {
        	IHierarchy item = selectedItems.get(i);
        	restoreAllowed = item.isDeleted() && !item.getParent().isDeleted();
            if(restoreAllowed) {
            	restoreAllowed = permissionAdapter.isDeleteAllowed(item);
            }
            if(item != parent && item.getParent() != parent)
                restoreAllowed = false;
        }
        setEnabled(restoreAllowed);
    }

    /**
     * Maps the small and large icon keys to the disabled Restore icons; any other key gets null.
     */
    public Icon getDisabledIcon(String iconKey)
    {
        if(Action.SMALL_ICON.equals(iconKey))
            return ICON_RESTORE_DISABLED_SMALL;
        if(Action.LARGE_ICON_KEY.equals(iconKey))
            return ICON_RESTORE_DISABLED;
        else return null;
    }

    /**
     * Releases the panel only when it is the given target.
     */
    public void disconnectFrom(Object target)
    {
        if(np == target)
            np = null;
    }
}
