package com.talriro.navigator.ui.actions;

import com.talriro.browser.HelpManager;
import com.talriro.jfc.utility.ICamTreeEntry;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.AbstractActionProvider;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.abstractions.RevisionCommentEditPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.CamProperties;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.navigator.ui.ProxyAction;
import com.talriro.navigator.ui.UiProperties;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.utility.CamVector;
import com.talriro.utility.Localization;
import com.talriro.utility.StringShort;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Owns the action instances shared by the menus, the toolbar, the popup menu and the default
 * (double-click) action; all are looked up by simple class name.
 */
public class ActionUtilities extends AbstractActionProvider {

	private static final Logger log4j = Logger
			.getLogger(ActionUtilities.class);

	private static final String SEPARATOR1 = "Separator1";
	private static final String SEPARATOR2 = "Separator2";
	private static final String SEPARATOR3 = "Separator3";
	private static final String SEPARATOR4 = "Separator4";
	private static final String SEPARATOR5 = "Separator5";
	private static final String SEPARATOR6 = "Separator6";
	
	private static final Localization loc = Navigator.getLocalization();

	/**
	 * Blank icon, for entries that need an icon slot without a visible picture.
	 */
	static final ImageIcon EMPTY_ICON = SomeUtilities.getIcon(NavigatorPanel.class, "empty", false, false, false, false);
	
	/**
	 * Static, so every instance reads and writes one defaultAction.properties in the config
	 * directory; saveDefaultActionProperties writes it back.
	 */
	private static CamProperties defaultActionProperties = new CamProperties (Navigator.getConfigDirectory() + System.getProperty("file.separator") + "defaultAction.properties");
	
	private Map<String/*Internal Name*/, IAction> internalActions = null;
	private Map<String/*Internal Name*/, IAction> toolbarActions = null;
	
	private List<Action> appActions = null;

	public ActionUtilities(final NavigatorPanel aNp) {
		// Insertion order is kept. Cut and Copy get this live map, so they also see entries added
		// after them.
		internalActions = new LinkedHashMap<String, IAction>();
		internalActions.put(MFile.class.getSimpleName(), new MFile());
		internalActions.put(MEdit.class.getSimpleName(), new MEdit());
		internalActions.put(MActions.class.getSimpleName(), new MActions(false));
		internalActions.put(MBookmarks.class.getSimpleName(), new MBookmarks());
		internalActions.put(MHelp.class.getSimpleName(), new MHelp());
	
		createFileActions(aNp);
		createEditActions(aNp);
		createViewActions(aNp);
		createBookmarkActions(aNp);
		createHelpActions(aNp);
		// Must run last: it reads internalActions, and a key not yet added returns null, which the
		// toolbar treats as a separator.
		createToolbarActions(aNp);
		
		// AppSpecificActions
		appActions = new ArrayList<Action>();
	}

	private void createFileActions(final NavigatorPanel aNp) {
		internalActions.put(MNew.class.getSimpleName(), new MNew());
		internalActions.put(BNew.class.getSimpleName(), new BNew(aNp));
		internalActions.put(Open.class.getSimpleName(), new Open(aNp));
		internalActions.put(Save.class.getSimpleName(), new Save(aNp));
		internalActions.put(Print.class.getSimpleName(), new Print(aNp));
		internalActions.put(Exit.class.getSimpleName(), new Exit());
	}

	private void createEditActions(final NavigatorPanel aNp) {
		internalActions.put(Properties.class.getSimpleName(), new Properties(aNp));
		internalActions.put(DefaultActions.class.getSimpleName(), new DefaultActions());
		internalActions.put(Cut.class.getSimpleName(), new Cut(aNp, internalActions));
		internalActions.put(Copy.class.getSimpleName(), new Copy(aNp, internalActions));
		internalActions.put(Paste.class.getSimpleName(), new Paste(aNp));
		internalActions.put(Delete.class.getSimpleName(), new Delete(aNp));				
		internalActions.put(Restore.class.getSimpleName(), new Restore(aNp));
		internalActions.put(PermDelete.class.getSimpleName(), new PermDelete(aNp));
		internalActions.put(Revert.class.getSimpleName(), new Revert(aNp));
		internalActions.put(PasteAttributes.class.getSimpleName(), new PasteAttributes(aNp));
		internalActions.put(Refresh.class.getSimpleName(), new Refresh(aNp));
		internalActions.put(GeneralProperties.class.getSimpleName(), new GeneralProperties());
		internalActions.put(ExpandCollapseNode.class.getSimpleName(), new ExpandCollapseNode(aNp));
	}

	private void createViewActions(final NavigatorPanel aNp) {
		internalActions.put(ScrollDown.class.getSimpleName(), new ScrollDown(aNp));
		internalActions.put(ScrollUp.class.getSimpleName(), new ScrollUp(aNp));
	}
	
	private void createBookmarkActions(final NavigatorPanel aNp) { 
		internalActions.put(AddBookmark.class.getSimpleName(), new AddBookmark(aNp));
		internalActions.put(FileBookmark.class.getSimpleName(), new FileBookmark(aNp));
		internalActions.put(GoBack.class.getSimpleName(), new GoBack(aNp));
	}

	private void createHelpActions(final NavigatorPanel aNp) {
		internalActions.put(HelpTopics.class.getSimpleName(), new HelpTopics());
		internalActions.put(HelpContext.class.getSimpleName(), new HelpContext(aNp));
		internalActions.put(HelpShortcuts.class.getSimpleName(), new HelpShortcuts());
		internalActions.put(HelpAbout.class.getSimpleName(), new HelpAbout());
		internalActions.put(HelpInfo.class.getSimpleName(), new HelpInfo(aNp));
	}
	
	public Map<String, IAction> getInternalActions () {
		return internalActions;
	}

	public Map<String, IAction> getToolbarActions () {
		return toolbarActions;
	}

	/**
	 * Create a list containing a NewAction for each of the children's prototypes of the given parent.
	 * These NewActions will be enabled and then separately assigned to Action-Handlers (File->New Menu, Toolbar-
	 * and Context Menu Item).
	 * Returns an empty list if the parent is deleted or does not allow children of any class.
	 */
	public List<IAction> getNewActions(final NavigatorPanel aNp, IHierarchy parent) {

		List<IAction> newActions = new ArrayList<IAction>();
		// Deleted parents offer nothing to create, so the caller gets an empty list, never null.
		if (parent.isDeleted()) {
			return newActions;
		}
		
		CamVector<IHierarchy> childrenPrototypes = parent.getChildPrototypesForNew ();
		if (childrenPrototypes != null) {
			String text = null;
			IHierarchy childPrototype = null;
			ImageIcon icon = null;
			UiProperties uiProps = aNp.getUiProps();
			for (int i=0; i<childrenPrototypes.size(); i++) {
				childPrototype = childrenPrototypes.get(i);
				text = childPrototype.getClassLabel();
				// Reset on each pass so a prototype without an icon does not inherit the previous
				// one.
				icon = null;
				if (uiProps.isDisplayIconInNewMenu() && (childPrototype instanceof ICamTreeEntry)) {
					icon = ((ICamTreeEntry)childPrototype).getIcon(false /*selected*/, false /*flipped*/, false /*hasFocus*/, false /*multi*/);
				}
				IAction aNew = new New(aNp);
				aNew.putValue(Action.NAME, text);
				aNew.putValue(Action.SMALL_ICON, icon);
				// The prototype travels with the action under this key, so one New class serves
				// every child type.
				aNew.putValue(New.PROTOTYPE, childPrototype);
				newActions.add(aNew);
			}
		}
		return newActions;
	}

	/**
	 * Create and return a list holding actions. 
	 * 
	 * The components of this list may be null to indicate that a separator (line) should be drawn.
	 * 
	 * This list may later on be used to show a popup menu in NavPane for the focused component in the
	 * Hierarchy.
	 */
	public List<IAction> getActions() {
		// A null entry marks a separator, so the list can hold several nulls and always ends with
		// one.
		Factory factory = Navigator.getFactory();
		List<IAction> actions = new ArrayList<IAction>();
			
		//	dynamic application specific actions according to CamComponent's type
		if (appActions != null && appActions.size()>0) {
			MActions nodeActions = new MActions(true);
			nodeActions.setActions(appActions);
			actions.add(nodeActions);
			actions.add(null /* separator*/);					
		}
		
		//	properties
		actions.add(internalActions.get(Properties.class.getSimpleName()));
		actions.add(null /* separator*/);
				
		//	(global) bookmarks
		if (factory.getBookmarksRoot()!=null) {
			actions.add(internalActions.get(AddBookmark.class.getSimpleName()));
			actions.add(null /* separator*/);				
		}
		
		//	these actions could be displayed if there is a focused node on the hierarchy
		actions.add(internalActions.get(Cut.class.getSimpleName()));
		actions.add(internalActions.get(Copy.class.getSimpleName()));
		actions.add(internalActions.get(Paste.class.getSimpleName()));
		actions.add(internalActions.get(Delete.class.getSimpleName()));	
		
		// Restore and PermDelete appear only with undelete support.
		if (Navigator.isUndeleteSupportEnabled()) {
			actions.add(internalActions.get(Restore.class.getSimpleName()));
			actions.add(internalActions.get(PermDelete.class.getSimpleName()));
		}
		
		actions.add(internalActions.get(Revert.class.getSimpleName()));
		actions.add(internalActions.get(PasteAttributes.class.getSimpleName()));
		actions.add(null /* separator*/);

		return actions;
	}

	/**
	 * Create the Actions to be displayed on the toolbar 
	 */
	private Map<String, IAction> createToolbarActions(NavigatorPanel aNp) {
		
		UiProperties uiProps = aNp.getUiProps();
		
		// Rebuilt on every call. Null values stand for separators, and each separator key must be
		// unique, or it keeps its first position.
		toolbarActions = new LinkedHashMap<String, IAction>();
		
		// File
		toolbarActions.put(BNew.class.getSimpleName(), internalActions.get(BNew.class.getSimpleName()));
		
		if (uiProps.isOpenCapability()) {
			toolbarActions.put(Open.class.getSimpleName(), internalActions.get(Open.class.getSimpleName()));
		}
		
		if (uiProps.isSaveCapability()) {
			toolbarActions.put(Save.class.getSimpleName(), internalActions.get(Save.class.getSimpleName()));
		}
	
		if (uiProps.isPrintCapability()) {
			toolbarActions.put(Print.class.getSimpleName(), internalActions.get(Print.class.getSimpleName()));
		}
		
		// Properties
		toolbarActions.put(Properties.class.getSimpleName(), internalActions.get(Properties.class.getSimpleName()));
		toolbarActions.put(SEPARATOR1, null); // null means: draw a separator 

		// Delete
		if (Navigator.isUndeleteSupportEnabled()) {
			toolbarActions.put(Restore.class.getSimpleName(), internalActions.get(Restore.class.getSimpleName()));
		}
		
		toolbarActions.put(Delete.class.getSimpleName(), internalActions.get(Delete.class.getSimpleName()));
		
		if (Navigator.isUndeleteSupportEnabled()) {
			toolbarActions.put(PermDelete.class.getSimpleName(), internalActions.get(PermDelete.class.getSimpleName()));
		}
		toolbarActions.put(SEPARATOR2, null); // null means: draw a separator 
		
		// Cut, Copy, Paste
		toolbarActions.put(Cut.class.getSimpleName(), internalActions.get(Cut.class.getSimpleName()));
		toolbarActions.put(Copy.class.getSimpleName(), internalActions.get(Copy.class.getSimpleName()));
		toolbarActions.put(Paste.class.getSimpleName(), internalActions.get(Paste.class.getSimpleName()));
				
		toolbarActions.put(SEPARATOR3, null); // null means: draw a separator 
		// Refresh
		toolbarActions.put(Refresh.class.getSimpleName(), internalActions.get(Refresh.class.getSimpleName()));

		// Scrolling
		toolbarActions.put(ScrollDown.class.getSimpleName(), internalActions.get(ScrollDown.class.getSimpleName()));
		toolbarActions.put(ScrollUp.class.getSimpleName(), internalActions.get(ScrollUp.class.getSimpleName()));

		toolbarActions.put(SEPARATOR4, null); // null means: draw a separator 

		// Back
		toolbarActions.put(GoBack.class.getSimpleName(), internalActions.get(GoBack.class.getSimpleName()));

		toolbarActions.put(SEPARATOR5, null); // null means: draw a separator 

		// Open help displays
		HelpManager hm = Navigator.getHelpManager();
		if (hm.isTopicsHelpEnabled()) {
			toolbarActions.put(HelpTopics.class.getSimpleName(), internalActions.get(HelpTopics.class.getSimpleName()));
		}
		if (hm.isContextHelpEnabled()) {
			toolbarActions.put(HelpContext.class.getSimpleName(), internalActions.get(HelpContext.class.getSimpleName()));
		}

		toolbarActions.put(SEPARATOR6, null); // null means: draw a separator 

		// Help about
		toolbarActions.put(HelpAbout.class.getSimpleName(), internalActions.get(HelpAbout.class.getSimpleName()));
	
		// Convert to toolbar Actions
		for (String k : toolbarActions.keySet()) {
			// Putting to an existing key is not a structural change, so this does not break the
			// keySet iteration and keeps the order.
			IAction a = toolbarActions.get(k);
			if (a!=null) {
				toolbarActions.put(k, a.deriveToolbarAction());
			}
		}
		return toolbarActions;
	}

	/*
	 * Show comment dialog for delete operation. Asks user for comment.  
	 */
	static void askForDelRevisionComment(String title, IRevisions revComp, String[] changes, StringShort data, boolean signature) {

		JDialog dialog = new JDialog(Navigator.getNavigator(), title, true);
    	// A stored 1 means the user chose apply-to-all earlier, so the earlier comment is reused
    	// and no dialog opens.
    	if (data.getShortValue()==1) return;
		Hashtable<String, String> legend = new Hashtable<String, String>();
		String[][] lg = revComp.getLegend();
		for (int j=0; j<lg.length; j++) { legend.put(lg[j][0], lg[j][1]); }
		String comment = data.getStringValue();
		RevisionCommentEditPanel panel = new RevisionCommentEditPanel(legend, 0, changes, comment, true/*allowCancel*/, signature);
		dialog.getContentPane().add(panel);
		dialog.pack();
		panel.setFocusToComment();
		SomeUtilities.centerDialog(dialog);
 		// The dialog reopens while the comment is blank after trimming. Cancel gives null and ends
 		// the loop.
 		do {
 			dialog.setVisible(true);
			comment = panel.getComment();
			if (comment != null) { comment = comment.trim(); }
			if (comment != null && comment.length() == 0) {
				JOptionPane.showMessageDialog(Navigator.getNavigator(), loc.getMessage("enter_a_comment"), loc.getBasicText("error"), JOptionPane.ERROR_MESSAGE);
			}
 		} while (comment != null && comment.length() == 0);

		// Written back into data so the next call for the same batch can skip the dialog.
		data.setShortValue((short)(panel.isApplyToAll() ? 1 : 0));						 			
		data.setStringValue(comment);	
		dialog.getContentPane().removeAll();
		dialog.dispose();
		dialog = null;
	}
	
	/*
	 * Temporarily set user's default division on the given comp and ask user permission manager for write access.
	 */
	static boolean isDefaultWriteAllowed (PermissionAdapter permissionAdapter, IHierarchy comp) {
		boolean defaultWrite = true;
		if (comp instanceof IOwnedObject) {
			// The check runs as if comp belonged to the user's default division. Without a default
			// division, its current division is checked.
			Division defaultDivision = permissionAdapter.getUserPermissionManager().getDefaultDivision();
			Division oldDivision = ((IOwnedObject)comp).getDivision();
			if (defaultDivision != null) {
				((IOwnedObject)comp).setDivision(defaultDivision);
			}
			defaultWrite = permissionAdapter.isWriteAllowed ((IOwnedObject)comp);
			// Restores the division, so comp is unchanged after the check.
			if (defaultDivision != null) {
				((IOwnedObject)comp).setDivision(oldDivision);
			}
		}
		return defaultWrite;
	}

	static void deleteSerializedFiles (IHierarchy comp) {
		if (comp == null) return;

		String  tmpFileName = comp.getSerializationName();
		String  tmpPath = Navigator.getConfigDirectory() + System.getProperty("file.separator");
		String[] aStringSuffix = { "_csel.ser", "_tbl.ser", "_tsrt.ser" };
		String  aStringPath = null;
		File    aFile = null;
		
		// One pass per suffix. File.delete returns false for a missing file, and the result is
		// ignored.
		for (int i = 0; i < 3; i++) {
			aStringPath = tmpPath + tmpFileName + aStringSuffix[i];
			aFile = new File(aStringPath);
			aFile.delete();
		}
	}
	
	/*
	 * Shorten long texts to 40 characters or to their first line
	 */
	static String truncateLongText (String aText) {
		// Worked example: 50 characters without a newline give the first 40 plus "...> ?" (46).
		// "ab\ncd" gives "ab...> ?". A newline also drops a suffix added by the first cut.
		String text = aText;
		if (text == null) return text;

		if (text.length()>40) {
			text = text.substring(0, 40);
			text += "...> ?";
		}
		if (text.indexOf("\n")!=-1) {
			text = text.substring(0, text.indexOf("\n"));
			text += "...> ?";
		}
		return text;
	}

	
	public static void setDefaultAction (IHierarchy anIHierarchy, ProxyAction aProxyAction) {
		// Stored per class ident, and the value is the action's NAME text, not its class.
		defaultActionProperties.setProperty(anIHierarchy.getClassIdent(), (String)aProxyAction.getValue(Action.NAME));
	}
	
	public Action getDefaultAction (HierarchySelectionModel selectionModel) {
		// skip to get the defaultAction if it is switched off
		if (!Navigator.getUiProperties().isDefaultActionCapability()) return null;
		
		IHierarchy anIHierarchy = selectionModel.getFocusedComponent();
		String defaultActionName = null;
		Action expCollapse = internalActions.get(ExpandCollapseNode.class.getSimpleName());
		// Classes without a stored entry default to expand/collapse.
		defaultActionName = defaultActionProperties.getProperty(anIHierarchy.getClassIdent(), (String)expCollapse.getValue(Action.NAME)); 
		
		List<Action> standardActions = getStandardActions();
		List<Action> allActions = new ArrayList<Action>(standardActions);
		// Application actions are searched after the standard ones, so on equal names a standard
		// action wins.
		allActions.addAll(appActions);
		
		// Leaf? Remove ExpandCollapseNode action = treat 'Properties' as default action
		if( !anIHierarchy.isParent() ){
			allActions.remove(expCollapse);
			if( defaultActionName.equalsIgnoreCase((String) expCollapse.getValue(Action.NAME)) ){	// default is exp/coll -> switch to properties (=first action)
				Action propsAction = internalActions.get(Properties.class.getSimpleName());
				defaultActionName = (String) propsAction.getValue(Action.NAME);
			}
		}
		
		// Search for the action
		for ( Action action : allActions ) {
			if( action != null ) {
				String aName = (String) action.getValue( Action.NAME );
				if( aName.equals( defaultActionName ) ) {
					return action;
				}
			}
		}
		log4j.debug("No default action " + defaultActionName + " for focused component = <" + anIHierarchy + ">");
		return null;
	}
	
	/**
	 * Candidates for the default action, in search order.
	 */
	public List<Action> getStandardActions() {
		// default actions			
		Action aExpCollapse = internalActions.get(ExpandCollapseNode.class.getSimpleName());
		Action aProperties = internalActions.get(Properties.class.getSimpleName());
		Action aRefresh = internalActions.get(Refresh.class.getSimpleName());
		List<Action> standardDefActions = new ArrayList<Action>();
		standardDefActions.add(aExpCollapse);
		standardDefActions.add(aProperties);
		standardDefActions.add(aRefresh);
		return standardDefActions;
	}

	/*
	 * Get the Actions available for the selected CamComponents.
	 * For multiple selection, only actions available on all selected objects are returned.
	 */
	public List<Action> getIHierarchyActions(HierarchySelectionModel selectionModel) {
		Factory factory = Navigator.getFactory();
		CamVector<IHierarchy> selItems = selectionModel.getFocusCamVector();
		List<Action> actions;
		
		// With several items selected, only actions that every item offers are kept.
		if (selItems.size()>1) {	
			// multiple selection
			IHierarchy comp = selItems.get(0);
			actions = factory.getActions(comp.getClassIdent(), comp);
			
			// Starts at 1 because item 0 seeded the list.
			for (int i=1;i<selItems.size();i++) {
				comp = selItems.get(i);
				actions = intersectActions (actions, factory.getActions(comp.getClassIdent(), comp));			
			}
		}
		else {	
		// single selection	
			IHierarchy anIHierarchy = selectionModel.getFocusedComponent();
			actions = factory.getActions(anIHierarchy.getClassIdent(), anIHierarchy);
		}
				
		// Also stored for getActions and getAppSpecificDeleteAction. A null result from the
		// intersection or the factory becomes an empty list.
		appActions = (actions!=null) ? actions : Collections.<Action>emptyList();
		return appActions;
	}

	Action getAppSpecificDeleteAction () {
		List<Action> actions = appActions;
		if (actions == null) return null;

		for (Action a : actions) {
			// The first application action flagged as delete wins.
			if (a instanceof NavigatorTableAction && ((NavigatorTableAction)a).isDeleteAction()) {
				return a;
			}
		}
		return null;
	}
	
	/**
	 * Removes from set1 every action whose class does not occur in set2; null entries are kept.
	 * Returns null if one of the lists is null.
	 */
	private static List<Action> intersectActions(List<Action> set1, List<Action> set2) {
		if (set1==null || set2==null){
			return null;
		}
		Iterator<Action> iterator = set1.iterator();
		Action current = null;
		int i = 0;
		while (iterator.hasNext()) {
			current = iterator.next();
			if (current == null) { 
				//	separators are kept
				continue;
			}
			// Empty loop body: i stops at the first set2 entry of the same class, or reaches
			// set2.size() when none matches. Classes are compared, not instances.
			for (i=0;(i<set2.size() && (set2.get(i)==null || !current.getClass().equals(set2.get(i).getClass())));i++); 
			if (i == set2.size()){
				iterator.remove();
			}			
		}
		return set1;
	}
	
	public static void saveDefaultActionProperties () {
		defaultActionProperties.saveProperties();
	}

	/**
	 * Check whether at least one of the subActions is enabled. If so, enable mainAction, otherwise disable the mainAction.
	 * Also, the enable/disable status of the subActions is set in this method.
	 * @param mainAction  may be null, e.g. if the mainAction does not need to be enabled/disabled.
	 * @param subActions  may be null, in which case the mainAction is disabled.
	 */
	static void enableComposedAction(IAction mainAction, List<IAction> subActions) {
		boolean atLeastOneEnabled = false;
		if (subActions != null) {
			// Every sub action first updates its own state. Only then is the main action enabled
			// if at least one of them is.
			for (IAction sa : subActions) { sa.enable(); }
			for (IAction sa : subActions) { 
				if (sa.isEnabled()) { 
					atLeastOneEnabled = true; 
					break;
				}
			}
		}
		if (mainAction != null) {
			mainAction.setEnabled(atLeastOneEnabled);
		}
	}
	
}
