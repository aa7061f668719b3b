package com.talriro.navigator.ui;

import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.abstractions.ViewPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Represents a set of items in the hierarchy covering a full page in view when
 * used in navigator, gettring children of a hierarchy Parent to give caller a
 * uniform access when dealing with scrolling and not scrolling children vectors.
 * 
 */
public final class PageIterator<H extends IHierarchy>
{
	// True when the view panel has all items selected
	private boolean allSelected = false;
	// Says if iteration is starte in order to not allow to change item sets
	private boolean iterationStarted = false;
	// Reference to the navigator panel it is related to
	private NavigatorPanel<IHierarchy> np;

	/**
	 * Constructor; rewinds the parent to its first page when all items are
	 * selected.
	 */
	public PageIterator(NavigatorPanel<IHierarchy> aNp)
	{
		np = aNp;
		ViewPanel viewPanel = np.getViewPanel();
		// The all-selected mode is read once here; later selection changes are not seen until a
		// new iterator is built.
		allSelected = viewPanel != null ? viewPanel.isAllSelected() : false;
		reset();
	}

	/**
	 * Returns true when all selection is active, so we want to scroll items when
	 * calling nextPage().
	 * 
	 * @return true for "all selected" operating mode
	 */
	public boolean isAllSelected()
	{
		return allSelected;
	}

	/**
	 * Resets iteration.
	 */
	public void reset()
	{
		if (allSelected)
		{
			// Rewinding scrolls the shared parent itself left to its first window, so the view
			// moves as well.
			IHierarchy parent = np.getSelectionModel().getParent();
			while (parent.isBackwardScrollable())
			{
				parent.scroll(ScrollDir.LEFT);
			}
		}

		iterationStarted = false;
	}

	/**
	 * Returns true if doing the iteration you have more pages to manage.
	 * 
	 * @return true if doing the iteration you have more pages to manage
	 */
	public boolean hasNext()
	{
		if (!iterationStarted)
		{
			// The first page is always reported, even if it holds no items.
			return true;
		}

		if (allSelected)
		{
			return np.getSelectionModel().getParent().isForwardScrollable();
		}
		else
		{
			// Without all selection there is exactly one page, made of the focused items.
			return false;
		}
	}

	/**
	 * Returns the page.
	 * 
	 * @return page items.
	 * @throws NoSuchElementException when there are not more available items.
	 */
	public List<H> nextPage()
	{
		HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
		IHierarchy parent = selectionModel.getParent();

		if (iterationStarted && !(allSelected && parent.isForwardScrollable()))
		{
			throw new NoSuchElementException();
		}

		List<IHierarchy> children = null;

		if (allSelected)
		{
			if (iterationStarted)
			{
				// Scrolling happens only from the second call on; the first page is the window
				// reached by reset().
				parent.scroll(ScrollDir.RIGHT);
			}

			// In all-selected mode a parent that cannot scroll yields the focused items.
			if (!parent.isBackwardScrollable() && !parent.isForwardScrollable())
			{
				// Parent does not scroll: use the focused items
				children = new ArrayList<>(selectionModel.getFocusCamVector());
			}
			else
			{
				// Parent can have a window, get viewable items but remove not viewable ones
				children = new ArrayList<>(parent.getChildrenInView());

				// This works on a copy, so removing non-viewable entries leaves the parent's list
				// untouched.
				for (Iterator<IHierarchy> iterator = children.iterator(); iterator.hasNext();)
				{
					IHierarchy currItem = iterator.next();
					if (!currItem.isViewable())
					{
						iterator.remove();
					}
				}
			}
		}
		else
		{
			// only current focused objects have to be used
			children = new ArrayList<>(selectionModel.getFocusCamVector());
		}

		iterationStarted = true;

		// Unchecked cast; callers must use an H that matches the child type.
		return (List<H>) children;
	}

	/**
	 * Returns the number of items in the list of items.
	 * 
	 * @return the number of items.
	 */
	public int getItemsCount()
	{
		HierarchySelectionModel<IHierarchy> selectionModel = np.getSelectionModel();
		IHierarchy parent = selectionModel.getParent();

		// A scrolling parent reports all its children, not just those in view; otherwise the
		// focused count is used.
		if (allSelected && (parent.isBackwardScrollable() || parent.isForwardScrollable()))
		{
			return selectionModel.getParent().getTotalChildNum();
		}
		else
		{
			return selectionModel.getFocusCount();
		}
	}
}
