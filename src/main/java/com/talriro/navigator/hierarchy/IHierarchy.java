package com.talriro.navigator.hierarchy;

import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.abstractions.ScrollDir;

import java.util.Hashtable;
import java.util.List;

import org.omg.CORBA.UserException;

/**
 * <P>
 * Title: IHierarchy Interface
 * </P>
 *
 * <P>
 * Description: This interface provides functions to represent an object handled by the
 * HierarchiumList which contains the layout and basic functionality of an additional GUI element
 * which will be displayed.
 * </P>
 *
 *
 */
public interface IHierarchy extends IHierarchyOwnedObject, ICamTableEntry, Cloneable {

    /**
     * Update flags are distinct single bits (1, 2, 4), so several can travel in one int. For
     * example, UPDATE_NEW_MENUE | UPDATE_VIEW_PANEL is 5, and a receiver tests each one with
     * (flags & flag) != 0. A new update flag needs the next free bit, 0x00000008.
     */
    public static final int UPDATE_NEW_MENUE     = 0x00000001;
    public static final int UPDATE_ACTIONS_MENUE = 0x00000002;
    public static final int UPDATE_VIEW_PANEL    = 0x00000004;

    //
    // DELETE, DELETEIFF return codes
    //
    public static final int DELETE_SUCCESS            = 1;
    /**
     * This code and the others in this group, DELETE_SUCCESS included, are each a distinct power
     * of two (1, 2, 4, 8, 16, 256, 512, 2048, 4096, 8192). A returned value can therefore carry
     * several of them and has to be tested bit by bit rather than with ==.
     */
    public static final int DELETE_FAILED             = 2;
    /**
     * DELETE_REQUIRES_LOGIN_NORM (4) and DELETE_REQUIRES_LOGIN_CASC (512) are separate bits, so
     * code looking for either login requirement must test both.
     */
    public static final int DELETE_REQUIRES_LOGIN_NORM = 4;
    public static final int DELETE_REQUIRES_LOGIN_CASC = 512;
    /**
     * The codes are not declared in ascending order: 8 and 16 follow 512. Check the whole list
     * before picking a bit for a new code.
     */
    public static final int DELETE_ASK_CASCADE        = 8;
    public static final int DELETE_CASCADE_FAILED     = 16;
    /**
     * DELETE_ALL_INCLUDING_CASCADES (256) and NO_DELETE_ALL_INCLUDING_CASCADES (2048) are
     * independent bits, not one bit and its absence. Both can be set, or both clear, in the same
     * value.
     */
    public static final int DELETE_ALL_INCLUDING_CASCADES = 256;
    public static final int NO_DELETE_ALL_INCLUDING_CASCADES = 2048;
    public static final int DELETE_MARK_SUCCESS = 4096;
    /**
     * 8192 is also the value of DELETE_PERMANENT below, so a return code and a mode word cannot
     * share one int without ambiguity.
     */
    public static final int DELETE_MARK_ALL_INCLUDING_CASCADES = 8192;

    //
    // local DELETE constants
    //
    public static final int DELETE_NORMAL             = 0x20;
    /**
     * Like DELETE_NORMAL (0x20 = 32) above, DELETE_LOGIN_NORM (64), DELETE_LOGIN_CASC (1024) and
     * DELETE_FORCE_CASCADE (128) are single bits that no return code uses. They combine into one
     * mode word; for example, DELETE_NORMAL | DELETE_FORCE_CASCADE is 160.
     */
    public static final int DELETE_LOGIN_NORM		 = 0x40;
    /**
     * Written in decimal while its neighbours are hex, 1024 is still a single bit (0x400),
     * distinct from 0x40 and 0x80.
     */
    public static final int DELETE_LOGIN_CASC         = 1024;
    public static final int DELETE_FORCE_CASCADE      = 0x80;
    /**
     * 0x2000 is 8192, the same value as DELETE_MARK_ALL_INCLUDING_CASCADES. Testing an int for
     * this bit only makes sense when that int is known to be a mode and not a return code.
     */
    public static final int DELETE_PERMANENT			= 0x2000;

    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //                        Traversal functions                           //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Get parent IHierarchy.
     *
     * @return Returns the parent IHierarchy, null if there is none
     */
    <H extends IHierarchy> H getParent();

    /**
     * Set parent IHierarchy.
     *
     * @param parent
     *    The parent IHierarchy
     */
    <H extends IHierarchy> void setParent(H parent);

    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //                         Children handling                            //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Forget about all IHierarchy Children.
     */
    void forgetChildren();


    void forgetDetails();
    /**
     * Add child IHierarchy.
     *
     * @param child
     *    The child IHierarchy
     *
     */
    <H extends IHierarchy> void addChild(H child);

    /**
     * Remove child IHierarchy.
     *
     * @param child
     *    The child IHierarchy
     */
    void removeChild(IHierarchy child);

    /**
     * Get number of  children.
     *
     * @return
     *    number of children
     */
    int getChildNum();

    /**
     * Get number of individual children, not including logically merged discontinuous batches.
     * @return
     *    Number of individual children.
     */
    int getTotalChildNum();
    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //                         Events handling                              //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Register an IHierarchyChangeListener.
     *
     * @param l
     *    The IHierarchyChangeListener
     */
    void addIHierarchyChangeListener(IHierarchyChangeListener l);

    /**
     * Unregister an IHierarchyChangeListener.
     *
     * @param l
     *    The IHierarchyChangeListener
     */
    void removeIHierarchyChangeListener(IHierarchyChangeListener l);

    /**
     * Method that fires an update Event.
     *
     * @param hierarchyObject
     *    IHierarchy that was updated
     *
     * @param flags
     *    Update flags
     */
    void fireUpdated(IHierarchy hierarchyObject, int flags);

    /**
     * Method that fires an remove Event.
     *
     * @param parent
     *    Parent of the removed child.
     *
     * @param child
     *    HeirarchyObject that was removed.
     *
     * @param flags
     *    Remove flags.
     */
    void fireRemoved(
        IHierarchy parent, IHierarchy child, int flags);

    /**
     * Method that fires an add Event.
     *
     * @param hierarchyObject
     *    IHierarchy that was added
     *
     * @param flags
     *    Add flags
     */
    void fireAdded(IHierarchy hierarchyObject, int flags);

    /**
     * Gets all Childs that can be called by <code> public Vector new<Classname>
     * </code>.
     *
     * @return list of hierarchy objects for the new menu
     */

    <H extends IHierarchy> List<H> getChildPrototypesForNew();

    /**
     * Collects all object Types that may be created in this level. The
     * corresponding IHierarchy can be obtained by calling <code>
     * get&lt;LevelIdent&gt;Prototype method</code>
     *
     * @return list of prototypes of all possible object Types
     */
    <H extends IHierarchy> List<H> getChildPrototypes();


    /**
     * Returns the Caching-Name of this Element.
     *
     * @return
     *    Caching-Name of this Element.
     */
    String getClassIdent();

    /**
     * Gets the name of the object type for output.
     *
     * @return  name of the object type for output
     */
    String getClassLabel();

    /**
     * Redeclaring toString() does not force implementers to write one, since every class already
     * inherits Object.toString().
     */
    String toString();

    <H extends IHierarchy> List<H> getChildren()
        throws UserException;

    <H extends IHierarchy> List<H>  getChildrenInTree();
    
    <H extends IHierarchy> List<H>  getChildrenInView();

    /**
     * delete object from database, remove from tree, ask the user about everything
     *
     * @throws UserException   if object cannot be deleted
     */
    void delete() throws UserException;

    /**
     *  delete objects from database, only remove from tree
     */
    int delete(int mode)
        throws UserException;

    /**
     * Test if we can access object itself or it's related serialization file by
     * other objects for deletion so it can be removed
     */
    boolean isSerializationFile2BeDeleted();

    /** reactivate a previously deleted object */

    int undelete() throws UserException;

    /** update object in database, see Object.update */

    void update() throws UserException;

    <H extends IHierarchy> void update(H parent)
        throws UserException;

    /** write object to database, if it already exists an exception is thrown */

    void insert() throws UserException;

    /**
     * load details needed for display, see Object.fetch
     */
    void fetchDetails() throws UserException;

    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //                        Property Methods                              //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * isParent.
     *
     * @return
     *    Returns if this is an parent node
     */
    boolean isParent();

    /**
     * isMoveable.
     *
     * @return
     *    Returns if MOVE is possible
     */
    boolean isMoveable();

    /**
     * isCopyable.
     *
     * @return
     *    Returns if COPY is possible
     */
    boolean isCopyable();

    /**
     * isPasteable.
     *
     * @return
     *    Returns if PASTE is possible
     */
    boolean isPasteable();

    /**
     * isRemoveable.
     *
     * @return
     *    Returns if REMOVE is possible
     */
    boolean isRemoveable();

    /**
     * isEditable.
     *
     * @return
     *    Returns if EDIT is possible
     */
    boolean isEditable();

    /**
     * isViewable.
     *
     * @return
     *    Returns if VIEW is possible
     */
    boolean isViewable();

    /**
     * isInTree.
     *
     * @return
     *    Returns if this item is displayed in tree view (otherwise the item
     *    won't appear in the navigation tree)
     */
    boolean isInTree();

    /**
     * isInView.
     *
     * @return
     *    Returns if items of this type are displayed in a view panel
     */
    boolean isInView();

    /**
     * isPrintable.
     *
     * @return
     *    Returns if PRINT is possible
     */
    boolean isPrintable();

    /**
     * isPersistent.
     *
     * @return
     *    Returns if this is a saaved item ( not new )
     */
    boolean isPersistent();

    /**
     * isLink.
     *
     * @return
     *    Returns if this is a link item
     */
    boolean isLink();

    /**
     * isFixed.
     *
     * @return
     *    Returns if the name of this item is fixed
     */
    boolean isFixed();

    /**
     * isVersioned.
     *
     * @return
     * Returns true if this object is maintained under Version Control
     */
    boolean isVersioned();

    /**
     * Whether item is ready to be validated
     *
     * @return    true if data is logically integrated
     */
    boolean isValidable();

    /**
     * Tells if this item can be locked
     *  (some objects neednt locking due to their nature)
     */
    boolean isLockable();

    /**
     * Tells if this item can be scrolled Up/Next
     */
    boolean isForwardScrollable();

    /**
     * Counterpart of isForwardScrollable(): tells whether scroll(ScrollDir) can move this item the
     * other way.
     */
    boolean isBackwardScrollable();

    /**
     * Scrolls this item Forward/Backward
     */
    int scroll(ScrollDir dir);


    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //                        Caching Control                               //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Tells if the children of this item are cached.
     *
     * @return  returns true if children are cached, otherwise false.
     */
    boolean isChildrenCached();

    /**
     * Sets if the children of this item are cached.
     *
     * @param   isCached is children of item are cached or not.
     */
    void setChildrenCached(boolean isCached);

    /**
     * Sets if the attributes of this item are cached.
     *
     * @param   isCached if attributes of item are cached or not.
     */
    void setDetailsCached(boolean isCached);

    /**
     * Tells if all attributes  of this item are cached.
     *
     * @return  returns true if item were cached, otherwise false.
     */
    boolean isDetailsCached();

    //////////////////////////////////////////////////////////////////////////
    //                                                                      //
    //                       Other functions                                //
    //                                                                      //
    //////////////////////////////////////////////////////////////////////////

    /**
     * Method to clone the IHierchyObject.
     * The clone shouldn't be inserted into the hierarchy.
     *
     * @return
     *    the clone IHierchyObject
     */
    IHierarchy clone();

    /**
     * Returns an TableEntry for this IHierarchy.
     *
     * @return  returns this IHierarchy's TableEntry-Prototype.
     **/
    ICamTableEntry getTableEntryPrototype();

    /**
     * Method to determine if an object is an accepted child of the
     * current node in the hierarchycal tree. If if is acceptable
     * the <code>descendIntoCopy</code> flag is set if it could be
     * imagined that a copy call would duplicate the children
     * of this IHierarchy object as well.
     *
     * @param child The IHierarchyObject to be accepted as child
     * @param descendIntoCopy flag to determine if
     *        children would have to be considered as well
     *
     */
    <H extends IHierarchy> boolean acceptChild(H child);

    <H extends IHierarchy> boolean acceptChild(H child, boolean descendIntoCopy);

    /**
     * String to serialize this object.
     *
     * @return
     *    the string to be serialized.
     */
    String getSerializationName();
    
	public void clean();
	
    public void cleanForExit();
    
    
    /**
     * This method is a "hook" called by the hierarchy selection model 
     * when this hierarchy object loses its focus
     */
    public void treeFocusLost();

    /**
     * Automation: Get the automation actions for an IHierarchy Object
     */
    public IAutomationAction[] getAutomationActions();

    /**
     * Compare this Hierarchy Object with another
     *
     * @return the result of the comparison (for properties checked)
     */
    String[] compare(IHierarchy other);

    /**
     *   set this objects 'moved' flag
     *
     */
    void setMoved(boolean moved);

    /**
    *   Get the Id of this item in it's hierarchical level
    */
    int getId();

    /**
    *   Ask to see if we want to be bookmarked
    */
    public boolean isBookmarkable();

    /**
    * set the given bookmark in some container
    */
    void setBookmark(IHierarchy aBookmark, Hashtable<String, IHierarchy> bookMarkHash) throws UserException;

    /**
    *   Ask to see if we want to take a go to
    */
    public boolean canGoTo();

    /**
    *   Perform a go to on the bookmark
    */
    public void goTo();

    /**
    *   Returns an object of this class to a given id
    */
    <H extends IHierarchy> H getRealObject()
        throws UserException;

    /**
     * Retrieves the update flags.
     *
     * @return    update flags
     */
    int getUpdateFlags();

    /**
     * Sets the update flags.
     *
     * @param flags        update flags
     */
    void setUpdateFlags(int flags);

    /**
     * Method that gets called when the contained childs changed appearance.
     */
    void childrenRemoved();

    /**
     * Get tooltip text.
     */
    String getToolTipText();

    /**
     * Check if deleted
     */

    boolean isDeleted();

    /**
     * check if this maybe should be deleted permanently instead
     */
    boolean deleteShouldMark();


    //
    // request a password check for some objects
    //
    boolean createRequiresSignature();

    /**
     * Like createRequiresSignature(), answers whether deleting needs a password check. This is a
     * separate question from isDeleteAllowed().
     */
    boolean deleteRequiresSignature();

    /**
     * The same password question for changing this object.
     */
    boolean changeRequiresSignature();

    /**
     * let this object react on a new assignment to a parent
     * This Method will perhaps be overidden by some classes to react
     * on a new assignment to a parent.
     * @param aNewParent new Parent of this object
     */
    public <H extends IHierarchy> void afterParentChanged(H aNewParent);

    /**
     * Answer if this Hierarchy Type may have Childs that can be viewed
     * in a view Panel. Overwrites the detail panel
     */
    boolean hasViewableChildren();

    /**
 * Method for easy implementation of move in derived classes. This
 * method will work of the object supports IHierarchyObjectIterator
 * or has the parent/children tree built. The last method will need
 * the parent and children objects to be modified since it uses the
 * <code>removeChild/addChild methods</code> as well as the
 * <code>this.setParent</code> method if parent was changed.
 *
 * */
    <H extends IHierarchy> void moveTo(H target) throws UserException;

/**
 * Method for easy implementation of copy in derived classes. This
* method will work of the object supports IHierarchyObjectIterator
* or has the parent/children tree built. The last method will need
* the parent and children objects to be modified since it uses the
* <code>addChild</code> method as well as the
* <code>this.setParent</code> method if parent was changed.
*
* */
    <H extends IHierarchy> H copyTo(H target) throws UserException;

}
