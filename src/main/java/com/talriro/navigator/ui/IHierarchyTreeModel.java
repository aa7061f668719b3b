package com.talriro.navigator.ui;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.hierarchy.IHierarchyChangeListener;
import com.talriro.utility.CamVector;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

public class IHierarchyTreeModel extends AbstractTreeModel implements IHierarchyChangeListener
{

	private IHierarchy root = null;
	
	public IHierarchyTreeModel(IHierarchy theRoot)
	{	
		root = theRoot;
	}

	public IHierarchy getRoot()
	{
		return root;
	}

	public IHierarchy getChild(Object parent, int index)
	{
		IHierarchy child = null;
		List<IHierarchy> children = ((IHierarchy) parent).getChildrenInTree();
		// An out-of-range index returns null and only prints a stack trace; nothing is thrown.
		if (index >= 0 && index < children.size())
		{
			child = children.get(index);
		}
		if (child == null)
		{
			new Throwable().printStackTrace();
		}
		return child;
	}

	public int getChildCount(Object parent)
	{
		if (parent == null) return 0;
		// Any object that is not an IHierarchy reports a single child.
		if (!(parent instanceof IHierarchy))
		{
			return 1;
		}
		return ((IHierarchy) parent).getChildrenInTree().size();
	}

	public boolean isLeaf(Object obj)
	{
		if (obj == null) return true;
		return !((IHierarchy) obj).isParent();
	}

	public void valueForPathChanged(TreePath path, Object newVal)
	{
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		List<IHierarchy> children = ((IHierarchy) parent).getChildrenInTree();
		int retval = -1;
		if (children.size() > 0)
		{
			retval = children.indexOf(child);
		}
		return retval;
	}

	public void updated(IHierarchy which, int index)
	{
		// An object without a parent (the root) is sent as a change of its own path, without
		// child indices.
		if (which.getParent() == null)
		{
			fireTreeNodesChanged(new TreeModelEvent(which, getPathToComponent(which)));
			return;
		}
		// Find out the index, 
		int indexOfChild = getIndexOfChild(which.getParent(), which);
		// Updates for a node absent from its parent's tree children are dropped.
		if (indexOfChild == -1) // Not in my list
			return; // Then ignore
		// Get my path to the root
		TreePath tp = getPathToComponent(which.getParent());
		TreeModelEvent tme = new TreeModelEvent(which, tp, new int[]
		{ indexOfChild }, new Object[]
		{ which });
		// Now send event. The tree will then go to the model (the hierarchy)
		// to get the new content
		fireTreeNodesChanged(tme);

	}

	public void added(IHierarchy child, int index)
	{
		// Children not shown in the tree, or marked fixed, produce no insert event; the given
		// index is passed on unchanged.
		if (!child.isInTree()) return;
		// Sometimes, if objects start to sync themself this will happen..
		// And causes trouble..
		if (child.isFixed()) return;
		TreePath tp = getPathToComponent(child.getParent());
		TreeModelEvent tme = new TreeModelEvent(child, tp, new int[]
		{ index }, new Object[]
		{ child });
		// Now send event. The tree will then go to the model (the hierarchy)
		// to get the new content
		fireTreeNodesInserted(tme);
	}

	public void removed(IHierarchy child, IHierarchy fromParent, int index)
	{	
		if (!child.isInTree()) return;
		TreePath tp = getPathToComponent(fromParent);
		TreeModelEvent tme = new TreeModelEvent(child, tp, new int[]
		{ index }, new Object[]
		{ child });
		fireTreeNodesRemoved(tme);
	}

	/**
	 * Signals removal using only the path to the parent, with no child indices.
	 */
	public void removed(Object source, IHierarchy parent)
	{
		TreePath tp = getPathToComponent(parent);
		TreeModelEvent tme = new TreeModelEvent(source, tp.getPath());
		fireTreeNodesRemoved(tme);
	}

	/**
	 * Walks getParent up to null, prepending each node, so root > a > b yields [root, a, b]; comp
	 * must not be null.
	 */
	public TreePath getPathToComponent(IHierarchy comp)
	{
		CamVector<IHierarchy> v = new CamVector<IHierarchy>();
		IHierarchy obj = comp;
		do
		{
			v.insertElementAt(obj, 0);
			obj = obj.getParent();
		} while (obj != null);
		// Now get an array and create a treePath
		IHierarchy[] objs = new IHierarchy[v.size()];
		v.copyInto(objs);
		return new TreePath(objs);
	}

}
