package com.talriro.navigator.ui.actions;

import com.talriro.caps.exceptions.DefaultException;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.abstractions.ViewPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.PageIterator;
import com.talriro.navigator.ui.SignatureDialog;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Permission;
import com.talriro.utility.Icons;
import com.talriro.utility.Localization;
import com.talriro.utility.StringShort;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * This class implements the action displayed in main menu/context menu <br>
 * <code>
 * <b>Edit</b>
 *      <i>Delete</i>
 * </code>.
 */
public final class Delete extends CamAbstractAction
{
    /** SUID */
    private static final long serialVersionUID = 1;
    
    private static final Icon   ICON_DELETE         = Icons.getIcon(Delete.class, "Delete");
    private static final Icon   ICON_DELETE_DISABLED= Icons.getIcon(Delete.class, "Delete_dis");
    private static final Icon   ICON_DELETE_SMALL   = Icons.getIcon(Delete.class, "Delete_small");
    private static final Icon   ICON_DELETE_SMALL_DISABLED = Icons.getIcon(Delete.class, "Delete_small_dis");

    private static final String EDIT_DELETE = "edit.delete"; 

    private static final Localization loc = Navigator.getLocalization();
    
    private NavigatorPanel<IHierarchy> np;
   
    /**
     * Constructs component.
     * @param aNp              NavigatorPanel component of a ViewPanel
     */
    public Delete(NavigatorPanel<IHierarchy> aNp)
    {
        putValue(NAME,                loc.getMenuLabel(EDIT_DELETE));
        putValue(SHORT_DESCRIPTION,   loc.getTip(EDIT_DELETE));
        // Only the first keystroke returned for "edit.delete" is bound; a bare Delete key is
        // passed in as the default.
        putValue(ACCELERATOR_KEY,     loc.getAccelerators(EDIT_DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false))[0]);
        putValue(MNEMONIC_KEY,        (int) loc.getMnemonic(EDIT_DELETE));
        putValue(SMALL_ICON,          ICON_DELETE_SMALL);
        putValue(LARGE_ICON_KEY,      ICON_DELETE);

        np = aNp;
    }

    /**
     * Deletes the selected objects. <br>
     */
    public void actionPerformed(ActionEvent e)
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();        
        Action deleteActionOverride = np.getActionProvider().getAppSpecificDeleteAction();
        
        // An application-specific delete action replaces the whole built-in flow, including the
        // confirmation dialog. It receives this action as the event source, id 0 and a null
        // command.
        if (deleteActionOverride != null)
        {
            deleteActionOverride.actionPerformed(new ActionEvent(this, 0, null));
            return;
        }
        
        //..check if enough selections
        int selectedCount = selectionModel.getFocusCount();
        // An empty focus ends here; children.get(0) below relies on at least one selected item.
        if (selectedCount == 0)
            return;
        
        //..collect the selected children
        IHierarchy comp = null;
        // children only feeds the confirmation text. The deletion itself walks the page iterator.
        List<IHierarchy> children = new ArrayList<IHierarchy>(selectedCount);
        children.addAll(selectionModel.getFocusCamVector());
        
        
        PageIterator<IHierarchy> pageIter = np.getPageIterator();
        boolean bAllSelected = pageIter.isAllSelected();
        
        String text;
        //..built confirm message
        if (selectedCount == 1)
        { 
            text = " <" + children.get(0) + ">";
        }
        else
        {            
            Object[] msgObj = new Object[1];
            if (bAllSelected)
            {
                // With everything selected, the total from the page iterator is shown, not the
                // focus count. For example, 3 focused items out of 250 gives "250".
                msgObj[0] = Integer.toString(pageIter.getItemsCount());
            }
            else
            {    
                msgObj[0] = Integer.toString(selectedCount);
            }    
            text = loc.getFormattedMessage("these_items", msgObj);
        }
        
        String msgReallyDeleteId = "Really_DELETE";

        text = ActionProvider.truncateLongText(text);        

        // Only the first selected item decides whether the all-versions wording is used.
        if(children.get(0).isVersioned())
        {
            msgReallyDeleteId = "Really_DELETE_ALL_VERSION";            
        }

        // showConfirmDialog returns YES_OPTION only for Yes; No or closing the dialog (-1)
        // cancels the delete.
        if(JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(np,
                loc.getFormattedMessage(msgReallyDeleteId, new Object[] {text}),
                loc.getMessage("DELETE_Confirmation"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE))
        {
            return; // if delete confirm isn't desired
        }

        //..object's delete
        boolean deleteAllCascade = false;            // with cascade check
        // Setting this ends both the page loop and the item loop.
        boolean noDeleteToAll = false;
        boolean askForSignature = true;              // avoid more than one signature request per delete action
        //Case for deleting the item without remove from the receive/assign Views
        boolean atLeastOneChildDeleted = false;        
        //Case for marking the item as deleted without remove from the receive/assign Views
        boolean atLeastOneChildMarkedAsDeleted = false;        
        
        // changes and revComment are reused for every item. revComment is filled in place by
        // askForDelRevisionComment.
        String [] changes = {IRevisions.DE};
        StringShort revComment = new StringShort(null, (short)0);
        Navigator.startProgressDisplay(loc.getMenuLabel(EDIT_DELETE));
        // Pages come from the iterator, so with everything selected the run covers items beyond
        // the focused ones.
        while (!noDeleteToAll && pageIter.hasNext())
        {
            List<IHierarchy> page = pageIter.nextPage();
            for (int i = 0; !noDeleteToAll && i < page.size(); i++)
            {        
                comp = page.get(i);
                // Items that are not removable or are already marked deleted are skipped without a
                // message.
                if (comp.isRemoveable() && !comp.isDeleted())
                {
                    //..here recursive comp
                    if (!comp.isDeleteAllowed())
                    {
                        Navigator.stopProgressDisplay();
                        JOptionPane.showMessageDialog(np, loc.getMessage("no.delete.right"), loc.getFormattedMessage("Error_deleting_object", new Object[] {comp}), JOptionPane.ERROR_MESSAGE);
                        noDeleteToAll = true;
                        break;
                    }                
                    // This check only applies once "yes to all" or a cascade answer has switched
                    // the run to cascade mode.
                    if (deleteAllCascade && !comp.isDeleteCascadeAllowed())
                    {
                        Navigator.stopProgressDisplay();
                        errorDeleteCascade(0, comp);
                        noDeleteToAll = true;
                        break;
                    }                
                    
                    // delete cascade, or delete the object itself
                    int delFlag = (deleteAllCascade? IHierarchy.DELETE_FORCE_CASCADE : IHierarchy.DELETE_NORMAL);
        
                    try
                    {
                        // The same item is retried by continue: after a successful login, with
                        // echo bits added, or after a cascade choice. Every other outcome breaks
                        // out.
                        for ( ; ; )
                        {
                            // The answer bits below are tested in a fixed order and the first
                            // match wins. For example, DELETE_SUCCESS | DELETE_MARK_SUCCESS is
                            // handled as a plain deletion by the DELETE_SUCCESS branch.
                            int retval = IHierarchy.DELETE_SUCCESS;    // treated as deleted unless delete() answers otherwise
        
                            try
                            {
                                // ask for a signature if application supports it, record must be deleted and record supports it
                                if (delFlag == IHierarchy.DELETE_NORMAL &&
                                    Navigator.isUndeleteSupportEnabled() && comp.deleteShouldMark())
                                {
                                    // A signature is needed only when the application enables
                                    // signatures and the record requires one.
                                    boolean signatureRequired = Navigator.isSignaturesSupportEnabled() && comp.deleteRequiresSignature(); 
                                    boolean signatureOnly = false;
                                    
                                    //..if comp supports Revisions
                                    if (Navigator.isRevisioningEnabled() && comp instanceof IRevisions)
                                    {
                                        IRevisions revComp = (IRevisions) comp;
                                        
                                        //..if comp requires a comment
                                        if (revComp.isCommentRequired())
                                        {
                                            //..ask for revision comment
                                            ActionProvider.askForDelRevisionComment(loc.getMenuLabel(EDIT_DELETE), revComp, changes, revComment, signatureRequired);
                                            // A null comment means the dialog was cancelled. This
                                            // break leaves the retry loop without deleting, and
                                            // the flag stops everything else.
                                            if (revComment.getStringValue() == null)
                                            {
                                                noDeleteToAll = true;
                                                break;
                                            }
            
                                            // changes holds only IRevisions.DE.
                                            revComp.setNewRevInfo(changes, revComment.getStringValue());
                                        }
                                        else
                                        {
                                            revComp.setNewRevInfo(changes, "");                                            
                                            // When a comment is required, signatureRequired goes
                                            // to the comment dialog instead, so no separate
                                            // signature dialog is shown.
                                            signatureOnly = signatureRequired;
                                        }
                                    }
                                    else
                                    {
                                        signatureOnly = signatureRequired;
                                    }
                                    
                                    if(askForSignature && signatureOnly)
                                    {
                                        // The flag is cleared before the dialog is shown, so at
                                        // most one signature is requested per delete action,
                                        // however many items follow.
                                        askForSignature = false;
                                        SignatureDialog signDialog = new SignatureDialog(Navigator.getNavigator());
                                        signDialog.setVisible(true);
                                        // signature was not given
                                        if(signDialog.getSignatureCheck() == SignatureDialog.PASSWD_CANCEL)
                                        {
                                            noDeleteToAll = true;
                                            break;
                                        }
                                    }
                                }
                                // If delete throws DefaultException -157, retval keeps its initial
                                // DELETE_SUCCESS and the item is handled as deleted.
                                retval = comp.delete(delFlag);
                            }
                            catch (DefaultException de)
                            {
                                // error -157 is treated as deleted, all others are passed on
                                if (de.errcod != -157)
                                    throw de;
                            }
        
                            //..deleted ?
                            if (0 != (retval & IHierarchy.DELETE_SUCCESS))
                            {
                                // With no parent, nothing is removed from the tree and the item
                                // does not count toward the refocus at the end.
                                if (comp.getParent() != null)
                                {   
                                    comp.getParent().removeChild(comp);              
                                    atLeastOneChildDeleted = true;
                                }
                                // if it was a serialization file
                                if (comp.isSerializationFile2BeDeleted())
                                    ActionProvider.deleteSerializedFiles(comp);
                                ViewPanel viewPanel = np.getViewPanel();
                                if (viewPanel != null)
                                    viewPanel.setSaveSettingsOnDispose(false);
                                break;              // from for
                            }
        
                            //..hide answer ?
                            if (0 != (retval & IHierarchy.DELETE_MARK_SUCCESS))
                            {
                                // When deleted objects are shown, the item stays in the tree and
                                // is only refreshed at the end.
                                if (Navigator.isViewDeletedObjects())
                                {
                                    atLeastOneChildMarkedAsDeleted = true;
                                    break;
                                }
                                
                                if (comp.getParent() != null)
                                {    
                                    comp.getParent().removeChild(comp);                  // at client side            
                                }
                                // Unlike the DELETE_SUCCESS branch, this counts as deleted even
                                // when there is no parent.
                                atLeastOneChildDeleted = true;
                                break;              // from for
                            }
        
                            //..hide cascade answer ?
                            if (0 != (retval & IHierarchy.DELETE_MARK_ALL_INCLUDING_CASCADES))
                            {
                                if (Navigator.isViewDeletedObjects())
                                {
                                    atLeastOneChildMarkedAsDeleted = true;
                                }
                                else
                                {    
                                    if (comp.getParent() != null)
                                    {    
                                        comp.getParent().removeChild(comp);                  // at client side            
                                    }
                                atLeastOneChildDeleted = true;
                                }
                                    
                                // A hide-cascade answer switches all following items to cascade
                                // deletion.
                                deleteAllCascade = true;
                                break;              // from for
                            }

                            //..ok ?
                            if (0 != (retval & IHierarchy.DELETE_FAILED))
                            {
                                // DELETE_FAILED leaves the item as is and sets no result flag.
                                break;              // from for
                            }
        
                            //..fault cascade answer ?
                            if (0 != (retval & IHierarchy.DELETE_CASCADE_FAILED))
                            {
                                Navigator.stopProgressDisplay();
                                errorDeleteCascade(1, comp);
                                noDeleteToAll = true;
                                break;              // from for
                            }
        
                            //..fault permission answer ?
                            if (0 != (retval & IHierarchy.DELETE_REQUIRES_LOGIN_NORM))
                            {
                                // After a successful login the same item is retried with
                                // DELETE_LOGIN_NORM added to delFlag. Bits accumulate over
                                // repeated retries, and a refused login stops everything.
                                if (loginForDelete(retval, comp))
                                {
                                    delFlag |= IHierarchy.DELETE_LOGIN_NORM;         // try with echo
                                    continue;
                                }
                                // here we deny delete
                                noDeleteToAll = true;
                                break;              // from for
                            }
        
                            //..fault cascade permission answer ?
                            if (0 != (retval & IHierarchy.DELETE_REQUIRES_LOGIN_CASC))
                            {
                                if (loginForDelete(retval, comp))
                                {
                                    // Same as the permission case above, but the cascade echo bit
                                    // DELETE_LOGIN_CASC is added.
                                    delFlag |= IHierarchy.DELETE_LOGIN_CASC; // try with echo
                                    continue;
                                }                         
                                // here we deny delete
                                noDeleteToAll = true;
                                break;              // from for
                            }
        
                            //..delete of myself ?
                            if (0 != (retval & IHierarchy.DELETE_ALL_INCLUDING_CASCADES))
                            {
                                // DELETE_ALL_INCLUDING_CASCADES is handled like a normal deletion
                                // and also switches the run to cascade mode.
                                if (comp.getParent() != null)
                                {
                                    comp.getParent().removeChild(comp);              // client side
                                    atLeastOneChildDeleted = true;
                                }
                                // if it was a serialization file
                                if (comp.isSerializationFile2BeDeleted())
                                    ActionProvider.deleteSerializedFiles(comp);
                                ViewPanel viewPanel = np.getViewPanel();
                                if (viewPanel != null)
                                    viewPanel.setSaveSettingsOnDispose(false);
        
                                deleteAllCascade = true;
                                break;              // from for
                            }
        
                            //..delete denied ?
                            if (0 != (retval & IHierarchy.NO_DELETE_ALL_INCLUDING_CASCADES))
                            {
                                noDeleteToAll = true;
                                break;              // from for
                            }
        
                            //..confirm cascade ?
                            if (0 != (retval & IHierarchy.DELETE_ASK_CASCADE))
                            {
                                // here decide if user wishes to delete it
                                if (!comp.isDeleteCascadeAllowed())
                                    break;          // from for
        
                                // The result is an index into the options: 0 yes, 1 yes to all, 2
                                // no, 3 cancel. It is -1 when the dialog is closed.
                                int res = askForDeleteCascade(comp);

                                if (res == 0)
                                { // delete this dataObj cascadeing
                                    // Assigning DELETE_FORCE_CASCADE replaces delFlag and drops any
                                    // echo bits added by an earlier login.
                                    delFlag = IHierarchy.DELETE_FORCE_CASCADE;
                                    continue;
                                }
        
                                if (res == 1)
                                { // delete all following dataObjs remove
                                    delFlag = IHierarchy.DELETE_FORCE_CASCADE;
                                    deleteAllCascade = true;
                                    continue;
                                }
        
                                if (res == 2)
                                { // delete none of following dataObjs
                                    break;
                                }
        
                                // disable the rest
                                noDeleteToAll = true;
                                break;              // from for
                            }            
        
                            // here unsupported answer
                            // stop everything
                            noDeleteToAll = true;
                            break;                  // from for
                        }
                    }
        
                    //..any exception ends the deleting loop
                    catch (Exception ex)
                    {
                        // On any exception the method returns at once, so no refocus or refresh
                        // happens for items already deleted.
                        Navigator.stopProgressDisplay();                
                        
                        Navigator.getErrorCode().displayException(ex, "errors", null, loc.getFormattedMessage("Error_deleting_object", new Object[] {comp}), Navigator.getNavigator());
                        return;
                    }
                }
            }
        }
        // With everything selected, the view returns to the first page instead of refocusing a
        // single parent.
        if(bAllSelected && atLeastOneChildDeleted)
        {    
            np.scrollToFirstPage();
        }
        else if(atLeastOneChildDeleted)
        {    
            // comp is the last item visited. enable() only counts selections under one parent, so
            // that parent, if comp has one, is refreshed and focused.
            if (comp != null && comp.getParent() != null)
            {
                comp.getParent().childrenRemoved();
                selectionModel.setFocusedComponent(comp.getParent(), true);
            }    
        }
        else if(atLeastOneChildMarkedAsDeleted)
        {
            // The focus is captured before refreshCurrentNode() and reapplied as a new list
            // afterwards.
            List<IHierarchy> focusedElems = selectionModel.getFocusCamVector();
            np.refreshCurrentNode();
            selectionModel.setFocus(new ArrayList<IHierarchy>(focusedElems));
        }    
        
        Navigator.stopProgressDisplay();
    }

    private boolean loginForDelete(int retval, IHierarchy dataObj) throws Exception
    {
        String title;
        // The cascade-permission bit DELETE_REQUIRES_LOGIN_CASC selects both the cascade login title
        // and the cascade permission; otherwise the plain delete ones are used.
        if ((retval & IHierarchy.DELETE_REQUIRES_LOGIN_CASC) != 0)
        {
            title = "del_cascade_login";
        }
        else
        {
            title = "del_login";
        }

        Factory<IHierarchy> factory = Navigator.getFactory();
        PermissionAdapter pa = factory.getPermissionAdapter();
        
        Permission requestedPermission = ((retval & IHierarchy.DELETE_REQUIRES_LOGIN_CASC) != 0 ? PermissionAdapter.DELETE_CASCADE_PERMISSION : PermissionAdapter.DELETE_PERMISSION);
        
        // The caller retries the item on true and stops the whole run on false.
        return pa.isPermittedLogin(Navigator.getNavigator(), loc.getMessage(title), dataObj, requestedPermission);
    }

    private int askForDeleteCascade(IHierarchy obj)
    {
        Object[] deleteOptions =
        {
            loc.getBasicText("yes"),
            loc.getBasicText("yes_to_all"),
            loc.getBasicText("no"),
            loc.getBasicText("cancel")
        };

        // shorten long object text
        String tt = obj.toString();
        tt = ActionProvider.truncateLongText(tt);        

        // Because explicit options are passed, the dialog shows those four buttons instead of the
        // Yes/No pair.
        return JOptionPane.showOptionDialog(Navigator.getNavigatorPanel(),
                loc.getFormattedMessage("del_cascade_ask", new Object[] { tt }),
                loc.getMessage("DELETE_Confirmation"),
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,               // icon
                deleteOptions,      // options
                deleteOptions[0]    // yes default
        );
    }

    private void errorDeleteCascade(int how, IHierarchy obj)
    {
        // how 0 reports a missing cascade permission and 1 a failed cascade; any other value shows
        // nothing.
        if (how == 0) { JOptionPane.showMessageDialog(np, loc.getFormattedMessage("del_cascade_no_permission", new Object[] {obj}), loc.getBasicText("error"), JOptionPane.ERROR_MESSAGE); }
        if (how == 1) { JOptionPane.showMessageDialog(np, loc.getFormattedMessage("del_cascade_cannot_delete", new Object[] {obj}), loc.getBasicText("error"), JOptionPane.ERROR_MESSAGE); }
    }
    
    /**
     * Enable action.
     */
    public void enable()
    {
        HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
        IHierarchy parent = selectionModel.getParent();

        //..check if delete is permitted
        List<IHierarchy> selectedItems = selectionModel.getFocusCamVector();
        boolean deleteAllowed = false;
        // The loop stops at the first deletable item under the common parent, so one such item
        // enables Delete. Unlike Cut, not every item must qualify; an empty selection leaves the
        // action disabled.
        for (int i = 0; i < selectedItems.size() && !deleteAllowed; i++)
        {
            IHierarchy item = selectedItems.get(i);

            // check for removeable and not yet deleted, then for the delete right
            deleteAllowed = item.isRemoveable() && !item.isDeleted();
            if (deleteAllowed)
                deleteAllowed = item.isDeleteAllowed();

            // check if all selectedItems are under the parent node
            if (item != parent && item.getParent() != parent)
                deleteAllowed = false;
        }

        // activate delete if allowed
        setEnabled(deleteAllowed);
    }

    /**
     * Gets the appropriate disabled image for the given icon key.
     * @return the corresponding image icon
     */
    public Icon getDisabledIcon(String iconKey)
    {
        if (SMALL_ICON.equals(iconKey))
            return ICON_DELETE_SMALL_DISABLED;
        if (LARGE_ICON_KEY.equals(iconKey))
            return ICON_DELETE_DISABLED;
        return null;
    }

    /* (non-Javadoc)
     * @see com.talriro.jfc.utility.abstractions.IAction#disconnectFrom(java.lang.Object)
     */
    public void disconnectFrom(Object target)
    {
        // The panel reference is cleared only when the target is the panel this action holds.
        if (np == target)
            np = null;
    }
}
