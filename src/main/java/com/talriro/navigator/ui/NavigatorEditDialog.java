package com.talriro.navigator.ui;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.navigator.abstractions.EditDialog;
import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.RevisionInfoPanel;
import com.talriro.navigator.abstractions.RevisionsEditPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.User;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Icons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Implements the edit dialog for the Navigator.
 */
public final class NavigatorEditDialog extends EditDialog
{
    private static final long serialVersionUID = 0L;

    private static final Logger log4j = Logger.getLogger(NavigatorEditDialog.class);

    /**
     * Icon to select the first revision.
     */
    private static final Icon iconFirstRev = Icons.getIcon(NavigatorEditDialog.class,
                                                           "talriRo ArrowLeft v01-16x16");

    /**
     * Icon to select the last revision.
     */
    private static final Icon iconLastRev = Icons.getIcon(NavigatorEditDialog.class,
                                                          "talriRo ArrowRight v01-16x16");

    /**
     * Icon to select the next revision.
     */
    private static final Icon iconNextRev = Icons.getIcon(NavigatorEditDialog.class,
                                                          "talriRo ArrowRight v00-16x16");

    /**
     * Icon to select the previous revision.
     */
    private static final Icon iconPrevRev = Icons.getIcon(NavigatorEditDialog.class,
                                                          "talriRo ArrowLeft v00-16x16");

    /**
     * identifier of the save and close button
     */
    public static final int CREATE_AND_CLOSE = 0;
    /**
     * identifier of the apply button
     */
    public static final int CREATE = 1;
    /**
     * identifier of the cancel button
     */
    public static final int CANCEL = 2;

    /**
     * button actions by name
     */
    private Hashtable<String, ActionListener> actionNewHashtable = new Hashtable<String, ActionListener>();

    /**
     * mainPanel
     */
    private JPanel mainPanel = new JPanel();

    /**
     * additionalPanel, holds the editor panel
     */
    private JPanel additionalPanel = new JPanel();

    /**
     * buttonPanel (OK, Cancel, Apply)
     */
    private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 0));

    /**
     * Panel holding informations about revisioning.
     */
    private RevisionInfoPanel revInfoPanel = new RevisionInfoPanel();

    /**
     * this button stores the actual state of the <code>Components</code> to
     * the entity
     */
    private JButton btSave = null;

    /**
     * close the dialog without storing data
     */
    private JButton btCancel = null;

    /**
     * store the entity inside the dialog and remain inside this dialog
     */
    private JButton btApply = null;

    /**
     * Button to navigate to the first revision.
     */
    private JButton btFirstRev = null;

    /**
     * Button to navigate to the last revision.
     */
    private JButton btLastRev = null;

    /**
     * Button to navigate to the next revision.
     */
    private JButton btNextRev = null;

    /**
     * Button to navigate to the previous revision.
     */
    private JButton btPrevRev = null;

    /**
     * The general mode in which the dialog will work.
     * @see EditorMode
     */
    private EditorMode editMode;

    /**
     * A copy of the component used to detect description and attribute changes
     * in order to create new revisions.
     */
    private IHierarchy copy;

    /**
     * New constructor
     * @param frame - owner
     * @param title - title
     * @param isModal - modal
     */
    public NavigatorEditDialog(Frame frame, String title, boolean isModal)
    {
        super(frame, title, isModal);

        // Closing the window therefore goes through the overridden dispose(), which runs
        // cleanup().
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        init();
        pack();
    }

    //------------------------------------------------------------------------
    // Privates
    //------------------------------------------------------------------------
    /**
     * init constructor
     */
    private void init()
    {
        btSave = new JButton(Navigator.getLocalization().getMenuLabel("edit.ok"));
        btCancel = new JButton(Navigator.getLocalization().getMenuLabel("edit.cancel"));
        btApply = new JButton(Navigator.getLocalization().getMenuLabel("edit.apply"));

        mainPanel.setLayout(new BorderLayout());
        additionalPanel.setLayout(new BorderLayout());

        //OK
        btSave.setActionCommand("Save");
        btSave.setToolTipText(Navigator.getLocalization().getTip("edit.ok"));
        ActionListener tmpAction = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // true makes Save close the dialog after a successful apply.
                doInternalValidation(true);
            }
        };
        btSave.addActionListener(tmpAction);
        // The action table is keyed "SAVE", "CANCEL" and "APPLY". cleanup() clears it.
        actionNewHashtable.put("SAVE", tmpAction);

        //CANCEL
        btCancel.setToolTipText(Navigator.getLocalization().getTip("edit.cancel"));
        tmpAction = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                dispose();
            }
        };
        btCancel.addActionListener(tmpAction);
        actionNewHashtable.put("CANCEL", tmpAction);

        //APPLY
        btApply.setToolTipText(Navigator.getLocalization().getTip("edit.apply"));
        tmpAction = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // false keeps the dialog open after applying.
                doInternalValidation(false);
            }
        };
        btApply.addActionListener(tmpAction);
        actionNewHashtable.put("APPLY", tmpAction);

        // add mainPanel to the content pane of the dialog
        getContentPane().add(mainPanel);

        // add additonalPanel for content to mainPanel
        mainPanel.add(additionalPanel, BorderLayout.CENTER);

        // add buttons to buttonPanel
        buttonPanel.add(btSave, null);
        buttonPanel.add(btCancel, null);
        buttonPanel.add(btApply, null);
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
        // add buttonPanel to mainPanel
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        //revision info panel
        revInfoPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));

        //create buttons for navigation between revisions
        btFirstRev = new JButton(iconFirstRev);
        btLastRev = new JButton(iconLastRev);
        btNextRev = new JButton(iconNextRev);
        btPrevRev = new JButton(iconPrevRev);

        // Each navigation button is made square, using the height of the first button's natural
        // size.
        Dimension d = btFirstRev.getPreferredSize();
        d = new Dimension(d.height, d.height);
        btFirstRev.setPreferredSize(d);
        btLastRev.setPreferredSize(d);
        btNextRev.setPreferredSize(d);
        btPrevRev.setPreferredSize(d);

        final NavigationButtonListener listener = new NavigationButtonListener();

        btFirstRev.addActionListener(listener);
        btLastRev.addActionListener(listener);
        btNextRev.addActionListener(listener);
        btPrevRev.addActionListener(listener);

        // The panel is added here only if one was already set. Otherwise setEditorPanel() adds it
        // later.
        if (editorPanel != null)
        {
            additionalPanel.add(editorPanel, BorderLayout.CENTER);
        }

        // set cancelButton and okButton
        setCancelButton(btCancel);
        setOkButton(btSave);

        setNames();
    }

    @Override
    public void setEditorPanel(EditorPanel pEditorPanel)
    {
        // Only the old editor panel is taken out and disposed. cleanup() is not called here: it
        // is for the end of the dialog and would also remove the listeners from all the dialog
        // buttons, clear the action table and drop the revision info panel.
        if (editorPanel != null)
        {
            additionalPanel.remove(editorPanel);
            editorPanel.dispose();
        }
        editorPanel = pEditorPanel;
        additionalPanel.add(editorPanel, BorderLayout.CENTER);
        validate();
        pack();
    }

    @Override
    public void openOn(IHierarchy dataObject, EditorMode mode)
    {
        editMode = mode;
        Object args[] = new Object[1];
        args[0] = dataObject.getClassLabel();
        setTitle(Navigator.getLocalization().getFormattedMessage("editor.headline", args));

        editorPanel.setTarget(dataObject);
        editorPanel.setMode(editMode);

        // Revision navigation and the revision info panel are added only when the object supports
        // revisions and revisioning is enabled.
        if (dataObject instanceof IRevisions &&
            Navigator.isRevisioningEnabled())
        {
            RevisionsEditPanel revEditPanel = editorPanel.getRevisionsEditPanel();
            revEditPanel.setIRevisions( (IRevisions) dataObject);
            revEditPanel.setMode(editMode);
            revEditPanel.setEditDialog(this);

            additionalPanel.add(revInfoPanel, BorderLayout.SOUTH);

            //add the navigation buttons to the button panel
            buttonPanel.add(btFirstRev);
            buttonPanel.add(btPrevRev);
            buttonPanel.add(btNextRev);
            buttonPanel.add(btLastRev);

            updateNavigationButtonsStatus();
        }

        //if the component requires signature and signature support is on, or
        //if it has revisions and revisioning support is on
        //then a copy of the component is needed to check if anything has changed
        if ( (dataObject instanceof IRevisions &&
              Navigator.isRevisioningEnabled()) ||
            (dataObject.changeRequiresSignature() &&
             Navigator.isSignaturesSupportEnabled()))

        {
            // The snapshot must be taken before the user edits anything, because doApplyEdit()
            // compares it with the edited object to find the changes.
            copy = dataObject.clone();
        }

        switch (editMode)
        {
            case NEW:
            {
                btSave.setText(Navigator.getLocalization().getMenuLabel("edit.create.and.close"));
                btSave.setToolTipText(Navigator.getLocalization().getTip("edit.create.and.close"));
                btApply.setText(Navigator.getLocalization().getMenuLabel("edit.create"));
                btApply.setToolTipText(Navigator.getLocalization().getTip("edit.create"));
                break;
            }
            case INSERT:
            {
                btSave.setText(Navigator.getLocalization().getMenuLabel("edit.insert.and.close"));
                btSave.setToolTipText(Navigator.getLocalization().getTip("edit.insert.and.close"));
                btApply.setText(Navigator.getLocalization().getMenuLabel("edit.create"));
                btApply.setToolTipText(Navigator.getLocalization().getTip("edit.create"));
                break;
            }
            case UPDATE:
            case VIEW:
            {
                btSave.setText(Navigator.getLocalization().getMenuLabel("edit.ok"));
                btSave.setToolTipText(Navigator.getLocalization().getTip("edit.ok"));
                btApply.setText(Navigator.getLocalization().getMenuLabel("edit.apply"));
                btApply.setToolTipText(Navigator.getLocalization().getTip("edit.apply"));
                break;
            }
            default:
            {
                break;
            }
        }
        // Clearing the preferred sizes lets the buttons recompute their natural widths after the
        // mode-dependent labels above were set.
        btSave.setPreferredSize(null);
        btCancel.setPreferredSize(null);
        btApply.setPreferredSize(null);
        btSave.revalidate();
        btCancel.revalidate();
        btApply.revalidate();

        Dimension d1 = btSave.getPreferredSize();
        Dimension d2 = btCancel.getPreferredSize();
        Dimension d3 = btApply.getPreferredSize();

        // All three buttons get the widest natural width and the Save button's height. For
        // example, widths 80, 70 and 95 give all three a width of 95.
        int max = d1.width;
        max = (d2.width > max) ? d2.width : max;
        max = (d3.width > max) ? d3.width : max;

        d1 = new Dimension(max, d1.height);
        btSave.setPreferredSize(d1);
        btCancel.setPreferredSize(d1);
        btApply.setPreferredSize(d1);
        buttonPanel.validate();

        User crtUser = dataObject.getCurrentUser();
        Division defaultDivision = dataObject.getDefaultDivision();

        //Standard settings for Owner and Division (new object: user, user's default
        //or no division)
        if (editMode == EditorMode.NEW || editMode == EditorMode.INSERT)
        {
            //a new object gets the logged on user as its owner
            dataObject.setOwner(crtUser);

            if (null != defaultDivision)
            { //a non-existing division should be empty
                dataObject.setDivision(defaultDivision);
            }
        }

        // This must run before beginEdit(), because it re-enables the edit buttons from scratch
        // for the current mode.
        setEditButtonsStatus(dataObject, editMode);

        // finish all initialisation of the editor panel
        editorPanel.beginEdit();
        // A cancelled beginEdit closes the dialog before it is ever shown. The message appears
        // only when it has non-blank text.
        if (editorPanel.isBeginEditCancelled())
        {
            String beginEditCancelledText = editorPanel.getBeginEditCancelMessage();
            if (beginEditCancelledText != null && beginEditCancelledText.trim().
                length() > 0)
            {
                JOptionPane.showMessageDialog(
                    this,
                    beginEditCancelledText,
                    Navigator.getLocalization().getMessage("info_message"),
                    JOptionPane.INFORMATION_MESSAGE);
            }
            dispose();
            return;
        }
        // An error during beginEdit is reported and the dialog closes without being shown.
        if (editorPanel.isErrorOccurred())
        {
            JOptionPane.showMessageDialog(
                this,
                editorPanel.getErrorText(),
                Navigator.getLocalization().getMessage("validation_error"),
                JOptionPane.ERROR_MESSAGE);
            dispose();
            return;
        }

        editorPanel.setVisible(true);
        validate();
        pack();

        SomeUtilities.centerDialog(this);
        // Pressing Enter triggers Save.
        getRootPane().setDefaultButton(btSave);

        // This comes last, after centering and setting the default button. For a modal dialog this
        // call blocks until the dialog is closed.
        setVisible(true);
    }

    /**
     * reload current data object
     * @param dataObject
     * @param mode
     */
    private void reload(IHierarchy dataObject, EditorMode mode)
    {
        // The refetched object may carry different permissions, so the button states are evaluated
        // again.
        setEditButtonsStatus(dataObject, mode);

        //if the component requires signature and signature support is on, or
        //if it has revisions and revisioning support is on
        //then a copy of the component is needed to check if anything has changed
        if ( (dataObject instanceof IRevisions &&
              Navigator.isRevisioningEnabled()) ||
            (dataObject.changeRequiresSignature() &&
             Navigator.isSignaturesSupportEnabled()))

        {
            // The refetched state becomes the new comparison baseline.
            copy = dataObject.clone();
        }

        // finish all initialisation of the editor panel
        editorPanel.beginEdit();

        //setup revision info edit panel
        if (dataObject instanceof IRevisions &&
            Navigator.isRevisioningEnabled())
        {
            // This uses the dialog's stored mode, not the mode parameter.
            editorPanel.getRevisionsEditPanel().setMode(editMode);
            editorPanel.getRevisionsEditPanel().reloadRevisions();
        }
    }

    /**
     * Set the enable_disable status of edit buttons according with the edit
     * mode and read/write permissions.
     * @param dataObject Target dialog object.
     * @param mode Edit mode.
     * @see EditorMode, EditDialog
     */
    private void setEditButtonsStatus(IHierarchy dataObject, EditorMode mode)
    {
        boolean modeWrite = true;
        // Write permission is checked only when permissions are in use and an object is given.
        // Otherwise the buttons follow the mode alone.
        if (dataObject != null && isUsePermissions())
        {
            modeWrite = dataObject.isWriteAllowed();
        }
        switch (mode)
        {
            case NEW:
            case UPDATE:
            // Unlisted modes behave like NEW and UPDATE.
            default:
            {
                btSave.setEnabled(modeWrite);
                btApply.setEnabled(modeWrite);
                break;
            }
            case INSERT:
            {
                btSave.setEnabled(modeWrite);
                btApply.setEnabled(false); //an inserted item is not yet created
                break;
            }
            case VIEW:
            {
                btSave.setEnabled(false);
                btApply.setEnabled(false);
                break;
            }
        }
    }

    /**
     * Performs internal validation.
     * @param doDispose true if updated data object will be disposed.
     */
    private void doInternalValidation(boolean doDispose)
    {
        if (editorPanel.isInputValidated())
        {
            // A false result aborts without any message here and leaves the dialog open.
            if (!editorPanel.checkBeforeApplyEdit())
            {
                return;
            }
            // applyEdit() copies the user's input into the target before doApplyEdit() persists
            // it. If anything throws, exceptionRecovery() decides whether the dialog closes.
            boolean isDispose = doDispose;
            try
            {
                //updates input data into the target
                editorPanel.applyEdit();
                isDispose = doApplyEdit(isDispose);
            }
            catch (Exception e)
            {
                // Recovery is given the parent of the edited object, not the object itself.
                IHierarchy parent = (IHierarchy) editorPanel.getTarget();
                parent = parent.getParent(); //update parent object
                isDispose = exceptionRecovery(e, isDispose, parent, true);
            }

            // Save closes the dialog unless doApplyEdit() or recovery returned false.
            if (isDispose)
            {
                dispose();
            }
            else
            {
                // After Apply the revision list is reloaded, so a revision created by the update
                // becomes visible.
                if (editorPanel.getTarget() instanceof IRevisions &&
                    Navigator.isRevisioningEnabled())
                {
                    editorPanel.getRevisionsEditPanel().reloadRevisions();
                }
            }
        }
        else
        {
            // alert user that data is not correct
            StringBuffer myBuffer = new StringBuffer(Navigator.getLocalization()
                .getMessage("Error_not_valid"));
            myBuffer.append(Navigator.getLocalization().getMessage("cause") + " ")
                .append(editorPanel.getErrorText());
            JOptionPane.showMessageDialog(
                this,
                myBuffer.toString(),
                Navigator.getLocalization().getMessage("validation_error"),
                JOptionPane.ERROR_MESSAGE);
        }
        // This also covers the validation-failure path. doApplyEdit() resets the cursor itself in
        // its finally block.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Recovery when exception happens.
     * @param e - exception
     * @param doDispose - true if updated data object will be disposed.
     * @param parent - parent of the edited object
     * @param refetch - false if the target's details are not to be fetched again
     * @return boolean
     */
	private boolean exceptionRecovery(Exception e, boolean doDispose,
                                      IHierarchy parent, boolean refetch)
    {
        boolean isDispose = doDispose;
        IHierarchy parentComp = parent;
        // Exception occured
        Navigator.getErrorCode().displayException(e,
                            "errors",
                            null,
                            Navigator.getLocalization().getMessage("error"),
                            this);
        try
        {
            // Wrappers can be nested. The loop unwraps down to the innermost exception so that its
            // error code can be read.
            Exception ex = e; //resolve wrapped exceptions
            while (ex instanceof ExceptionWrapper)
            {
                ex = ( (ExceptionWrapper) ex).getWrappedException();
            }

            // Only ApplicationException and DefaultException carry an error code. Every other
            // exception type keeps 0 and takes the reload branch below.
            short errcod = 0;
            if (ex instanceof ApplicationException)
            {
                ApplicationException ae = (ApplicationException) ex;
                errcod = ae.errcod;
            }
            else if (ex instanceof DefaultException)
            {
                DefaultException de = (DefaultException) ex;
                errcod = de.errcod;
            }

            // For these three codes the dialog closes and the parent's node is refreshed in the
            // navigator.
            if (errcod == -192 ||
                errcod == -196 ||
                errcod == -157)
            {
                isDispose = true;
                IHierarchy oldParent = parentComp;
                parentComp = parentComp.getParent();
                NavigatorPanel<?> p = Navigator.getNavigatorPanel();
                p.refreshNode(oldParent);
            }
            else
            {
                // Any other code keeps the dialog open. In UPDATE mode, unless refetch is false,
                // the target's details are dropped and fetched again, which discards the edits
                // that were applied to it.
                isDispose = false;
                // Reload
                if (refetch && editorPanel != null && editMode == EditorMode.UPDATE)
                {
                    // Throw out details and fetch them again
                    IHierarchy target = (IHierarchy) editorPanel.getTarget();
                    target.forgetDetails();
                    target.fetchDetails();
                    // Only for this code is the dialog reloaded as well: the button states, the
                    // comparison snapshot, the editor fields and the revision list.
                    if (errcod == -193)
                    {
                        //reload
                        reload(target, editMode);
                    }
                }
            }
        }
        catch (Exception exx)
        {
            // If recovery itself fails, the new exception is shown and recovered from the same
            // way, starting from the current dialog-close decision. A failed refetch (the dialog
            // was kept open) is not fetched again, so a fetch that keeps failing ends here.
            isDispose = exceptionRecovery(exx, isDispose, parentComp, isDispose);
        }
        return isDispose;
    }

    /**
     * Performs apply edit.
     * @return true - if updated data object will be disposed.
     * @throws Exception
     */
	private boolean doApplyEdit(boolean doDispose) throws Exception
    {
        IHierarchy comp = (IHierarchy) editorPanel.getTarget();
        // Without a target nothing is saved, and the caller's close decision is kept.
        if (comp == null)
        {
            return doDispose;
        }
        // The finally block below restores the default cursor on every exit, including the early
        // returns.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        IHierarchy parentComp = comp.getParent();
        try
        {
            EditorMode editorPanelMode = editorPanel.getMode();

            switch (editorPanelMode)
            {
                // VIEW saves nothing.
                case VIEW:
                {
                    break;
                }
                case UPDATE:
                {
                    boolean signatureRequired = comp.changeRequiresSignature() &&
                        Navigator.isSignaturesSupportEnabled();

                    if ( (comp instanceof IRevisions &&
                          Navigator.isRevisioningEnabled())
                        || signatureRequired)
                    {
                        // The copy is the snapshot taken in openOn(), reload() or after the last
                        // Apply, so only changes made since then count. If compare() returns null
                        // or an empty array, no revision info or signature is requested, but
                        // update() still runs.
                        String[] changes = copy.compare(comp);
                        if ( (changes != null) && (changes.length > 0))
                        {
                            boolean signatureOnly = false;
                            if (comp instanceof IRevisions &&
                                Navigator.isRevisioningEnabled())
                            {
                                if ( ( (IRevisions) comp).isCommentRequired())
                                {
                                    RevisionsEditPanel rep = editorPanel.
                                        getRevisionsEditPanel();
                                    int noRev = rep.getNewRevisionId();

                                    //do not allow empty revison comments
                                    String revComment = null;
                                    // This asks again until a non-blank comment is entered or the
                                    // prompt returns null. A blank or whitespace-only answer shows
                                    // an error and repeats the prompt. Null is treated as
                                    // cancelling the save.
                                    do
                                    {
                                        revComment = rep.getRevisionComment(
                                            noRev, changes,
                                            signatureRequired);
                                        if (null != revComment)
                                        {
                                            revComment = revComment.trim();
                                        }
                                        if (null != revComment &&
                                            revComment.length() == 0)
                                        {
                                            JOptionPane.showMessageDialog(
                                                this,
                                                Navigator.getLocalization().
                                                getMessage(
                                                    "missing_comment_err"),
                                                Navigator.getLocalization().
                                                getMessage(
                                                    "missing_comment_err_title"),
                                                JOptionPane.ERROR_MESSAGE);
                                        }
                                    }
                                    while (null != revComment &&
                                           revComment.length() == 0);

                                    // applyEdit() has already written the user's input into comp.
                                    // Forgetting and refetching the details discards that input.
                                    // Returning false keeps the dialog open.
                                    if (null == revComment)
                                    { //cancel
                                        comp.forgetDetails();
                                        comp.fetchDetails();
                                        return false;
                                    }

                                    ( (IRevisions) comp).setNewRevInfo(changes,
                                        revComment);
                                }
                                else
                                {
                                    ( (IRevisions) comp).setNewRevInfo(changes,
                                        "");
                                    // When no comment is required, a signature is asked for only
                                    // if the object needs one for changes. The revision info is
                                    // still recorded with an empty comment.
                                    signatureOnly = signatureRequired;
                                }
                            }
                            else //only the signature is needed
                            {
                                signatureOnly = true;
                            }
                            if (signatureOnly)
                            {
                                //get signature
                                SignatureDialog signDialog = new
                                    SignatureDialog(this);
                                signDialog.setVisible(true);
                                // PASSWD_CANCEL aborts the save. The edits already
                                // written into comp are discarded by refetching, and the dialog
                                // stays open.
                                if (signDialog.getSignatureCheck() == SignatureDialog.PASSWD_CANCEL)
                                {
                                    comp.forgetDetails();
                                    comp.fetchDetails();
                                    return false;
                                }
                            }
                        }
                    }
                    comp.update();
                    // The GUI is refreshed only when the dialog stays open.
                    if (!doDispose)
                    {
                        editorPanel.updateGUIAfterTargetUpdate();
                    }
                    if (!doDispose &&
                        ((comp instanceof IRevisions &&
                          Navigator.isRevisioningEnabled())
                         ||
                         (comp.changeRequiresSignature() &&
                          Navigator.isSignaturesSupportEnabled()))
                        )
                    {
                        // This makes the just-saved state the new baseline, so the next Apply
                        // reports only changes made after it. It is only needed while the dialog
                        // stays open.
                        copy = comp.clone();
                    }
                    // The index is the object's position among its parent's children, -1 for an
                    // object without a parent (the root).
                    comp.fireUpdated(comp, parentComp != null ?
                                     parentComp.getChildren().indexOf(comp) : -1);

                    //Adjust the selection of the item
                    NavigatorPanel<?> np = Navigator.getNavigatorPanel();
                    // Afterwards the saved object is selected in the view if it is shown there,
                    // otherwise in the tree.
                    if (np != null)
                    {
                        if (comp.isInView())
                        {
                            np.selectViewItem(comp);
                        }
                        else if (comp.isInTree())
                        {
                            np.selectTreeNode(comp);
                        }
                    }
                    break;
                }
                case NEW:
                case INSERT:
                {

                    // get signature
                    if (comp.createRequiresSignature() &&
                        Navigator.isSignaturesSupportEnabled())
                    {
                        SignatureDialog signDialog = new SignatureDialog(this);
                        signDialog.setVisible(true);
                        if (signDialog.getSignatureCheck() == SignatureDialog.PASSWD_CANCEL)
                        {
                            // A declined signature returns before insert(), so nothing is created
                            // and the dialog stays open. Unlike the update path, the target is not
                            // refetched.
                            return false;
                        }
                    }

                    // The object is inserted even when it has no parent to attach to. That case is
                    // only logged.
                    comp.insert();

                    if (parentComp != null)
                    {
                        parentComp.addChild(comp);
                    }
                    else
                    {
                        log4j.warn("Can't addChild(" + comp +
                                   ") to parentComp = null!");
                    }

                    if (!doDispose)
                    {
                        // After Create the editor works on a clone. Further edits and another
                        // Create then act on a separate object, not on the one just added to the
                        // parent.
                        editorPanel.setTarget(comp.clone());
                        editorPanel.beginEdit();
                    }
                    break;
                }
            }
        }
        finally
        {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        return doDispose;
    }

    @Override
    protected void enable_disableEditButtons(boolean enable)
    {
        // Unlike setEditButtonsStatus(), this ignores write permission. It applies only the mode
        // rules: VIEW disables both buttons and INSERT disables Apply.
        btSave.setEnabled(enable && editMode != EditorMode.VIEW);
        btApply.setEnabled(enable && editMode != EditorMode.INSERT &&
                           editMode != EditorMode.VIEW);
    }

    /**
     * Update navigation buttons for selection on revisions.
     */
    @Override
    public void updateNavigationButtonsStatus()
    {
        //update first and previous
        RevisionsEditPanel rep = editorPanel.getRevisionsEditPanel();
        // Reaching the first revision disables First and Previous. Reaching the last disables Last
        // and Next.
        boolean reached = rep.isFirstAvailableRevisionReached();
        btFirstRev.setEnabled(!reached);
        btPrevRev.setEnabled(!reached);

        //update last and next
        reached = rep.isLastAvailableRevisionReached();
        btLastRev.setEnabled(!reached);
        btNextRev.setEnabled(!reached);
    }

    /**
     * Update revision info panel.
     * @param revision Revision to be displayed.
     */
    @Override
    public void updateRevisionInfoPanel(IRevision revision)
    {
        revInfoPanel.displayRevInfo(revision);
    }

    @Override
    protected void updateEditorPanel(IRevision revision, boolean editable)
    {
        try
        {
            // The editor is pointed at the revision's object only long enough for beginEdit() to
            // load that revision's values into the fields. The live target is then restored, so a
            // later Save or Apply writes to the current object and not to the historical one.
            Object target = editorPanel.getTarget();
            Object newTarget = revision.getIHierarchyObject();
            editorPanel.setTarget(newTarget);
            editorPanel.beginEdit();
            editorPanel.setTarget(target);
            if (newTarget instanceof IOwnedObject)
            {
                // The security panel keeps the live target but shows the owner and division stored
                // in the selected revision. Only the first such panel found in the editor's
                // component tree is updated.
                SecurityEditPanel sep = findSecurityEditPanel(editorPanel);
                if (sep != null)
                {
                    sep.setTarget(target);
                    sep.setOwner( ( (IOwnedObject) newTarget).getOwner());
                    sep.setDivision( ( (IOwnedObject) newTarget).getDivision());
                }
            }
        }
        catch (UserException e)
        {
            Navigator.getErrorCode().displayException(e,
                "errors",
                null,
                Navigator.getLocalization().getMessage("error"),
                this);
        }
    }

    /**
     * Find edit panel related to permissions,owner or division
     * @param c <code>Container</code> object
     * @return <code>SecurityEditPanel</code>
     */
    private SecurityEditPanel findSecurityEditPanel(Container c)
    {
        Component components[] = c.getComponents();
        for (int i = 0; i < components.length; i++)
        {
            // The search is depth-first and returns the first match. It returns null if no such
            // panel exists.
            if ( (components[i]instanceof SecurityEditPanel))
            {
                return (SecurityEditPanel) components[i];
            }
            else if (components[i] instanceof Container)
            {
                SecurityEditPanel sep = findSecurityEditPanel( (Container) components[i]);
                if (sep != null)
                {
                    return sep;
                }
            }
        }
        return null;
    }

    /**
     * Provide access to one of the buttons in the dialog.
     * it is possible to access
     * <ul><li>CREATE_AND_CLOSE
     * <li>CREATE
     * <li>CANCEL
     * </ul>
     * @param button Identifier for button
     * @return JButton an instance of javax.swing.JButton
     */
    public JButton getButton(int button)
    {
        switch (button)
        {
            case CREATE_AND_CLOSE:
                return btSave;
            case CREATE:
                return btApply;
            case CANCEL:
                return btCancel;
            // An unknown identifier returns the Save button.
            default:
                return btSave;
        }
    }

    /**
     * doing the cleanup: remove listeners and hashtables<br>
     */
    @Override
    public void dispose()
    {
        // cleanup() runs first, while the editor panel still exists. Afterwards editorPanel is
        // null, so a repeated cleanup only clears the copy.
        cleanup();
        super.dispose();
    }

    /**
     * Cleanup all panels: remove listeners, tabbedpanes and hashtables.
     * @see EditorPanel
     */
    @Override
    public void cleanup()
    {
        // remove all listeners;
        // first cleanup editorPanel and the editor dialog
        if (editorPanel != null)
        {
            Component[] comps = editorPanel.getComponents();
            for (int i = 0; i < comps.length; i++)
            {
                // Tabbed panes are emptied before they are themselves removed from the editor
                // panel.
                if (comps[i] instanceof JTabbedPane)
                {
                    Component[] tabbedcomps =
                        ( (Container) comps[i]).getComponents();
                    for (int j = 0; j < tabbedcomps.length; j++)
                    {
                        ( (Container) comps[i]).remove(tabbedcomps[j]);
                    }
                }
                editorPanel.remove(comps[i]);
            }
            editorPanel.removeAll();
            if (additionalPanel != null)
            {
                additionalPanel.removeAll();
            }
            editorPanel.dispose();
            editorPanel = null;

            buttonPanel.remove(btFirstRev);
            buttonPanel.remove(btPrevRev);
            buttonPanel.remove(btNextRev);
            buttonPanel.remove(btLastRev);

            revInfoPanel = null;
            actionNewHashtable.clear();

            SomeUtilities.removeListeners(btFirstRev);
            SomeUtilities.removeListeners(btPrevRev);
            SomeUtilities.removeListeners(btNextRev);
            SomeUtilities.removeListeners(btLastRev);
            SomeUtilities.removeListeners(btApply);
            SomeUtilities.removeListeners(btCancel);
            SomeUtilities.removeListeners(btSave);
        }

        // The snapshot is cleared even when there was no editor panel.
        copy = null;
    }

    /**
     * Set ComponentName
     */
    public void setNames()
    {
        if (mainPanel != null)
        {
            mainPanel.setName("mainPanel");
        }
        if (buttonPanel != null)
        {
            buttonPanel.setName("buttonPanel");
        }
        if (btSave != null)
        {
            btSave.setName("btSave");
        }
        if (btCancel != null)
        {
            btCancel.setName("btCancel");
        }
        if (btApply != null)
        {
            btApply.setName("btApply");
        }
    }

//---------------------------------------------
    //innerclass: NavigationButtonListener
    //---------------------------------------------
    /**
     * The <code>NavigationButtonListener</code> manages revision's selection.
     */
    private class NavigationButtonListener implements ActionListener
    {
        /**
         * Button action.
         * @param e - ActionEvent
         */
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Any source other than First, Last or Next is treated as Previous.
            if (e.getSource() == btFirstRev)
            {
                getEditorPanel().getRevisionsEditPanel().gotoFirstAvailableRevision();
            }
            else if (e.getSource() == btLastRev)
            {
                getEditorPanel().getRevisionsEditPanel().gotoLastAvailableRevision();
            }
            else if (e.getSource() == btNextRev)
            {
                getEditorPanel().getRevisionsEditPanel().gotoNextAvailableRevision();
            }
            else
            {
                getEditorPanel().getRevisionsEditPanel().gotoPreviousAvailableRevision();
            }
        }
    }

}
