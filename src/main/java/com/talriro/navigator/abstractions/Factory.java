package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.utility.ITerminator;

import java.awt.Frame;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * An abstract factory, that must be used by the application
 * to customize some domain specific aspects of the navigator / navigatorpanel
 * 
 * @param <H>
 *
 */

public abstract class Factory<H extends IHierarchy> {


	/**
	 * Null until a subclass attaches one; the base getPermissionAdapter returns it unchanged.
	 */
	protected PermissionAdapter userPermissionAdapter;

	/**
	 * Null unless a subclass sets it; the base getTerminator returns it as it is.
	 */
	protected ITerminator terminator;
	
	
	/**
	 * The permission adapter for access to permission information.
	 * Needed by navigator and navigator panel.
	 * To be overwritten by specific factory
	 */
	/**
	 * @return the permission adapter attached to this factory
	 */
	public PermissionAdapter getPermissionAdapter() {
		// May return null when no adapter has been attached.
		return userPermissionAdapter;
	}
	
    /**
     * method for providing the ImageIcon
     * to be shown on panels and dialogs for
     * graphical identification of the application
     * @return the logo icon
     */
    public abstract ImageIcon getLogoIcon();
    
    /**
     * method for providing the logo string
     * @return the logo text
     */
    public abstract String getLogoText();
    
    
    /**
     * Icon used for the minimized state; subclasses may return null.
     */
    public abstract ImageIcon getMinimizedIcon();

	/**
	 * method to create an editorPanel for a specific ClassLabel
	 * from the Mainframe's default hierarchy
	 * @param classIdent the class identification string
	 * @return specific editor panel
	 */
	public abstract EditorPanel getEditorPanel(String classIdent);
	
	/**
	 * method to create an editorPanel for a specific object
	 * from the MainFrame's default hierarchy
	 * @param domainObject
	 * @return specific editor panel
	 */
	public abstract EditorPanel getEditorPanel(H domainObject);

	
	/**
	 * the factory method to create an edit dialog for a specific ClassLabel
	 * from the MainFrame's programm hierarchy
	 * @param classIdent the class identification string
	 * @param parentFrame componentperent frame to be assigned to the dialog
	 * @param dialogTitle the dialog's title
	 * @param isModal if the edit dialog shall be modal
	 * @return a newly created dialog
	 */
	public abstract EditDialog getEditDialog(String classIdent,
									Frame parentFrame, String dialogTitle,
									boolean isModal);
	
	/**
	 * the factory method to create an edit dialog as needed for a specific hierarchy's domain object
	 * from the Navigator's hierarchy
	 * @param domainObject a {@link IHierarchy}
	 * @param parentFrame componentperent frame to be assigned to the dialog 
	 * @return a newly created dialog
	 */
	public abstract EditDialog getEditDialog(H domainObject, Frame parentFrame, final boolean isModal);

	/**
	 * the factory method to create a view panel from a specific ClassLabel
	 * from the MainFrame's program hierarchy
	 * @param classIdent the class identification string
	 * @return specific view panel
	 */
	public abstract ViewPanel getViewPanel(String classIdent);

	/**
	 * the factory method to create a view panel  for a domain object
	 * from the program hierarchy
	 * @param domainObject a {@link IHierarchy} object
	 * @return specific viewPanel
	 */
	public abstract ViewPanel getViewPanel(H domainObject);

	/**
	 *  get the actions for a specific Class from the MainFrame's hierarchy
	 * @param classIdent the class identification string
	 * @param target the target node
	 * @return list of actions
	 */
	public abstract List<IAction> getActions(String classIdent, H target);
	
	/**
	 * Root node of the hierarchy shown by the navigator; no default is given here.
	 */
	public abstract H getHierarchyRoot();

	/**
	 * @return the about panel
	 */
	public abstract JPanel getAboutPanel();
	
	/**
	 * Initialization entry point; any failure is passed to the caller as an exception.
	 */
	public abstract void init() throws Exception;

	/**
	 * this method gets called immediately after a successful login
	 */
	public abstract void postLogin();
	

	/**
	 * provide the application's name to be shown in several places
	 * @return the application's name
	 */
	public abstract String getApplicationName();
	
	/**
	 * provide the application's short name to be shown in several places
	 * @return the application's short name
	 */
	public abstract String getApplicationShortName();
	
	
	
	/**
	 * get the hierarchy that contains the bookmarks
	 * @return the bookmarks-hierarchy
	 */
	public abstract H getBookmarksRoot();

	
	/**
	 * gets overwritten if bookmarks are not local
	 * 
	 */
	public abstract void getAllBookmarksFromServer(H h);
	
	
	/**
	 * query if bookmarks shall be inserted as menu items in the file menu
	 * @return true if added to menu
	 */
	public abstract boolean isBookmarksInMenu();


	/**
	 * maximal number of selected nodes in the selection table of a navigator
	 * @return the max number of selected nodes
	 */
	public abstract int getMaxSelection();

	
	/**
	 * returns a list of JMenu objects that are specific to this instance
	 * and shall be integrated to the navigator's menu
	 * 
	 * @return a list of JMenu objects
	 */
	public abstract List<JMenu> getSpecificJMenus();
	
	/**
	 * Unlike terminate, this cannot throw checked exceptions.
	 */
	public abstract void shutdown();

	/**
	 * method to cleanup
	 * @throws Exception 
	 */
	public abstract void terminate() throws Exception;
	


	
	
	/**
	 * @return a terminator for shutdown
	 */
	public ITerminator getTerminator(){
		return terminator;
	}
	
}
