package com.talriro.navigator.hierarchy;

import com.talriro.jfc.utility.ColumnSettings;
import com.talriro.jfc.utility.DefaultCamTableEntry;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.jfc.utility.TableFilter;
import com.talriro.jfc.utility.TableSettings;
import com.talriro.navigator.abstractions.Factory;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.ui.DeletedObjectSettings;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.utility.PermRight;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Division;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.ua.UserPermissionManager;
import com.talriro.utility.ExceptionWrapper;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 *  The <code>DefaultIHierarchyImpl</code> class provides some basic functionalities
 *  for any implemantation of {@link IHierarchy}.<br>
 *
 *  The class can be used as a superclass for users implementation of IHierarchy.
 */
public abstract class DefaultIHierarchyImpl<H extends IHierarchy> extends DefaultCamTableEntry implements IHierarchy {

	protected List<H> children = null;
	
	protected List<H> cached_childrenInTree = new ArrayList<H>();
	
	protected int childrenSize = 0;

	protected String label = null;
	
	private H parent = null;
	
	protected List<IHierarchyChangeListener> listeners = null;

	protected boolean childrenCached = false;
	
	protected boolean childrenInTreeCached = false;
	
	protected boolean detailsCached = false;
	
	/**
	 * Simple filter flags, which can be used by subclasses.
	 * <p>
	 * This is very simple implementation, which may be replaced if your object need
	 * better filtering.
	 */
	protected int updateFlags = 0;
	
	/** The owner of this instance. */
	private User owner  = new User("DEFAULT_USER");
	
	/** The division for which this object is visible. */
	private Division division = Division.NO_DIVISION;
	
	/** Default empty string for <code>getToolTipText()</code>. */
	private static final String EMPTY_STRING = "";
	
	/** Settings for this hierarchy. */
	private TableSettings tableSettings = new TableSettings(null, null, 3, SystemColor.windowText, null, null);
	
	
	/**
	 *  Constructor for the DefaultIHierarchyImpl object
	 *
	 *@param  aLabel  The label of this entry as shown in the tree navigator.
	 */
	public DefaultIHierarchyImpl(String aLabel) {
		// The lists are created here, so children and listeners are non-null after construction.
		children = new ArrayList<H>();
		listeners = new ArrayList<IHierarchyChangeListener>();
		// No row height as default.
		tableSettings.setRowHeight(null);
		// The label is returned by getClassLabel() and toString().
		label = aLabel;
	}

	/**
	 * Changes the state of the children flag.
	 * @param status The status to be set to.
	 */	
    public void setChildrenCached(boolean status) {
        childrenCached = status;
    }

    /**
     * Status flag that tells if children where already fetched.  
     * @return true if children are cached, false if not.
     */
    public boolean isChildrenCached() {
    	return childrenCached;
    }
    
    /**
     * Changes the state of the details cached flag.
     * @param status The status to be set to.
     */	
    public void setDetailsCached(boolean status) {
        detailsCached = status;
    }

    /**
     * Status flag that tells if details of the hierarchy obhjects 
     * were already fetched.  
     * @return true if details are cached, false if not.
     */
    public boolean isDetailsCached() {
    	return detailsCached;
    }
    
	/**
	 *  Returns the parent of this hierarchy element.
	 *
	 *@return    The parent value
	 */
	public H getParent() {
		return parent;
	}

	/**
	 * @see IHierarchy#setParent(IHierarchy)
	 */
	public void setParent(IHierarchy pParent) {
		// H is erased to IHierarchy, so this cast never fails at runtime. A wrong type shows up
		// only where the parent is used as H.
		parent = (H)pParent;
	}
	
	public void forgetDetails() {
		setDetailsCached(false);
	}
		
	/**
	 * Forget the list of children.
	 * If one of the children is cache somewhere else, it might not the same instance
	 * as in a call of <code>getChildren</code> later on.
	 */
	public void forgetChildren() {
		// The old lists are cleared before they are replaced, so anyone still holding them sees
		// them empty rather than stale.
		if (children != null) {
			children.clear();
			// create a new instance, in case others have the old one.
			children = new ArrayList<H>();
			// childrenSize is tracked by add, remove and forget. getChildNum() counts the list
			// instead.
			childrenSize = 0;
		}
		setChildrenCached(false);
		if (cached_childrenInTree != null) {
			cached_childrenInTree.clear();
			// create a new instance, in case others have the old one.
			cached_childrenInTree = new ArrayList<H>();
		}
		// Both flags are reset, so the next getChildNum() or getChildrenInTree() fetches again
		// through getChildren().
		childrenInTreeCached = false;
	}	
	
	/**
	 * Adds the child and notifies the listeners.
	 * 
	 * @param child The child to be added.
	 * @see IHierarchy#addChild(IHierarchy)
	 */
	public void addChild(IHierarchy child) {
		// Unchecked cast as in setParent. The child is added with notification.
		addChild((H)child, true);
	}


	/**
	 * The index sent with the added event is the child's position among in-tree children when the
	 * child is in the tree, and among all children otherwise. If several entries are equal,
	 * indexOf finds the first one, not necessarily the one just added.
	 */
	public void addChild(H child, boolean notify) {
		if (child == null) return;
		child.setParent(this);
		children.add(child);
		childrenSize++;
        // Marks the children as fetched, so a later getChildNum() counts this list instead of
        // replacing it with getChildren().
        setChildrenCached(true);
        if (notify) {
        	// default index computation. Index is currently the last element.
        	int indexOfChild = children.indexOf(child);
        	if (child.isInTree()) {
        		if (childrenInTreeCached) {
        			cached_childrenInTree.add(child);        		   		
        		}else {
        			// The in-tree list is built from scratch here. children already contains the
        			// new child, so the rebuilt list includes it in order.
        			cached_childrenInTree.clear();
        			for (int i = 0; i < children.size(); i++) {
        				 if (children.get(i).isInTree()) {
        					 cached_childrenInTree.add(children.get(i));
        				 } 
        			}      			    			
        			childrenInTreeCached = true;
        		}
        		indexOfChild = cached_childrenInTree.indexOf(child);
        	}
			fireAdded(child, indexOfChild);
        } else if (childrenInTreeCached && child.isInTree()) {
        	// Without an event the in-tree list still has to hold the new child.
        	cached_childrenInTree.add(child);
        }
	}

	/**
	 * The default Implementation is implemented usng <code>getChildren()</code>
	 * @return list of childrento be shown in the tree
	 * 
	 * @see IHierarchy#getChildrenInTree()
	 */
	public List<H> getChildrenInTree() {
		// When the cached flag is set, the list is returned without checking whether getChildren()
		// would now give something different. forgetChildren() is the way to force a rebuild.
		if (childrenInTreeCached) {
			return cached_childrenInTree;
		} else {
			try {
			    List<H> allChildren;
				// The default getChildren() returns the children field, so the in-tree list is
				// then built from that same list.
				allChildren = getChildren();
				if (allChildren != null) {
					for (int i = 0; i < allChildren.size(); i++) {
						H child = allChildren.get(i);
						if (child.isInTree()) {
							cached_childrenInTree.add(child);        		   		
						}
					}
				}
				// The flag is set only after a full pass. If getChildren() fails, the error is
				// shown, the list collected so far is returned, and the next call tries again.
				childrenInTreeCached = true;
			}
			catch (org.omg.CORBA.UserException ex) {
				Navigator.getErrorCode().displayException(ex, "errors", null,
					Navigator.getLocalization().getBasicText("error"), null);				
			}
			catch(Exception exx) {
				Navigator.getErrorCode().displayException(exx, "errors", null,
					Navigator.getLocalization().getBasicText("error"), null);				
			}
			return cached_childrenInTree;

		} 
	}

	/**
	 * The default Implementation is implemented usng <code>getChildren()</code>
	 * @return list of children to be shown in the view window
	 * 
	 * @see IHierarchy#getChildrenInView()
	 */
	public List<H> getChildrenInView() {
    	try {
    		return getChildren();
    	} catch (Exception e) {
    		// The checked exception is wrapped, because this method declares none.
    		throw new ExceptionWrapper(e);
    	}
	}

	
	/**
	 *  Removes a child from the hierarchy tree.
	 *  As the <code>DefaultIHierarchyImpl</code> object is not connected in any way 
	 *  to a server, this mehtod acts only on htis instance without update to a server.
	 *
	 *@param  child  the child to remove
	 */

	public void removeChild(IHierarchy child) {
		if (child == null) return;

		// contains, indexOf and remove use equals(), so an equal but different instance is also
		// removed.
		if (children.contains(child)) {
        	// This stays the position among all children unless the child is found in the built
        	// in-tree list. For example, with three children where only the last is in the tree
        	// and the cache is built, removing it reports 0 instead of 2.
        	int indexOfChild = children.indexOf(child);
			children.remove(child);
			childrenSize--;
        	if (child.isInTree() && cached_childrenInTree.contains(child)) {
        		indexOfChild = cached_childrenInTree.indexOf(child);
				cached_childrenInTree.remove(child);
        	}			
            // This node is passed as the parent, because the event is forwarded to the root and
            // the root would otherwise not know where the child was.
            fireRemoved(child, this, indexOfChild);
		}
	}

	/**
	 *  Count the number of children from the list.
	 *  Errors while fetching the children are displayed.
	 *
	 *@return    The number of children
	 */
	public int getChildNum() {		
        if (!isChildrenCached()) {
        	try {
        		// The default getChildren() returns children itself. A subclass may return a new
        		// list, which then replaces children; a null result counts as 0. On failure the
        		// previous list is kept and counted. This method does not set the cached flag, and
        		// childrenSize is not updated here.
        		children = getChildren();
        	}
        	catch (org.omg.CORBA.UserException ex) {
				Navigator.getErrorCode().displayException(ex, "errors", null,
					Navigator.getLocalization().getBasicText("error"), null);				
        	}
        	catch(Exception exx) {
				Navigator.getErrorCode().displayException(exx, "errors", null,
					Navigator.getLocalization().getBasicText("error"), null);				
        	}
       	}
		// A null list counts as no children.
		return children == null ? 0 : children.size();
	}

	/**
	 *  Count the total number of children, including those not directly
	 *  displayed in the tree.
     * 
     * <p><b>Note:</b> The implementaion is form the {@link DefaultIHierarchyImpl}
     * and returns <code>getChildNum()</code>. 
     * Subclasses which have a smarter implementation of counting should override this
     * method.
     * 
	 * @return The total number of children including not directly displayed in the tree.
	 */
	public int getTotalChildNum() {
    	// This is the same as getChildNum() unless a subclass overrides it.
    	return getChildNum();
   	}


	
	/**
	 * <p><b>Note:</b> The implementaion is form the {@link DefaultIHierarchyImpl}. Subclasses
	 * which want to be updaTable on the server should override this method.
	 * 
	 * @see com.talriro.navigator.hierarchy.IHierarchy#update(com.talriro.navigator.hierarchy.IHierarchy)
	 */
	public void update(IHierarchy clone)  throws org.omg.CORBA.UserException {
		return;
	}
	
	
	// ------------------------------------------------------------------------------------------------------------
	//--- Listener Implementation Code
	// ------------------------------------------------------------------------------------------------------------
	/**
	 * Do NOT! reimplement this method to change the way listeners are
	 * working.
	 * Instead make sure that the instance of listener dispatch the events
	 * probably.
	 * 
	 * @see IHierarchy#addIHierarchyChangeListener(IHierarchyChangeListener)
	 */
	public void addIHierarchyChangeListener(IHierarchyChangeListener l) {
		// Listeners are kept only at the root. Every add, remove and fire call walks up the parent
		// chain. Listeners added to a node before it gets a parent stay in that node's own list
		// and no longer get events once a parent is set.
		if (parent != null) {
			parent.addIHierarchyChangeListener(l);
		} else {
			// Duplicates are not checked, so a listener added twice is notified twice.
			listeners.add(l);
		}
	}
	
	/**
	 * Do NOT! reimplement this method to change the way listeners are
	 * working.
	 * Instead make sure that the instance of listener dispatch the events
	 * probably.
	 * 
	 * @see IHierarchy#removeIHierarchyChangeListener(IHierarchyChangeListener)
	 */
	public void removeIHierarchyChangeListener(IHierarchyChangeListener l) {
		if (parent != null) {
			parent.removeIHierarchyChangeListener(l);
		} else if (listeners.contains(l)) {
			// This removes only the first matching entry.
			listeners.remove(l);
		}
	}
	

    /**
     * Method to fire updated events, this class will dispatch it to 
     * the IHierarchyChangeListeners implementing instances. It is passed through the
     * root node, which keeps the cache of IHierarchyChangeListener instances. 
     * 
     * @see IHierarchy#fireUpdated(IHierarchy, int)
     * @param which the hierarchy which has been updated.
     * @param index The index of the updated child.
     */
    public void fireUpdated(IHierarchy which, int index) {
		if (parent != null) {
			parent.fireUpdated(which, index);
		} else if (listeners != null) {
    		for (int i = 0; i < listeners.size(); i++) {
    			listeners.get(i).updated(which, index);
    		}
    	}
	}


	/**
	 * Method to fire removed events, this class will dispatch it to 
	 * the IHierarchyChangeListeners implementing instances. It is passed through the
	 * root node, which keeps the cache of IHierarchyChangeListener instances.
	 * 
	 * @see IHierarchy#fireRemoved(IHierarchy, IHierarchy, int)
	 * @param child the hierarchy child being removed.
	 * @param parent the parent of the hierarchy child being removed.
	 * @param index the index of the removed child.
	 */
	public void fireRemoved(IHierarchy child, IHierarchy parent, int index) {
		// The parameter parent shadows the field, so the field must be named as this.parent here.
		if (this.parent != null) {
			this.parent.fireRemoved(child, parent, index);
		} else if (listeners != null){
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).removed(child, parent, index);
			}
		}
	}
	
	/**
	 * Method to fire added events, this class will dispatch it to 
	 * the IHierarchyChangeListeners implementing instances. It is passed through the
	 * root node, which keeps the cache of IHierarchyChangeListener instances. 
	 * 
	 * @see IHierarchy#fireAdded(IHierarchy, int)
	 * @param child the hierarchy child being added
	 * @param index the index of the added child.
	 */
	public void fireAdded(IHierarchy child, int index) {		
		if (this.parent != null) {
			this.parent.fireAdded(child, index);
		} else if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).added(child, index);
			}
		}
	}

	/**
	 *  returns possible children classes: here none
	 *
	 *@return    null
	 */
	public List<H> getChildPrototypes() {
		return null;
	}

	/**
	 *  returns possible children classes for new entries, here the result of
	 *  <code>getChildPrototypes()</code>
	 *
	 *@return    List of possible children
	 */
	public List<H> getChildPrototypesForNew() {
		return getChildPrototypes();
	}

	/**
	 *  Returns an identification string, here always "DefaultIHierarchyImpl". This identificator
	 *	is used to distinguish between the different classes to paste files. 
	 *
	 *@return    The class identificator
	 */
	public String getClassIdent() {
		return "DefaultIHierarchyImpl";
	}

	/**
	 *  Returns the label of the node, which is displayed in the tree.
	 *  If the label of an entry changes, the fireUpdated method should be called
	 *	for an update in the tree entry.
	 *
	 *@return    the label of the node
	 */
	public String getClassLabel() {
		return label;
	}

	/**
	 *  gives the Tostring-value, which is an alternative way to get the class label
	 *
	 *@return    The class label value
	 */
	public String toString() {
		return getClassLabel();
	}


	
	/**
	 * Subclass should implement this method.
	 * 
	 * @throws UserException in case a remote call fails.
	 * @return the list of children.
	 */
	public List<H> getChildren() throws org.omg.CORBA.UserException {
		return children;
	}

	/**
	 * This default implementation is empty.
	 */
	public void delete() throws org.omg.CORBA.UserException {
	}

	/**
	 * This default implementation calls <code>delete()</code>. It just return 1 
	 * as return code. Subclasses that hardly rely on the return values can overwrite this method.
	 * 
	 * @see IHierarchy#delete(int)
	 * @see #delete()
	 */
	public int delete(int obtainedRights) throws org.omg.CORBA.UserException {
		delete();
		// obtainedRights is not used, and 1 is returned whatever delete() does.
		return DELETE_SUCCESS;
	}

	/**
	 * This default implmenatation is empty.
	 */
	public void update() throws org.omg.CORBA.UserException {
	}

	/**
	 * This default implmenatation is empty.
	 */
	public void insert() throws org.omg.CORBA.UserException {
	}

	/**
	 * This default implmenatation is empty.
	 */
	public void fetchDetails() throws org.omg.CORBA.UserException {
	}

	/**
	 * This default implmenatation is "true".
	 */
	public boolean isParent() {
		return true;
	}
	
	/**
	 * This default implmenatation is "true".
	 */
	public boolean isEditable() {
		return true;
	}

	/**
	 * This default implementation is "true".
	 */
	public boolean isRemoveable() {
		return true;
	}
	
	/**
	 * This default implementation is as the method isInView().
	 */
	public boolean isViewable() {
		// Overriding isInView() also changes this.
		return isInView();
	}


	/**
	 * This default implmenatation is as the method isParent();
	 */
	public boolean isInTree() {
		// Overriding isParent() also changes which children appear in the in-tree list.
		return isParent();
	}	
	
	/**
	 * This default implmenatation is "true".
	 */
	public boolean isInView() {
		return true;
	}	
	
	/**
	 * This default implementation is "false".
	 */
	public boolean isPrintable() {
		return false;
	}
	
	/**
	 * This default implementation is "false".
	 */
	public boolean isPersistent() {
		return false;
	}

	/**
	 * This default implementation is "false".
	 */
	public boolean isLink() {
		return false;
	}

	/**
	 * This default implementation is "false".
	 */
	public boolean isFixed() {
		return false;
	}
	
	/**
	 * This default implementation is "false".
	 */
	public boolean isVersioned() {
		return false;
	}
	
	/**
	 * This default implementation is "false".
	 */
	public boolean isValidable() {
		return false;
	}
	
	
	/**
	 * This default implementation is "false".
	 */
	public boolean isLockable() {
		return false;
	}
	
	/**
	 * This default implementation is "false".
	 */
	public boolean isMoveable() {
		return false;
	}
		
	/**
	 * This default implementation is "false".
	 */
	public boolean isCopyable() {
		return false;
	}
		
	/**
	 * This default implementation is "true".
	 */
	public boolean isPasteable() {
		return true;
	}
	
	/**
	 * This default implementation is "false".
	 */
	public boolean isForwardScrollable() {
		return false;
	}
	
	/**
	 * This default implementation is "false".
	 */
	public boolean isBackwardScrollable() {
		return false;
	}
	
	/**
	 * This default implementation is empty and just return "1".
	 */
	public int scroll(ScrollDir dir) {
		return 1;
	}		

	/**
	 * Clones the hierarchy element. <b>Warning:</b>
	 * This method does not copy the children of an hierarchy element; the clone
	 * starts with an empty, not cached list of children.
	 * 
	 *@return    the clone
	 * @throws RuntimeException if the implementing class doesn't implement
	 * Cloneable.
	 */


	public DefaultIHierarchyImpl<H> clone() {
		try {
			DefaultIHierarchyImpl<H> copy = (DefaultIHierarchyImpl<H>)super.clone();
			// super.clone() is shallow, so the copy still holds the original's children and
			// in-tree lists. Fresh lists must be assigned before forgetChildren(), or that call
			// would clear the original's lists as well. Parent, owner, division and table settings
			// stay shared with the original.
			copy.children = new ArrayList<H>();
			copy.cached_childrenInTree = new ArrayList<H>();
			copy.forgetChildren();

			if (listeners != null) {
				// The copy gets its own listener list with the same listener instances, so
				// registering on the clone does not change the original's list.
				copy.listeners = new ArrayList<IHierarchyChangeListener>(listeners);
			}
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException("DefaultIHierarchyImpl should implement Cloneable");
		}
	}
    
	/**
	 * This implementation returns an empty string.
	 * 
	 * @see com.talriro.jfc.utility.ICamTableEntry#getColumnValue(int)
	 */
	public Object getColumnValue(int anIndex) {
		return EMPTY_STRING;
	}
    
	/**
	 * This implementation does nothing.
	 * 
	 * @see com.talriro.jfc.utility.ICamTableEntry#setColumnValue(Object, int)
	 */
	public void setColumnValue(Object newValue, int anIndex) {
		// nothing because getColumnValue always returns empty string
	}
    
	/**
	 * Always returns false.
	 * 
	 * @see com.talriro.jfc.utility.ICamTableEntry#isColumnValueEditable(int)
	 */
	public boolean isColumnValueEditable(int anIndex) {
		return false;
	}
    
	/**
	 * This implementation returns null;
	 * 
	 * @see com.talriro.jfc.utility.ICamTableEntry#getColumnHeaders()
	 */
	public String[] getColumnHeaders() {
		return null;
	}
    
	/**
	 * This implementation returns names from the parents' column headers.
	 * 
	 * @throws RuntimeException if parent is null or if parent is not subclass
	 * of <code>DefaultIHierarchyImpl</code>
	 * 
	 * @see com.talriro.jfc.utility.ICamTableEntry#getColumnName(int)
	 */
	public String getColumnName(int col) {
		if (getParent() == null) {
			throw new RuntimeException("Parent is null in " + this.getClass().getName() + ".getColumnName()");
		}
		if (!(getParent() instanceof DefaultIHierarchyImpl<?>)) {
			throw new RuntimeException("Parent is not subclass of DefaultIHierarchyImpl; does not have getColumnHeaders()");
		}
		// Relies on the parent overriding getColumnHeaders(). The default returns null, which
		// raises a NullPointerException here. A col outside the header array raises
		// ArrayIndexOutOfBoundsException.
		return ((DefaultIHierarchyImpl<?>) getParent()).getColumnHeaders()[col];
	}
    
	/**
	 * This implementation returns column size of the parent.
	 * 
	 * @throws RuntimeException if parent is null or if parent is not subclass
	 * of <code>DefaultIHierarchyImpl</code>
	 * 
	 * @see com.talriro.jfc.utility.ICamTableEntry#getColumnCount()
	 */
	public int getColumnCount() {
		if (getParent() == null) {
			throw new RuntimeException("Parent is null in " + this.getClass().getName() + ".getColumnCount()");
		}
		if (!(getParent() instanceof DefaultIHierarchyImpl<?>)) {
			throw new RuntimeException("Parent is not subclass of DefaultIHierarchyImpl; does not have getColumnHeaders()");
		}
		// Same precondition as getColumnName: the parent's headers must not be null.
		return ((DefaultIHierarchyImpl<?>) getParent()).getColumnHeaders().length;
	}
    
	/**
	 * Returns a new prototype for elements in this table.
     * <b>Note:</b> this method calls <code>getChildPrototypes()</code> to create the 
     * prototypes. The details of the prototype are cached.
     * 
	 * @return An <code>ICamTableEntry</code> representing the class of elements in this table.
	 * @throws RuntimeException if no child prototype is available.
	 * 
	 * * @see com.talriro.jfc.utility.ICamTableEntry#getTableEntryPrototype()
	 */
	public ICamTableEntry getTableEntryPrototype() {
		List<H> prototypes = getChildPrototypes();
		// Both a null list and an empty list lead to the exception. With the default
		// getChildPrototypes() this always throws.
		if (prototypes == null || prototypes.size() == 0) throw new RuntimeException("No default prototype found in " + this.getClass());
		// The first prototype is marked as having its details cached, so it is not fetched. The
		// same instance is returned.
		H prototype = prototypes.get(0);
		prototype.setDetailsCached(true);
		return prototypes.get(0);
	}	

    /**
     * To retrieve the filter that is set for the Table. This method calls
     * the parents <code>getTableFilter()</code>.
     *
     * @return The filter that determines the display elements in the table
     */
	public TableFilter getTableFilter() {
		// Walks up to the root. The root returns null unless a subclass overrides this.
		if (parent != null) return parent.getTableFilter();
		return null;
	}

	/**
	 *  Accepts a child if one of the child prototypes has the same class ident.
	 *
	 * @param child the child to insert.
	 *@return    bool value if child is acceptable
	 */
	public boolean acceptChild(IHierarchy child) {			
        if (child == null) return false;
        
        IHierarchy candidate = null;
		boolean found = false;
        
        // With the default getChildPrototypes() returning null, every child is rejected. Only
        // class idents are compared, not classes.
        List<H> childPrototypes = getChildPrototypes();
    	if (childPrototypes != null) {
        	for (int i = 0; i < childPrototypes.size(); i++) {
        		candidate = childPrototypes.get(i);
        		if (candidate.getClassIdent().equals(child.getClassIdent())) {
        			found = true;
        			break;
        		}
        	}
    	}
		return(found);
	}
	
	/**
	 * @see IHierarchy#acceptChild(IHierarchy, boolean)
	 */
	public boolean acceptChild(IHierarchy child, boolean displayReason) {
		// displayReason is not used here.
		return acceptChild(child);
	}
	
	/**
     * Returns the name to be used for the hierarchy when the object is 
     * saved externally using the serialization. The default implementation of
     * this method return a string build out of "$" + getClassIdent() and replacing
     * invalid ocharacters for file names by '_' 
     * 
     * @see IHierarchy#getSerializationName()
     * @return the name to serialize the object.
     */
	public String getSerializationName() {
		// For example, a class ident of a/b'c gives "$a_b_c". The default gives
		// "$DefaultIHierarchyImpl". Only the four characters below are replaced.
		String result = "$" + getClassIdent();
       
		result = result.replace('/', '_');
		result = result.replace('\\', '_');
		result = result.replace('"', '_');
		result = result.replace('\'', '_');
       	return result;
	}

	/**
	 * This implementation does nothing.
	 */
	public void clean() {
		
	}
    
	/**
	 * This implementation does nothing.
	 */
	public void cleanForExit() {
		
	}
    

	/**
	 * This implementation does nothing.
	 */
	public void treeFocusLost() {
	}

	/** 
	 * This implementation returns null. 
	 */
	public IAutomationAction[] getAutomationActions() {
		return null;
	}

	/** 
	 * This implementation does not compare elements and returns null.
	 */
	public String[] compare(IHierarchy obj) {
		return null;
	}

	/**
	 * This implementation does nothing.
	 */
	public void setMoved(boolean moved) {
	}


	/**
	 * returns Integer.MIN_VALUE
	 * @see com.talriro.navigator.hierarchy.IHierarchy#getId().
	 */
	public int getId() {
		return Integer.MIN_VALUE;
	}	
    
	/**
	 * This implementation returns false.
	 */
	public boolean isBookmarkable() {
		return false;
	}
    
	/**
	 * This empty implementation does nothing.
	 */
	public void setBookmark(IHierarchy theParent,
			Hashtable<String, IHierarchy> bmParentHolder) throws UserException {
		// shall be overwritten where applicable.
	}

	/**
	 * returns false.
	 * @see com.talriro.navigator.hierarchy.IHierarchy#canGoTo()
	 */
	public boolean canGoTo() {
		return false;
	}

	/**
	 * empty implementation.
	 * @see com.talriro.navigator.hierarchy.IHierarchy#goTo()
	 */
	public void goTo() {
		// does nothing
	}


	/**
	 * returns a refreshed hierarchy entry
	 * as default, this returns this
	 * This method must be overwritten in order to actually get a
	 * proxy
	 * @throws UserException 
	 * @see com.talriro.navigator.hierarchy.IHierarchy#getRealObject()
	 */
	public IHierarchy getRealObject() throws UserException {
		return this;
	}

	/** 
	 * Gets the update flags, by default an empty flag.
	 * @see com.talriro.navigator.hierarchy.IHierarchy#getUpdateFlags()
	 */
	public int getUpdateFlags() {
		return updateFlags;
	}

	/**
	 * sets all update flags.
	 * @see com.talriro.navigator.hierarchy.IHierarchy#setUpdateFlags(int)
	 */
	public void setUpdateFlags(int flags) {
		updateFlags = flags;			
	}

	/**
	 * This is only an empty method, which can be overridden by the implementing
	 * class.
	 * 
	 * @see com.talriro.navigator.hierarchy.IHierarchy#childrenRemoved()
	 */
	public void childrenRemoved() {
		return;
	}
	
    /**
     * Returns the tool tip text.  The default implementation returns an
     * empty string, which implies no tool tip.
     *
     * @return The tool tip text
     */
	public String getToolTipText() {
		return EMPTY_STRING;
	}
	
	/**
     * Always returns false in this default implementation.
	 * @return false
	 */
	public boolean isDeleted() {		
		return false;
	}

	/**
     * Always returns false in this default implementation.
	 * @return false
	 */
	public boolean deleteShouldMark() {
		return false;
	}

	/**
     * Method does nothing and returns 1 in this default implementation.
	 * @return 1
	 */
	public int undelete() throws UserException {		
		return 1;
	}

    
    /**
     * This object is shared by all instances. It must be declared before the static block below,
     * because static initializers run in textual order.
     */
    private static ColumnSettings delColSettings = new ColumnSettings("x");

    /* 
     * Initialize the colors for deleted objects from the settings.
     */
    static {
    	// This runs when the class is loaded, so Navigator.getSettings() must already be usable at
    	// that point.
    	DeletedObjectSettings settings = Navigator.getSettings().getDelObjSettings();
    	changeDelObjSettings(settings);
    }
	
	
    /**
     * This method should be called when changeing the settings for
     * the deleted objects. 
     * @param settings The settings for the deleted objects. Not null: if null, 
     * no changes will be done.
     */
    public static void changeDelObjSettings(DeletedObjectSettings settings) {
		// A null settings object is ignored. Null font or colors inside it are passed on as they
		// are. Any change affects every instance, because delColSettings is static.
		if (settings == null) return;
    	
		Font f = settings.getFont();
    	Color backgr = settings.getBackground();
    	Color foregr = settings.getForeground();
    	
    	delColSettings.setFont(f);
    	delColSettings.setBackground(backgr);
    	delColSettings.setForeground(foregr);
    }
      

	/**
	 * Returns the internal table settings for this hierarchy entry.
	 * 
	 * @return settings main table settings for this hierarchy entry.
	 */
	public TableSettings getTableSettings() {
		return tableSettings;
	}
	
	/**
	 * Overridden to return the deleted color settings for deleted entries.
	 * 
	 *@param  c  The column for which color settings is required.
	 */
	public ColumnSettings getColumnSettingsFor(int c) {
		if (isDeleted()) {
			// Each call returns a new ColumnSettings built from the shared one.
			return new ColumnSettings(delColSettings);
		} else {
			return super.getColumnSettingsFor(c);
		}		
	}
	
	/**
	 * Creation of this object requires a signature.
     * <p>
     * <b>Note:</b> this method returns <code>false</code>. 
	 * @return false
	 */
	public boolean createRequiresSignature() {
		return false;
	}

	/**
	 * Deletion of this object requires a signature.
     * <p>
     * <b>Note:</b> this method returns <code>false</code>. 
	 * @return false
	 */
	public boolean deleteRequiresSignature() {
		return false;
	}

	/**
	 * changes of this object require a signature.
     * <p>
	 * <b>Note:</b> this method returns <code>false</code>. 
	 * @return false
	 */
	public boolean changeRequiresSignature() {
		return false;
	}
	
	
    /**
     * This method is called when the parent of the node has been changed.
     * This implementation does nothing.
     *@param  aParent
     */
    public void afterParentChanged(IHierarchy aParent) {
    	
    }
	
	/**
	 * Per default this class has viewable children. 
     * <p>
	 * <b>Note:</b> this method returns <code>true</code>.
     * 
	 * @return true
	 */
	public boolean hasViewableChildren() {
		return true;
	}

	/**
	 * Tells if the serialization file shall be deleted.
     * <p>
	 * <b>Note:</b> this method returns <code>true</code>. 
     * 
	 * @return <code>true</code>
	 */
	public boolean isSerializationFile2BeDeleted() {
		return true;
	}
	
	/**
	 * Moves this hierarchy entry to a new parent. If the update fails,
	 * the old parent is restored.
     * 
	 * @see IHierarchy#moveTo(IHierarchy)
	 */
	public void moveTo(IHierarchy newParent) throws UserException {
		// The entry must have a parent, because the old parent's removeChild is called on it.
		IHierarchy oldParent = getParent();
		// Details are fetched before the parent changes, so they load under the old parent.
		fetchDetails();
		// The new parent is set before update(), so update() sees it. removeChild/addChild then
		// fire the removed and added events.
		setParent(newParent);
		try {
			setMoved(true);
			update();
			oldParent.removeChild(this);
			newParent.addChild(this);
			setMoved(false);
		} catch (org.omg.CORBA.UserException e) {
			// Only the parent is restored. The entry has not been removed from the old parent yet
			// if update() failed.
			setParent(oldParent);
			throw e;
		}
	}

	
	/**
	 * Copies the node to another node, orginal and destination node  may also 
	 * be the same.
	 * 
     * <p><b>Note:</b> The implementaion is form the {@link DefaultIHierarchyImpl}.
     * 
	 * @param newParent the parent where the clone will be created.
	 * @return the copy of the object, or <code>null</code> if the copy was
	 * inserted into the new parent.
	 * 
	 * @throws UserException if an error occurs.
	 */
	public H copyTo(IHierarchy newParent) throws UserException {
		// A node whose real object is a different instance gets the clone inserted and attached to
		// the new parent, and null is returned. Otherwise an unattached clone is returned, and
		// newParent is not used.
		if (this != getRealObject()) {
			// copy the node but do NOT fetch the children.
			IHierarchy clone = this.clone();
			clone.setMoved(true);
			clone.insert();
			newParent.addChild(clone);
			// The progress display is stopped only on this path.
			Navigator.stopProgressDisplay();
			return null;
		}
		return (H)this.clone();
	}


	// ------------------- talriro permission objects -----------------------------
	
	/**
	 * <p>
	 * Note: This default implemetation just searches the factory for a
	 * factory within this navigator instance. This is of course not valid
	 * in a typical client / server environment, which is the most likely
	 * use case for the ua package.
	 */
	public PermissionAdapter getPermissionAdapter() {
		Factory<?> factory =  Navigator.getFactory();
		// Without a factory this gives null, and callers that use the result directly then fail.
		return (factory != null ? factory.getPermissionAdapter() : null);
	}

	
	/**
	 * Returns the permission group associated with this object.
	 * <p>
	 * The permission group is used for permission checks. By
	 * default, this is <code>null</code>. Subclasses should overwrite
	 * this to provide permission checks.
	 * <p>
	 * @return the permission group.
	 */
	public PermissionObject getPermissionObject() {
		return null;
	}

	
	/**
	 * Returns the division of this object.
	 * 
	 * @return the division to which this object belongs.
	 */
	public Division getDivision() {
		return division;
	}


	/**
	 * Sets a new division for this object.
	 * 
	 * @param aDivision The new division to which this object shall belong.
	 */
	public void setDivision(Division aDivision) {
		this.division = aDivision;
	}

	/**
	 * Sets a new division for this object using the division id only.
	 * The name of the division is taken from the permission adapter.
	 * 
	 * @param divId The new division id.
	 */
	public void setDivision(int divId) {
		PermissionAdapter pa = getPermissionAdapter();
		// The division name comes from the adapter, so one must exist.
		setDivision(new Division(divId, pa.getNameForDivisionId(divId)));
	}
	
	
	/**
	 * Returns the owner of this object.
	 * 
	 * @return the owner of this object. May be <code>null</code>.
	 */
	public User getOwner() {
		return owner;
	}


	/**
	 * Sets the new owner of this object.
	 * 
	 * @param newOwnUser The owner to be set. May be <code>null</code>.
	 */
	public void setOwner(User newOwnUser) {
		this.owner = newOwnUser;
	}


	/**
	 * Returns if the current user may write this object.
	 * 
	 * @return flag to determine if this object may be written.
	 */
    public boolean isWriteAllowed() {
    	// Like the other permission checks below, this requires getPermissionAdapter() to return
    	// an adapter, which needs a factory in the Navigator.
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isWriteAllowed(this);
    }
    

	/**
	 * Returns if the current user may read this object.
	 * 
	 * @return flag to determine if this object may be read.
	 */
    public boolean isReadAllowed() {
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isReadAllowed(this);
    }
    

	/**
	 * Returns the delete flag of the PermissionObject.
	 * 
	 * @return flag to determine if this object may be deleted.
	 */
    public boolean isDeleteAllowed() {
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isDeleteAllowed(this);
    }
    

	/**
	 * Returns the delete flag of the PermissionObject.
	 * 
	 * @return flag to determine if all children of this object
	 * may be deleted recrusively.
	 */
    public boolean isDeleteCascadeAllowed() {
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isDeleteCascadeAllowed(this);
    }
    

	/**
	 * Returns true if there are rights to delete the object completely.
	 * 
	 * @see com.talriro.navigator.hierarchy.IHierarchy#isPermanentlyDeleteAllowed()
	 */    
	public boolean isPermanentlyDeleteAllowed() {
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isPermanentlyDeleteAllowed(this);
	}


	/**
	 * Returns the create flag of the PermissionObject.
	 * 
	 * @return flag to determine if the current user may create
	 * children for this object.
	 */
    public boolean isCreateChildsAllowed() {
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isCreateChildsAllowed(this);
    }


    /**
     * Provides a method to check if the specified <code>Permission</code>
     * is granted for this object.
     * 
     * @param permission The <code>Permission</code>, which is checked.
     * @return <code>true</code> is the specified <code>Permission</code> is
     * 		 granted for this object and <code>false</code> otherwise.
     */
    public boolean isPermitted(Permission permission) {
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isPermitted(this, permission);
    }

    
    /**
     * Provides a method to check if the specified <code>Permission</code>
     * is granted for this object and for the specified <code>Division</code>.
     * 
     * @param aDivision The <code>Division</code>, which is checked for application
     * 		of the		specified <code>Permission</code>.
     * @param permission The <code>Permission</code>, which is checked.
     * @return <code>true</code> is the specified <code>Permission</code> is
     * 		 granted for this object and the specified <code>Division</code>.
     */
    public boolean isPermitted(Division aDivision, Permission permission) {
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isPermitted(this, getPermissionObject(), aDivision, permission);
    }
    
    
    /**
     * Provides a method to check if the specified <code>Permission</code>
     * is granted for the specified <code>PermissionObject</code> and for
     * the specified <code>Division</code>.
     * 
     * @param permObj The <code>PermissionObject</code>, which is checked for the
     * 		specified <code>Permission</code> and the specified <code>Division</code>.
     * @param aDivision The <code>Division</code>, which is checked for application
     * 		of the		specified <code>Permission</code>.
     * @param permission The <code>Permission</code>, which is checked.
     * @return <code>true</code> is the specified <code>Permission</code> is
     * 		 granted for the specified <code>PermissionObject</code> and the
     * 		specified <code>Division</code>.
     */
    public boolean isPermitted(PermissionObject permObj, Division aDivision, Permission permission) {
    	PermissionAdapter pa = getPermissionAdapter();
    	return pa.isPermitted(this, permObj, aDivision, permission);
    }
    

    /**
     * Provides a method to retrieve the currently logged in user for this
     * object.
     * 
     * @return the current user according to the user permission manager.
     */
    public User getCurrentUser() {
    	PermissionAdapter pa = getPermissionAdapter();
    	// Both the adapter and its manager must be available here.
    	UserPermissionManager upm = pa.getUserPermissionManager();
    	return upm.getCurrentUser();
    }
    
    
    /**
     * Returns the default division of the user permission manager.
     * 
     * @see com.talriro.navigator.hierarchy.IHierarchy#getDefaultDivision()
     */
    public Division getDefaultDivision() {
    	PermissionAdapter pa = getPermissionAdapter();
    	UserPermissionManager upm = pa.getUserPermissionManager();
    	return upm.getDefaultDivision();
    }
    
    
    /**
	 * This method checks if the division of this node may be changed.
	 * It requires write permission on the division and either a division
	 * grant or write permission in the new division.
     * 
	 * @param  newDivision  The division that shall be set.
	 */
	public boolean isDivisionChangeAllowed(Division newDivision) {
		PermissionAdapter pa = getPermissionAdapter();
		// The check uses a PermissionObject named "Division" holding write permission, tested in
		// the current division.
		Permission[] perm = { PermissionAdapter.WRITE_PERMISSION };
		PermissionObject permObjectDiv = new PermissionObject("Division", perm); 
		boolean divWrite = pa.isPermitted(this, permObjectDiv, getDivision(), perm[0]);
		boolean divGrantExist = pa.isDivisionGrant();
		boolean writeAllowed = pa.isPermitted(getPermissionObject(), newDivision, PermissionAdapter.WRITE_PERMISSION);

		// Needs write on the division, plus either a division grant or write permission in the new
		// division.
		return divWrite && (divGrantExist || writeAllowed);
	}

	
	/**
	 * This method checks if the owner of this object may be changed.
	 * It requires write permission on the owner, an owner grant and
	 * write permission in the new division.
     * 
	 * @param  newDivision  The new division.
	 */
	public boolean isOwnerChangeAllowed(Division newDivision) {
		PermissionAdapter pa = getPermissionAdapter();
		Permission[] perm = { PermissionAdapter.WRITE_PERMISSION };
		PermissionObject permObjectOwner = new PermissionObject("Owner", perm);
		boolean ownerWrite = pa.isPermitted(this, permObjectOwner, getDivision(), perm[0]);
		boolean ownerGrantExist = pa.isOwnerGrant();
		boolean writeAllowed = pa.isPermitted(getPermissionObject(), newDivision, PermissionAdapter.WRITE_PERMISSION);

		// Unlike the division change, all three conditions are required here.
		return ownerWrite && ownerGrantExist && writeAllowed;
	}

    
	/**
	 * Returns the arrays with division id's in which read permission is granted.
	 */
	public int[] getReadDivisions() {
		PermissionAdapter pa = getPermissionAdapter();
		return getReadDivisions(pa.getUserPermissionManager());
	}

	
    /**
	 * Returns the arrays with division id's in which read permission is granted.
     * 
     * @param upm The user permission manager for the permission check. This is usually the
     * 		getUserPermissionManager() method of the PermissionAdapter.
	 */
    public int[] getReadDivisions(UserPermissionManager upm) {
    	if (upm == null) throw new IllegalArgumentException("Expected user permission manager not null, Found null!");
		PermissionAdapter pa = getPermissionAdapter();
    	// This overload falls back to an adapter built from upm when no factory exists. The
    	// no-argument overload reads the manager from the adapter first, so it needs one.
    	if (pa == null) pa = new PermissionAdapter(upm);
    	Division[] divs = pa.getReadAllowedDivisions(getPermissionObject());
    	// No divisions give an empty array, never null.
    	if (divs == null) return new int[0];
    	int[] intArray = new int[divs.length];
    	for (int i = 0; i < divs.length; i++) {
    		intArray[i] = (int) divs[i].getId();    		
    	}
    	return intArray;
	}

    
	/**
	 * Returns the arrays with division id's in which write permission is granted.
	 */
	public int[] getWriteDivisions() {
		PermissionAdapter pa = getPermissionAdapter();
    	Division[] divs = pa.getWriteAllowedDivisions(getPermissionObject());
    	// No divisions give an empty array, never null.
    	if (divs == null) return new int[0];
    	int[] intArray = new int[divs.length];
    	for (int i = 0; i < divs.length; i++) {
    		intArray[i] = (int)divs[i].getId();    		
    	}
    	return intArray;
	}
    
	
	/**
	 * Returns the arrays with division id's in which the view deleted flag is set.
	 * <p>
	 * If undelete support is disabled, an empty array is returned.
	 */
	public int[] getViewDelDivisions() {
		// Checked before the adapter is touched, so nothing is queried while undelete support is
		// off.
		if (!Navigator.isUndeleteSupportEnabled()) {
			return new int[0];
		}
		
		PermissionAdapter pa = getPermissionAdapter();
    	Division[] divs = pa.getViewDelAllowedDivisions(getPermissionObject());
    	if (divs == null) return new int[0];
    	int[] intArray = new int[divs.length];
    	for (int i = 0; i < divs.length; i++) {
    		intArray[i] = (int)divs[i].getId();    		
    	}
    	return intArray;
	}
	
    
	
	/**
	 * Returns the rights for this object as string.
	 * 
	 * @return a string representing the available rights for the current user 
	 * for this object. This shall only be used for display purposes. Internally
	 * always the <code>User</code> objects provided with the permission groups
	 * should be used.
	 */
	public String getRights(Division aDivision) {
		PermissionObject pobj = getPermissionObject();
		PermissionAdapter permAdapter = getPermissionAdapter();
		return PermRight.getRights(permAdapter, pobj, aDivision);
	}
	
	
}
