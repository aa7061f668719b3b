package com.talriro.navigator.example;

import com.talriro.jfc.utility.ICamTreeEntry;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.DefaultIHierarchyImpl;
import com.talriro.navigator.hierarchy.IAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IPasteAttributes;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.hierarchy.IRevisions;
import com.talriro.navigator.hierarchy.PasteAttributesInfo;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.ua.Permission;
import com.talriro.ua.PermissionObject;
import com.talriro.utility.Icons;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.UserException;

/**
 * Every object of the example hierarchy: folders, items and bookmarks. The objects live in memory;
 * each folder keeps its children in its own store, so the framework may forget its child list at
 * any time. Every saved change adds a revision kept in memory.
 */
public class ExampleNode extends DefaultIHierarchyImpl<IHierarchy>
	implements IRevisions, IPasteAttributes, ICamTreeEntry
{
	private static final Logger log4j = Logger.getLogger(ExampleNode.class);

	public static final String CLASS_IDENT = "com.talriro.navigator.example.ExampleNode";

	public enum Kind { FOLDER, ITEM, BOOKMARK }

	/** Change codes used by compare() and the revisions; each one is in the legend. */
	static final String NEW = "NW";
	static final String NAME = "NA";
	static final String DESCRIPTION = "DS";
	static final String OWNER = "OW";
	static final String DIVISION = "DV";
	static final String TOUCHES = "TO";
	static final String MOVED = "MV";

	static final String ATTR_DESCRIPTION = "Description";
	static final String ATTR_OWNER = "Owner";

	private static final String[] COLUMNS = { "Name", "Kind", "Description", "Touches" };

	private static final PermissionObject PERMISSIONS = new PermissionObject(CLASS_IDENT, new Permission[] {
		PermissionAdapter.READ_PERMISSION, PermissionAdapter.WRITE_PERMISSION,
		PermissionAdapter.CREATE_CHILDREN_PERMISSION, PermissionAdapter.DELETE_PERMISSION,
		PermissionAdapter.DELETE_CASCADE_PERMISSION, PermissionAdapter.PERM_DEL_PERMISSION,
		PermissionAdapter.VIEW_DEL_PERMISSION });

	private static int nextId = 1;

	private final Kind kind;
	private int id;
	private String name;
	private String description = "";
	private int touches = 0;
	private boolean deleted = false;

	/** Sealed objects veto pasted attributes and reverts, and have their own delete action. */
	boolean sealed = false;
	/** Guarded objects ask for a log-in before they can be deleted. */
	boolean guarded = false;
	/** Objects inside a signed folder ask for a signature on create, change and delete. */
	boolean signed = false;

	/** The object a bookmark leads to. */
	private ExampleNode target = null;

	/** The children of this node, deleted ones included ("the database"). */
	private List<ExampleNode> store = new ArrayList<ExampleNode>();
	/** The node whose store holds this one; differs from getParent() while moving or pasting. */
	private ExampleNode storeParent = null;

	private List<ExampleRevision> revisions = new ArrayList<ExampleRevision>();
	private String[] pendingChanges = null;
	private String pendingComment = null;

	/** The page of children shown, starting with 1. */
	private int page = 1;


	public ExampleNode(Kind aKind, String aName)
	{
		super(aName);
		kind = aKind;
		name = aName;
	}

	/**
	 * Creates a node and files it under the given parent, as the application's start data.
	 */
	static ExampleNode create(ExampleNode parent, Kind aKind, String aName, String aDescription)
	{
		ExampleNode node = new ExampleNode(aKind, aName);
		node.description = aDescription;
		node.setParent(parent);
		node.id = nextId++;
		if (parent != null)
		{
			node.signed = parent.signed;
			parent.store.add(node);
			node.storeParent = parent;
		}
		node.addRevision(new String[] { NEW }, "created", new Date(System.currentTimeMillis() - 86400000L), "setup");
		return node;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String aName)
	{
		name = aName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String aDescription)
	{
		description = aDescription;
	}

	/**
	 * Increments the touch counter and saves it as a new revision (the example's application and
	 * batch action).
	 */
	public void touch(String comment) throws UserException
	{
		touches++;
		setNewRevInfo(new String[] { TOUCHES }, comment);
		update();
	}

	/**
	 * @return all objects below this one (deleted ones included), counted per kind:
	 * folders, items, bookmarks, deleted
	 */
	int[] count()
	{
		int[] result = new int[4];
		for (ExampleNode child : store)
		{
			result[child.kind.ordinal()]++;
			if (child.deleted)
			{
				result[3]++;
			}
			int[] sub = child.count();
			for (int i = 0; i < result.length; i++)
			{
				result[i] += sub[i];
			}
		}
		return result;
	}

	/**
	 * @return a name not yet used by a child of the given folder, built from the given one
	 */
	static String uniqueName(ExampleNode folder, String wanted)
	{
		String result = wanted;
		for (int i = 2; folder != null && folder.findChild(result, null) != null; i++)
		{
			result = wanted + " (" + i + ")";
		}
		return result;
	}

	/**
	 * @return the child (deleted ones included) with the given name, other than the given node
	 */
	ExampleNode findChild(String aName, ExampleNode except)
	{
		for (ExampleNode child : store)
		{
			if (child != except && child.name.equals(aName))
			{
				return child;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- identity and display

	@Override
	public String getClassIdent()
	{
		// The framework finds ExampleNodeGUIFactory by this name plus "GUIFactory".
		return CLASS_IDENT;
	}

	@Override
	public String getClassLabel()
	{
		switch (kind)
		{
			case FOLDER: return "Folder";
			case ITEM: return "Item";
			default: return "Bookmark";
		}
	}

	@Override
	public String toString()
	{
		return name;
	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public String getToolTipText()
	{
		return getClassLabel() + " " + name + (description.length() > 0 ? ": " + description : "");
	}

	@Override
	public ImageIcon getIcon(boolean selected, boolean expanded, boolean hasFocus, boolean multi)
	{
		return Icons.getIcon(ExampleNode.class, kind.name().toLowerCase());
	}

	@Override
	public PermissionObject getPermissionObject()
	{
		return PERMISSIONS;
	}

	@Override
	public boolean isParent()
	{
		return kind == Kind.FOLDER;
	}

	@Override
	public boolean isCopyable()
	{
		return true;
	}

	@Override
	public boolean isMoveable()
	{
		return true;
	}

	@Override
	public boolean isVersioned()
	{
		return true;
	}

	// ---------------------------------------------------------------- table

	@Override
	public String[] getColumnHeaders()
	{
		return COLUMNS;
	}

	@Override
	public Object getColumnValue(int col)
	{
		switch (col)
		{
			case 0: return name;
			case 1: return getClassLabel() + (deleted ? " (deleted)" : "");
			case 2: return description;
			default: return Integer.valueOf(touches);
		}
	}

	@Override
	public List<IHierarchy> getChildPrototypes()
	{
		List<IHierarchy> prototypes = new ArrayList<IHierarchy>();
		if (kind == Kind.FOLDER)
		{
			ExampleNode item = new ExampleNode(Kind.ITEM, uniqueName(this, "New item"));
			item.setParent(this);
			item.signed = signed;
			prototypes.add(item);
			ExampleNode folder = new ExampleNode(Kind.FOLDER, uniqueName(this, "New folder"));
			folder.setParent(this);
			folder.signed = signed;
			prototypes.add(folder);
		}
		return prototypes;
	}

	/**
	 * A folder takes no object that holds it, which would make a cycle. The reason goes to the
	 * information bar, because a drag asks this at every move of the mouse.
	 */
	@Override
	public boolean acceptChild(IHierarchy child, boolean displayReason)
	{
		for (IHierarchy h = this; h != null; h = h.getParent())
		{
			if (h == child)
			{
				if (displayReason && Navigator.getNavigatorPanel() != null)
				{
					Navigator.getNavigatorPanel().displayMessageInInfoBar(child
						+ " cannot be moved into itself or into a folder it holds.");
				}
				return false;
			}
		}
		return super.acceptChild(child, displayReason);
	}

	// ---------------------------------------------------------------- children and paging

	/**
	 * Builds the shown page of children from the store whenever the list was forgotten. Deleted
	 * children are included only while deleted objects are shown. Like objects read afresh from
	 * a server, the children forget their own children.
	 */
	@Override
	public List<IHierarchy> getChildren() throws UserException
	{
		if (!isChildrenCached())
		{
			List<ExampleNode> visible = getVisibleChildren();
			int first = Math.min((page - 1) * getPageStep(), visible.size());
			int last = Math.min(first + getPageSize(), visible.size());
			children = new ArrayList<IHierarchy>(visible.subList(first, last));
			for (IHierarchy child : children)
			{
				child.forgetChildren();
			}
			childrenSize = children.size();
			setChildrenCached(true);
		}
		return children;
	}

	private List<ExampleNode> getVisibleChildren()
	{
		List<ExampleNode> visible = new ArrayList<ExampleNode>();
		for (ExampleNode child : store)
		{
			if (!child.deleted || Navigator.isViewDeletedObjects())
			{
				visible.add(child);
			}
		}
		return visible;
	}

	private static int getPageSize()
	{
		return Navigator.getSettings().getRealMaximumSelectionLimit();
	}

	/** Consecutive pages share the overlapped items. */
	private static int getPageStep()
	{
		return Math.max(1, getPageSize() - Navigator.getSettings().getOverlappedItems());
	}

	@Override
	public int getTotalChildNum()
	{
		return getVisibleChildren().size();
	}

	@Override
	public boolean isForwardScrollable()
	{
		return (page - 1) * getPageStep() + getPageSize() < getTotalChildNum();
	}

	@Override
	public boolean isBackwardScrollable()
	{
		return page > 1;
	}

	@Override
	public int scroll(ScrollDir dir)
	{
		if (dir == ScrollDir.LEFT && isBackwardScrollable())
		{
			page--;
		}
		else if (dir == ScrollDir.RIGHT && isForwardScrollable())
		{
			page++;
		}
		forgetChildren();
		return page;
	}

	// ---------------------------------------------------------------- persistence

	/**
	 * Files a new object (New, or a pasted copy) in its parent's store.
	 */
	@Override
	public void insert() throws UserException
	{
		ExampleNode parent = (ExampleNode) getParent();
		// The parent's list is built before the store grows, because the framework adds the
		// new object to that list itself.
		parent.getChildren();
		id = nextId++;
		deleted = false;
		signed = parent.signed;
		store = new ArrayList<ExampleNode>();
		revisions = new ArrayList<ExampleRevision>();
		parent.store.add(this);
		storeParent = parent;
		pendingChanges = null;
		addRevision(new String[] { NEW }, "", new Date(), getCurrentUser().getLoginName());
	}

	/**
	 * Saves a change: a revision with the changes the framework handed over, and a move to
	 * another store after cut and paste.
	 */
	@Override
	public void update() throws UserException
	{
		List<String> changes = new ArrayList<String>();
		if (pendingChanges != null)
		{
			changes.addAll(Arrays.asList(pendingChanges));
		}
		ExampleNode parent = (ExampleNode) getParent();
		if (storeParent != null && parent != storeParent)
		{
			parent.getChildren();
			storeParent.store.remove(this);
			parent.store.add(this);
			storeParent = parent;
			signed = parent.signed;
			changes.add(MOVED);
		}
		if (!changes.isEmpty())
		{
			addRevision(changes.toArray(new String[changes.size()]), pendingComment, new Date(),
				getCurrentUser().getLoginName());
		}
	}

	/**
	 * Reloads the saved values, which drops edits that were not saved.
	 */
	@Override
	public void fetchDetails() throws UserException
	{
		if (!isDetailsCached() && !revisions.isEmpty())
		{
			copyValuesFrom(revisions.get(revisions.size() - 1).getSnapshot());
		}
		setDetailsCached(true);
	}

	private void copyValuesFrom(ExampleNode other)
	{
		name = other.name;
		description = other.description;
		touches = other.touches;
		setOwner(other.getOwner());
		setDivision(other.getDivision());
	}

	@Override
	public ExampleNode clone()
	{
		ExampleNode copy = (ExampleNode) super.clone();
		// A copy starts outside any store, without children and history.
		copy.store = new ArrayList<ExampleNode>();
		copy.storeParent = null;
		copy.revisions = new ArrayList<ExampleRevision>();
		copy.page = 1;
		return copy;
	}

	@Override
	public IHierarchy copyTo(IHierarchy newParent) throws UserException
	{
		ExampleNode copy = clone();
		copy.setParent(newParent);
		copy.name = uniqueName((ExampleNode) newParent, name);
		copy.signed = ((ExampleNode) newParent).signed;
		return copy;
	}

	@Override
	public boolean isDeleted()
	{
		return deleted;
	}

	@Override
	public boolean deleteShouldMark()
	{
		return true;
	}

	/**
	 * Marks the object as deleted, or removes it for good with DELETE_PERMANENT. A folder with
	 * children first asks for a cascade; a guarded object first asks for a log-in. A sealed object
	 * is refused with a message, also through its own delete action (run when it is selected first).
	 */
	@Override
	public int delete(int mode) throws UserException
	{
		if ((mode & DELETE_PERMANENT) != 0)
		{
			if (storeParent != null)
			{
				storeParent.store.remove(this);
			}
			return DELETE_SUCCESS;
		}
		if (sealed)
		{
			JOptionPane.showMessageDialog(Navigator.getNavigator(), this + " is sealed and is not deleted.",
				"Delete", JOptionPane.INFORMATION_MESSAGE);
			return DELETE_FAILED;
		}
		if (guarded && (mode & DELETE_LOGIN_NORM) == 0)
		{
			return DELETE_REQUIRES_LOGIN_NORM;
		}
		if (hasLiveChildren() && (mode & DELETE_FORCE_CASCADE) == 0)
		{
			return DELETE_ASK_CASCADE;
		}
		// The children stay in the store; they are hidden with their folder.
		deleted = true;
		if (pendingChanges == null)
		{
			pendingChanges = new String[] { DE };
		}
		update();
		return DELETE_MARK_SUCCESS;
	}

	private boolean hasLiveChildren()
	{
		for (ExampleNode child : store)
		{
			if (!child.deleted)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int undelete() throws UserException
	{
		deleted = false;
		if (pendingChanges == null)
		{
			pendingChanges = new String[] { RE };
		}
		update();
		return 1;
	}

	// ---------------------------------------------------------------- signatures

	@Override
	public boolean createRequiresSignature()
	{
		return signed;
	}

	@Override
	public boolean changeRequiresSignature()
	{
		return signed;
	}

	@Override
	public boolean deleteRequiresSignature()
	{
		return signed;
	}

	// ---------------------------------------------------------------- bookmarks

	@Override
	public boolean isBookmarkable()
	{
		return kind != Kind.BOOKMARK;
	}

	/**
	 * Files a bookmark to this object under the given folder; without one (File link...) under
	 * the folder "Filed" of the bookmarks root, which is created when needed.
	 */
	@Override
	public void setBookmark(IHierarchy folder, Hashtable<String, IHierarchy> holder) throws UserException
	{
		ExampleNode parent = (ExampleNode) folder;
		if (parent == null)
		{
			parent = (ExampleNode) holder.get("filed");
		}
		if (parent == null)
		{
			ExampleNode bookmarksRoot = (ExampleNode) Navigator.getFactory().getBookmarksRoot();
			parent = bookmarksRoot.findChild("Filed", null);
			if (parent == null)
			{
				parent = new ExampleNode(Kind.FOLDER, "Filed");
				parent.setParent(bookmarksRoot);
				parent.insert();
				bookmarksRoot.addChild(parent);
			}
			holder.put("filed", parent);
		}
		ExampleNode bookmark = new ExampleNode(Kind.BOOKMARK, uniqueName(parent, name));
		bookmark.target = this;
		bookmark.description = "Go to " + getPathString();
		bookmark.setParent(parent);
		bookmark.insert();
		parent.addChild(bookmark);
	}

	/**
	 * @return whether this object is still filed under the root (permanently deleted ones are not)
	 */
	private boolean isFiled()
	{
		if (storeParent == null)
		{
			return getParent() == null;
		}
		return storeParent.store.contains(this) && storeParent.isFiled();
	}

	private String getPathString()
	{
		ExampleNode parent = (ExampleNode) getParent();
		return parent == null ? name : parent.getPathString() + " / " + name;
	}

	@Override
	public boolean canGoTo()
	{
		return kind == Kind.BOOKMARK && target != null;
	}

	/**
	 * Selects the bookmarked object; Go back then returns to the object focused before.
	 */
	@Override
	public void goTo()
	{
		NavigatorPanel<IHierarchy> np = Navigator.getNavigatorPanel();
		if (np == null || target == null)
		{
			return;
		}
		if (!target.isFiled())
		{
			JOptionPane.showMessageDialog(Navigator.getNavigator(), "The object of bookmark " + name
				+ " no longer exists.", getClassLabel(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		np.setBookmark(np.getSelectionModel().getFocusedComponent());
		np.select(target, true);
	}

	// ---------------------------------------------------------------- batch

	@Override
	public IAutomationAction[] getAutomationActions()
	{
		return new IAutomationAction[] { new ExampleAutomationAction() };
	}

	// ---------------------------------------------------------------- revisions

	/**
	 * Closes the current revision and adds a new one holding a copy of the saved values.
	 */
	void addRevision(String[] changes, String comment, Date when, String user)
	{
		if (!revisions.isEmpty())
		{
			revisions.get(revisions.size() - 1).close(when);
		}
		ExampleRevision revision = new ExampleRevision((short) (revisions.size() + 1), when, user,
			changes, comment == null ? "" : comment, clone());
		revisions.add(revision);
		pendingChanges = null;
		pendingComment = null;
		log4j.debug(name + ": revision " + revision.getId() + " " + Arrays.toString(changes));
	}

	@Override
	public String[] compare(IHierarchy other)
	{
		ExampleNode node = (ExampleNode) other;
		List<String> changes = new ArrayList<String>();
		if (!name.equals(node.name))
		{
			changes.add(NAME);
		}
		if (!description.equals(node.description))
		{
			changes.add(DESCRIPTION);
		}
		if (!getOwner().equals(node.getOwner()))
		{
			changes.add(OWNER);
		}
		if (!getDivision().equals(node.getDivision()))
		{
			changes.add(DIVISION);
		}
		if (touches != node.touches)
		{
			changes.add(TOUCHES);
		}
		if (deleted != node.deleted)
		{
			changes.add(node.deleted ? DE : RE);
		}
		return changes.toArray(new String[changes.size()]);
	}

	@Override
	public String[][] getLegend()
	{
		return new String[][] {
			{ NEW, "created" }, { NAME, "name" }, { DESCRIPTION, "description" }, { OWNER, "owner" },
			{ DIVISION, "division" }, { TOUCHES, "touched" }, { MOVED, "moved" },
			{ DE, DELETED }, { RE, RESTORED } };
	}

	@Override
	public boolean isChangeDeterminable()
	{
		return true;
	}

	@Override
	public boolean isCommentRequired()
	{
		return true;
	}

	@Override
	public int getSupportedRevertMode()
	{
		return REVERT_MULTIPLE;
	}

	@Override
	public VetoDescription isRevertAllowed(IRevision r, Hashtable<String, Object> attributes, Component parent)
	{
		if (r == null)
		{
			return new ExampleVeto(this, "There is no earlier revision.");
		}
		if (sealed)
		{
			return new ExampleVeto(this, "The object is sealed.");
		}
		return null;
	}

	@Override
	public void revert(IRevision toRevision, String comment, Hashtable<String, Object> attributes) throws Exception
	{
		ExampleNode old = (ExampleNode) toRevision.getIHierarchyObject();
		ExampleNode before = clone();
		copyValuesFrom(old);
		setNewRevInfo(before.compare(this), comment);
		update();
		fireUpdated(this, 0);
	}

	@Override
	public IRevision[] getRevisions()
	{
		return revisions.toArray(new IRevision[revisions.size()]);
	}

	@Override
	public boolean isParentRevisionsSupported()
	{
		return false;
	}

	@Override
	public IRevision[] getParentRevisions()
	{
		return new IRevision[0];
	}

	@Override
	public void setNewRevInfo(String[] changes, String comment)
	{
		pendingChanges = changes;
		pendingComment = comment;
	}

	// ---------------------------------------------------------------- paste attributes

	@Override
	public PasteAttributesInfo[] getPasteableAttributes()
	{
		return new PasteAttributesInfo[] {
			new PasteAttributesInfo(ATTR_DESCRIPTION, true), new PasteAttributesInfo(ATTR_OWNER, false) };
	}

	@Override
	public boolean acceptAttributesFrom(IHierarchy src)
	{
		return src instanceof ExampleNode && ((ExampleNode) src).kind != Kind.BOOKMARK && kind != Kind.BOOKMARK;
	}

	@Override
	public VetoDescription canPaste(IPasteAttributes src, String[] attributes, Hashtable<String, Object> attributesOut,
		Component parentForDialog)
	{
		return sealed ? new ExampleVeto(this, "The object is sealed.") : null;
	}

	@Override
	public void doPaste(IPasteAttributes src, String[] attributes, String comment, Hashtable<String, Object> attributesIn)
		throws Exception
	{
		ExampleNode source = (ExampleNode) src;
		ExampleNode before = clone();
		for (String attribute : attributes)
		{
			if (ATTR_DESCRIPTION.equals(attribute))
			{
				description = source.description;
			}
			else if (ATTR_OWNER.equals(attribute))
			{
				setOwner(source.getOwner());
			}
		}
		String[] changes = before.compare(this);
		if (changes.length > 0)
		{
			setNewRevInfo(changes, comment);
			update();
			fireUpdated(this, 0);
		}
	}
}
