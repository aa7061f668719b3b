package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.CamDialog;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevision;

import java.awt.Frame;

public abstract class EditDialog extends CamDialog {

	private static final long serialVersionUID = 0L;
	
	protected EditorPanel editorPanel = null;
	
	/**
	 * False by default; this class only stores the flag and exposes it to subclasses and callers.
	 */
	private boolean isUsePermissions = false;

	/**
	 * Constructor which calls my super and then sets the modality
	 */
	public EditDialog(final Frame parentFrame, final String dialogTitle, final boolean isModal) {
		super(parentFrame, dialogTitle,isModal);
		// Sets modality again after the superclass constructor, so the dialog ends up with exactly
		// isModal.
		setModal(isModal);
	}
	
	public void setUsePermissions(final boolean pUsePermissions){
		isUsePermissions = pUsePermissions;
	}
	
	public boolean isUsePermissions(){
		return isUsePermissions;
	}
	
	public void setEditorPanel(final EditorPanel pEditorPanel) {
		editorPanel = pEditorPanel;
	}
	
	
	/**
	 * @return my editor panel
	 */
	public EditorPanel getEditorPanel() {
		return editorPanel;
	}
	public abstract void openOn(final IHierarchy aIHierarchy, final EditorMode anEditMode);
	
	public abstract void cleanup();
	
	/**
	 * Enables/disables the edit buttons. If the argument is true 
	 * they will be enabled.
	 * @param isEnable 
	 */
	protected abstract void enable_disableEditButtons(boolean isEnable);
	public abstract void updateNavigationButtonsStatus();
	public abstract void updateRevisionInfoPanel(IRevision aRevision);
	protected abstract void updateEditorPanel(IRevision revision, boolean isLatest);
	/**
	 * shows the given revision: updates the revision info, the navigation
	 * and edit buttons and the editor panel
	 * 
	 * @param revision
	 */
	public void displayRevision(final IRevision revision, final boolean isLatest) {
		// Order of steps: revision info first, then navigation buttons, then edit buttons enabled
		// only when isLatest, and the editor panel last with the same isLatest.
		updateRevisionInfoPanel(revision);
		updateNavigationButtonsStatus();
		enable_disableEditButtons(isLatest);
		updateEditorPanel(revision, isLatest);
		
	}
	/**
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		super .dispose();
	}
}
