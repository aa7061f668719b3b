package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.NavigatorEditDialog;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.DummyPermissionManager;
import com.talriro.utility.TalriRoClassLoader;
import com.talriro.utility.DefaultTerminator;
import com.talriro.utility.ITerminator;

import java.awt.Frame;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Because this extends Factory<IHierarchy>, the overrides below take IHierarchy whatever H is
 * bound to.
 */
public abstract class AbstractFactory<H extends IHierarchy> extends Factory<IHierarchy> {

	private final static Logger log4j = Logger.getLogger(AbstractFactory.class);


	/**
	 * Class names of the standard navigator and navigator panel
	 */
	public static final String STANDARD_NAVIGATOR = "com.talriro.navigator.ui.Navigator";
	public static final String STANDARD_NAVIGATOR_PANEL = "com.talriro.navigator.ui.NavigatorPanel";
	
	/**
	 * Mutable and shared by every factory instance. getApplicationName and getTerminator read it
	 * at call time, so a change affects all factories from then on.
	 */
	public static String APPLICATION_NAME = "DefaultFactoryImpl";


	/**
	 * The permission adapter for access to permission information.
	 * Needed by navigator and navigator panel.
	 */
	/**
	 * @return a new dummy permission adapter, which is created and
	 * attached to this factory on each call
	 */
	public PermissionAdapter getPermissionAdapter() {
		// Each call creates a new adapter on a DummyPermissionManager and replaces the attached
		// one. After this call the factory no longer references any adapter it handed out earlier.
		userPermissionAdapter = new PermissionAdapter(new DummyPermissionManager());
		return userPermissionAdapter;
	}
	
    /**
     * method for providing the ImageIcon
     * to be shown on panels and dialogs for
     * graphical identification of the application
     * @return the logo icon, null by default
     */
    public ImageIcon getLogoIcon(){
    	return null;
    }
    
    /**
     * method for providing the logo string
     * @return the logo text, null by default
     */
    public String getLogoText(){
    	return null;
    }
    
    public ImageIcon getMinimizedIcon(){
    	return null;
    }



	/**
	 * method to create an editorPanel for a specific ClassLabel
	 * from the Mainframe's default hierarchy
	 * @param classIdent the class identification string
	 * @return specific editor panel
	 */
	@Override
	public EditorPanel getEditorPanel(final String classIdent) {
		// Looks up the per-class GUI factory by the name classIdent + "GUIFactory", e.g.
		// "a.b.Part" becomes "a.b.PartGUIFactory". If no instance is returned, the result is null,
		// so callers must handle a missing panel.
		TalriRoClassLoader.setUseErrorDisplay(true);
		final GUIFactory<IHierarchy> gui = (GUIFactory<IHierarchy>) TalriRoClassLoader.getInstanceFor(classIdent+"GUIFactory");
		return (gui != null) ? gui.getEditorPanel() : null;
	}
	
	/**
	 * method to create an editorPanel for a specific object
	 * from the MainFrame's default hierarchy
	 * @param node
	 * @return specific editor panel
	 */
	@Override
	public EditorPanel getEditorPanel(final IHierarchy node) {
		// node must not be null; only its class ident is used.
		return getEditorPanel(node.getClassIdent());
	}

	
	/**
	 * the factory method to create an edit dialog for a specific ClassLabel
	 * from the MainFrame's programm hierarchy
	 * @param classIdent the class identification string
	 * @param parentFrame componentperent frame to be assigned to the dialog
	 * @param dialogTitle the dialog's title
	 * @param isModal if the edit dialog shall be modal
	 * @return a newly created NavigatorEditDialog
	 */
	@Override
	public EditDialog getEditDialog(final String classIdent, final Frame parentFrame, final String dialogTitle, final boolean isModal){
		// classIdent is not used here; this always builds a plain NavigatorEditDialog.
		return new NavigatorEditDialog(parentFrame, dialogTitle, isModal);
	}

	
	/**
	 * the factory method to create an edit dialog as needed for a specific hierarchy's domain object
	 * from the Navigator's hierarchy
	 * @param hierarchyObj a {@link IHierarchy}
	 * @param parentFrame componentperent frame to be assigned to the dialog 
	 * @return a newly created dialog from NavigatorEditDialog
	 */
	public EditDialog getEditDialog(IHierarchy hierarchyObj, Frame parentFrame, final boolean isModal){
		final String classIdent = hierarchyObj.getClassIdent();
		// The title is the class label plus " Editor", e.g. label "Part" gives "Part Editor".
		return getEditDialog(classIdent, parentFrame, hierarchyObj.getClassLabel()+" Editor", isModal);
	}

	
	/**
	 * the factory method to create a view panel from a specific ClassLabel
	 * from the MainFrame's program hierarchy
	 * @param classIdent the class identification string
	 * @return specific view panel
	 */
	@Override
	public ViewPanel getViewPanel(final String classIdent) {
		TalriRoClassLoader.setUseErrorDisplay(true);
		// Uses the same name lookup as getEditorPanel(String); null if no GUI factory instance is
		// returned.
		final GUIFactory<IHierarchy> gui = (GUIFactory<IHierarchy>) TalriRoClassLoader.getInstanceFor(classIdent+"GUIFactory");
		return (gui != null) ? gui.getViewPanel() : null;
	}
	

	/**
	 * the factory method to create a view panel  for a domain object
	 * from the program hierarchy
	 * @param hierarchyObj a IHierarchy object
	 * @return specific viewPanel
	 */
	public ViewPanel getViewPanel(IHierarchy hierarchyObj){
		return getViewPanel(hierarchyObj.getClassIdent());
	}


	
	/**
	 *  get the actions for a specific Class from the MainFrame's hierarchy
	 * @param classIdent the class identification string
	 * @param target the target node
	 * @return list of actions
	 * 
	 */
	@Override
	public List<IAction> getActions(final String classIdent, final IHierarchy target) {
		TalriRoClassLoader.setUseErrorDisplay(true);
		// Returns null, not an empty list, when no GUI factory instance is returned.
		final GUIFactory<IHierarchy> gui = (GUIFactory<IHierarchy>) TalriRoClassLoader.getInstanceFor(classIdent+"GUIFactory");
		return (gui != null) ? gui.getActions(target) : null;
	}
	/**
	 * @return the about panel, null by default
	 */
	@Override
	public JPanel getAboutPanel(){
		return null;
	}
	
	/**
	 * provide the application's name to be shown in several places
	 * @return the application's name
	 */
	@Override
	public String getApplicationName(){
		return APPLICATION_NAME;
	}
	/**
	 * provide the application's short name to be shown in several places
	 * @return the application's short name
	 */
	public String getApplicationShortName(){
		return getApplicationName();
	}
	
	/**
	 * get the hierarchy that contains the bookmarks
	 * @return the bookmarks-hierarchy
	 */
	@Override
	public IHierarchy getBookmarksRoot(){
		return null;
	}
	
	/**
	 * gets overwritten if bookmarks are not local
	 * 
	 */
	@Override
	public void getAllBookmarksFromServer(IHierarchy bookmarksRoot){
		/* this method implements getAllBookmarksFromServer for the case of
		 * having the bookmarks local, that are already present in the
		 * BookmarksRoot-Hierarchy => do nothing
		 * 
		 * if there are not local bookmarks, than bookmarks must be fetched
		 * from server and must be inserted into the given bookmarks
		 */
	}


	/**
	 * query if bookmarks shall be inserted as menu items in the file menu
	 * @return true if added to menu
	 */
	@Override
	public boolean isBookmarksInMenu(){
		return true;
	}

	/**
	 * maximal number of selected nodes in the selection table of a navigator
	 * @return the max number of selected nodes
	 */
	@Override
	public int getMaxSelection(){
		// Caps the navigator's selection table at 500 nodes.
		return 500;
	}

	/**
	 * returns a list of JMenu objects that are specific to this instance
	 * and shall be integrated to the navigator's menu
	 * 
	 * @return a list of JMenu objects, empty by default
	 */
	@Override
	public List<JMenu> getSpecificJMenus(){
		return Collections.emptyList();
	}
	
	/**
	 * this method gets called immediately after a successful login
	 */
	@Override
	public void postLogin() {
	}
	
	/**
	 * logs out via the permission adapter
	 */
	@Override
	public void shutdown() {
		// getPermissionAdapter creates a new adapter here, so logout runs on that new adapter and
		// not on one handed out earlier.
		PermissionAdapter pa = getPermissionAdapter();
		pa.logout();
	}

	/**
	 * logs out via the attached permission adapter and releases it
	 */
	@Override
	public void terminate() throws Exception {
		// Requires an adapter attached by an earlier getPermissionAdapter call. Because the field
		// is cleared below, a second terminate finds null.
		userPermissionAdapter.logout();
		userPermissionAdapter = null;
	}


	/**
	 * @return a terminator for shutdown
	 */
	@Override
	public ITerminator getTerminator(){
		// Builds a new terminator on each call from the current APPLICATION_NAME; the inherited
		// terminator field is not read.
		return new DefaultTerminator(APPLICATION_NAME, log4j);
	}
}
