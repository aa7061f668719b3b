/*
 * Keeps the TreeModelListener registrations of a tree model in a Swing EventListenerList and hands
 * each of the four kinds of TreeModelEvent to every registered listener. A subclass builds the
 * event and calls the matching fire method itself.
 */
package com.talriro.navigator.ui;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The listener list of a tree model and the calls that hand its events to those listeners.
 */
public abstract class TreeModelSupport
{
	private final EventListenerList listenerList = new EventListenerList();

	public void addTreeModelListener(TreeModelListener l)
	{
		listenerList.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		listenerList.remove(TreeModelListener.class, l);
	}

	public void fireTreeNodesChanged(TreeModelEvent e)
	{
		// getListeners returns a fresh array, so a listener that removes itself while the event is
		// delivered does not disturb this loop.
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
			l.treeNodesChanged(e);
	}

	public void fireTreeNodesInserted(TreeModelEvent e)
	{
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
			l.treeNodesInserted(e);
	}

	public void fireTreeNodesRemoved(TreeModelEvent e)
	{
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
			l.treeNodesRemoved(e);
	}

	public void fireTreeStructureChanged(TreeModelEvent e)
	{
		for (TreeModelListener l : listenerList.getListeners(TreeModelListener.class))
			l.treeStructureChanged(e);
	}
}
