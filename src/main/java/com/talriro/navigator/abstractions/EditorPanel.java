package com.talriro.navigator.abstractions;

import com.talriro.browser.HelpManager;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Base editor panel. Checks accept all input, hooks do nothing, and subclasses override what they
 * need.
 */
public class EditorPanel extends JPanel {

	private static final long serialVersionUID = 0L;
	
	/**
	 * Edit mode, view only by default
	 */
	private EditorMode mode = EditorMode.VIEW;
	
	/**
	 * My target object.
	 */
	private Object target = null;

	/**
	 * Error text associated with an error
	 */
	private String errorText = "!!! no specific error text set !!!";
	
	/**
	 * If an error occurred it's set to true
	 */	
	private boolean errorOccurred = false;

	/**
	 * If the edit process has been cancelled before it has actually started
	 * it is set to true
	 */	
	private boolean beginEditCancelled = false;
	
	/**
	 * If beginEdit-related action has to be performed (i.e. 
	 * rights check) and those output has to be shown to the user later
	 * use this attribute to set its value
	 * @see setBeginEditCancelled
	 */
	private String beginEditCancelMessage;

	
	/**
	 * EditorPanel constructor
	 * Initialises the InputMap and
	 * ActionMap for use of the helpManager
	 * 
	 */
	public EditorPanel(){
		// init the help-manager
	
		// define the action, the key stroke and which component we use
		InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Shift+F1 fires while focus is anywhere inside this panel
		// (WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F1, KeyEvent.SHIFT_DOWN_MASK);
		im.put(ks, "helperManager");
		ActionMap am = getActionMap();
		am.put("helperManager", new AbstractAction(){
			
			private static final long	serialVersionUID	= 0L;
	
			@Override
			public void actionPerformed(ActionEvent e) {
				// define package
				String packageName = getClass().getName();
				packageName = packageName.substring(0, packageName.lastIndexOf('.') + 1);
	
				// display help with defined url sufix
				HelpManager hm = Navigator.getHelpManager();
				if(hm != null){
					// The target must be an IHierarchy or null; any other type throws
					// ClassCastException. Nothing happens when there is no help manager or no
					// target.
					IHierarchy comp = (IHierarchy)getTarget();
					if(comp == null){
						return;
					}
					String helpTarget = comp.getClassIdent();
					// The help key is the class ident plus ".editor", e.g. "Part" gives
					// "Part.editor".
					Navigator.displayHelpFor(helpTarget+".editor");
				}
			}});
	}

	/**
	 * @return the editor mode
	 */
	public EditorMode getMode() {
		return mode;
	}
	
	
	public void setMode(final EditorMode pMode) {
		mode = pMode;
	}
	
	/**
	 * @return the target object
	 */
	public Object getTarget() {
		return target;
	}
	
	/**
	 * Set the target object.
	 * @param theTarget
	 */
	public void setTarget(final Object theTarget) {
		target = theTarget;
	}
	
	
	/**
	 * Lets the editor panel check the values before they are applied to the target.
	 * @return Boolean true: everything's fine, values can be stored
	 * 				   false: an invalid value for a field has ben detected, store action
	 * to be cancelled
	 */
	public boolean checkBeforeApplyEdit(){
		return true;
	}
	
	
	/**
	 * Checks whether mandatory fields are null or not validated
	 * @return Boolean true: everything's fine, values can be stored
	 * 				   false: an invalid value for a field has ben detected, store action
	 * to be cancelled
	 */
	public boolean isInputValidated(){
		return true;
	}
	
	/**
	 * @return the error text to be shown to the user
	 */
	public String getErrorText() {
		return errorText;
	}
	
	public void setErrorText(final String pErrorText){
		errorText = pErrorText;
	}
	
	/**
	 * an action to be executed when the edit-process starts, used for the NEW process, and the UPDATE process
	 */
	public void beginEdit(){
		/* default does nothing */
	}

	
	/**
	 * an action to be executed when the edit-process succeeded, used for the NEW process, and the UPDATE process
	 */
	public void applyEdit(){
		/* default does nothing */
	}


	
	public void updateGUIAfterTargetUpdate(){
		/* default does nothing
		 * overwritten by specific editor panels
		 * in order to allign the GUI after target has been modified from outside
		 */
	}
	
	/**
	 * Tests if an error occurred during an editor/view panel/revisionpanel action
	 * @return boolean True if an error appeared else false
	 */
	public boolean isErrorOccurred() {
		return errorOccurred;
	}
	
	
	/**
	 * Switches the error indicator on. A false argument is ignored,
	 * the indicator is never reset.
	 * @param isTrue
	 */
	public void setErrorOccurred(boolean isTrue) {
		// One-way latch: once set, no call on this class clears it.
		if (isTrue == true)	errorOccurred = isTrue;
	}
	
	
	/**
	 * Sets the beginEdit-event-related-cancelation-switch.
	 * If the edit-event before started has to be cancelled (e.g. due to a 
	 * missing right) this boolean has to be set
	 */
	public void setBeginEditCancelled(final boolean isBeginEditCancelled, final String message) {
		// The message is stored even when the flag is false. The one-argument overload always
		// clears it to null.
		beginEditCancelled = isBeginEditCancelled;
		beginEditCancelMessage = message;
	}

	public void setBeginEditCancelled(final boolean isBeginEditCancelled) {
		setBeginEditCancelled(isBeginEditCancelled, null);
	}
	
	
	/**
	 * Tests if the edit process has been cancelled before it started
	 * @return boolean True if cancelled else false
	 */
	public boolean isBeginEditCancelled() {
		return beginEditCancelled;
	}
	
	
	/**
	 * If the edit-process cancellation-flag has been set to true 
	 * @return text message which has to be shown to
	 * the user with information about the reason for cancellation
	 * of the edit-process
	 */
	public String getBeginEditCancelMessage(){
		return beginEditCancelMessage;
	}
	
	/**
	 * Finds out if my editor panel containst a revision edit panel
	 * @see RevisionsEditPanel#dispose
	 * @return null: no revision edit panel available
	 * 		   revision edit panel: link to the available panel
	 */
	public RevisionsEditPanel getRevisionsEditPanel() {
		// Null by default, so dispose skips the revision panel step.
		return null;
	}

	
	/**
	 * Removes all component recursevly.
	 */
	public void dispose() {
		// Removes the key bindings, including Shift+F1 help, before the components are torn down.
		resetKeyboardActions();
		if (getRevisionsEditPanel() != null) getRevisionsEditPanel().dispose();
		disposeRecursive(this);
	}
	
	/**
	 * Post-order walk: every child container is emptied before its parent. A null container is
	 * ignored, and each visited container is left with no layout.
	 */
	private void disposeRecursive(final Container c) {
		if (c == null) return ;
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			Component comp = comps[i];
			if (comp instanceof Container) {
				disposeRecursive((Container) comp);
			}
		}
		c.removeAll();
		c.setLayout(null);
	}
	
}
