package com.talriro.navigator.ui;

import com.talriro.navigator.abstractions.ViewPanel;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.model.HierarchySelectionModelChangeListener;
import com.talriro.utility.Localization;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Graphical component in charge to show into the Navigator user interface
 * information about the hierarchy components (number of entries in a page,
 * number of total page, etc.).
 * 
 */
public final class NavigatorStatusBar extends JPanel implements
		HierarchySelectionModelChangeListener, ChangeListener {
	private static final long serialVersionUID = 0L;

	/** Reference to a Localization object **/
	private Localization localization;

	/** Text label to display the number of pages in the scrolling list **/
	private JLabel txPages;

	/** Text label to display the number of entries in a page **/
	private JLabel txEntries;

	/** Text label to display the number of selected hierarchy components **/
	private JLabel lbNumSelEntries;

	/** Reference to the current settings **/
	private Settings settings;

	/**
	 * Constructor of the class. It creates the visual components that compose
	 * the navigator status bar.
	 * 
	 * @param theSettings - the current settings
	 */
	public NavigatorStatusBar(Settings theSettings)
	{
		settings = theSettings;

		// Get Localization object
		localization = Navigator.getLocalization();

		// To avoid getting focus
		this.setRequestFocusEnabled(false);
		// Box layout
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		txPages = new JLabel();
		txEntries = new JLabel();
		lbNumSelEntries = new JLabel();

		txPages.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		txEntries.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));
		lbNumSelEntries.setBorder(BorderFactory
				.createBevelBorder(BevelBorder.LOWERED));

		// The labels start empty and get text only on the first display call; the rigid areas keep
		// 10 pixels between them.
		this.add(txPages);
		this.add(Box.createRigidArea(new Dimension(10, 0)));
		this.add(txEntries);
		this.add(Box.createRigidArea(new Dimension(10, 0)));
		this.add(lbNumSelEntries);
	}

	/**
	 * Updates the components displayed in the status bar.
	 * 
	 * @param comp    the current hierarchy component
	 * @param numPage the number of the current page
	 */
	public void display(IHierarchy comp, int numPage)
	{
		// The bar shows paging details only when the parent can scroll in either direction;
		// otherwise the whole child list is treated as one page.
		boolean isPageable = comp.isForwardScrollable()
				|| comp.isBackwardScrollable();
		int numTotChildren = comp.getTotalChildNum();
		int numTotalPages = 1;
		// With no children the range starts at 0, so an empty list is never shown as starting at
		// item 1.
		int firstIdx = (numTotChildren == 0 ? 0 : 1);
		int lastIdx = numTotChildren;
		String numEntries = localization.getLabel("no_of_entries");
		String numTotalChildren = Integer.toString(numTotChildren);

		if (isPageable)
		{
			int overlappedItems = settings.getOverlappedItems();
			// isPageable is always true inside this branch, so the result here never takes the
			// non-scrollable shortcut of 1.
			numTotalPages = getNumTotalPages(comp.getTotalChildNum(),
					isPageable, overlappedItems);
			firstIdx = getFirstIndex(numPage, overlappedItems);
			lastIdx = getLastIndex(numPage, overlappedItems, comp);

			// A range is shown only for two or more children, e.g. "[51...100]/230"; for 0 or 1
			// child only the count is appended.
			if (numTotChildren > 1)
			{
				numEntries += "[" + firstIdx + "..." + lastIdx + "]" + "/"
						+ numTotChildren;
			}
			else
			{
				numEntries += Integer.toString(numTotChildren);
			}
		}
		else
		{
			// Next pages not scrollable
			// firstIndex and lastIndex are the same as before
			numEntries += numTotalChildren;
		}

		// numPage is shown as given and is not checked against numTotalPages.
		String numPages = "Page " + numPage + "/" + numTotalPages;

		txPages.setText(numPages);
		txEntries.setText(numEntries);

		lbNumSelEntries.setText(localization.getLabel("number_selected_items")
				+ Integer.toString(getNumSelectedRows()));
	}

	/**
	 * Returns the first index to display in the status bar.
	 * 
	 * @param numPage the number of the current page.
	 * @param overlappedItems the number of overlapped items between two
	 * consecutive pages.
	 * @return the first index.
	 */
	private int getFirstIndex(int numPage, int overlappedItems)
	{
		int firstIndex = 1;

		if (overlappedItems == 0)
		{
			// Without overlap, pages are contiguous: with a limit of 50, page 3 starts at (3 - 1)
			// * 50 + 1 = 101.
			firstIndex = ((numPage - 1) * settings
					.getRealMaximumSelectionLimit()) + 1;
		}
		else
		{
			if (numPage == 1)
			{
				firstIndex = 1;
			}
			else
			{
				// Each page starts overlappedItems before the end of the page before it: with a
				// limit of 50 and an overlap of 5, page 2 starts at 46.
				firstIndex = ((numPage - 1) * (settings
						.getRealMaximumSelectionLimit() - overlappedItems)) + 1;
			}
		}

		return firstIndex;
	}

	/**
	 * Returns the last index to display in the status bar.
	 * 
	 * @param numPage the number of the current page.
	 * @param overlappedItems the number of overlapped items between two
	 * consecutive pages.
	 * @return the last index
	 */
	private int getLastIndex(int numPage, int overlappedItems,
			IHierarchy comp)
	{
		int lastIndex = 1;

		if (overlappedItems == 0)
		{
			// Capped at the total so the last page ends at the real count: with 230 items and a
			// limit of 50, page 3 ends at 150 and page 5 at 230.
			lastIndex = Math.min(numPage
					* settings.getRealMaximumSelectionLimit(),
					comp.getTotalChildNum());
		}
		else
		{
			lastIndex = Math.min((numPage - 1)
					* (settings.getRealMaximumSelectionLimit() - overlappedItems)
					+ settings.getRealMaximumSelectionLimit(), comp.getTotalChildNum());
		}

		return lastIndex;
	}

	/**
	 * Calculates the total number of the pages.
	 * 
	 * @param totalItems total number of the items.
	 * @param isScrollable true -> next pages are scrollable.
	 * @param overlappedItems the number of overlapped items between two
	 * consecutive pages.
	 * @return returns the total number of pages.
	 */
	private int getNumTotalPages(double totalItems, boolean isScrollable,
			int overlappedItems)
	{
		// Each page advances by the limit minus the overlapped items: 230 items, limit 50 and
		// overlap 5 give a step of 45 and ceil(230 / 45) = 6 pages. The step and the result are
		// both forced to at least 1, so zero items still reports one page.
		if (!isScrollable)
		{
			return 1;
		}

		// Delta position
		int realMaxSelLimit = settings.getRealMaximumSelectionLimit()
				- overlappedItems;
		// This could happen if overlapping items are configured incorrectly
		realMaxSelLimit = realMaxSelLimit > 0 ? realMaxSelLimit : 1;
		// Total number of pages (this might be a fraction)
		double numTotalPages = totalItems / realMaxSelLimit;
		// Real number of pages
		int realNumTotalPages = (int) Math.ceil(numTotalPages);
		// At least one page is always reported
		realNumTotalPages = realNumTotalPages > 0 ? realNumTotalPages : 1;

		return realNumTotalPages;
	}

	/**
	 * Update the componente before the change of parent of the hierarchy
	 * component (HierarchySelectionModelChangeListener interface).
	 * 
	 * @param <H> specifies the hierarchy component type
	 */
	@Override
	public <H extends IHierarchy> void beforeParentChanged(H parent)
	{
	}

	/**
	 * Update the status bar after the change of parent of the hierarchy
	 * component (HierarchySelectionModelChangeListener interface).
	 * 
	 * @param <H> specifies the hierarchy component type
	 */
	@Override
	public <H extends IHierarchy> void parentChanged(H parent)
	{
		// A new parent always starts at page 1.
		display(parent, 1);
	}

	/**
	 * Update the status bar after the change of parent of the hierarchy
	 * component (HierarchySelectionModelChangeListener interface).
	 * 
	 * @param <H>     specifies the hierarchy component type
	 * @param numPage the number of the first page.
	 */
	@Override
	public <H extends IHierarchy> void parentChanged(H parent, int numPage)
	{
		display(parent, numPage);
	}

	/**
	 * Update the status bar after a hierarchy component selections change
	 * (HierarchySelectionModelChangeListener interface).
	 * 
	 * @param <H> specifies the hierarchy component type
	 */
	@Override
	public <H extends IHierarchy> void focusChanged(H comp)
	{
		// Focus changes on any component other than the current parent are ignored, so the page
		// details stay tied to the parent being listed.
		if (HierarchySelectionModel.getHierarchySelectionModel()
				.getParent() != comp)
		{
			return;
		}

		display(comp, 1);
	}

	/**
	 * Update the status bar when the state of the main scroll list changes
	 * (ChangeListener interface).
	 * 
	 * @param e the change event.
	 */
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Reset status bar number of selected items
		int numSelItems = getNumSelectedRows();
		// Only the selection label changes here; the page and entry labels keep their text until
		// the next display call.
		lbNumSelEntries.setText(localization.getLabel("number_selected_items")
				+ Integer.toString(numSelItems));
	}

	/**
	 * Retrieves the current number of selected items in the main scroll list.
	 * 
	 * @return the current number of selected items in the main scroll list.
	 */
	@SuppressWarnings("rawtypes")
	private int getNumSelectedRows()
	{
		// Either panel may be absent, and the count is then 0 instead of failing.
		NavigatorPanel<?> np = Navigator.getNavigatorPanel();

		if (np == null)
		{
			return 0;
		}

		ViewPanel viewPanel = np.getViewPanel();

		if (viewPanel == null)
		{
			return 0;
		}

		int numSelItems = 0;

		// With all selected, every child of a scrolling parent counts, not only the items in view.
		// This is the page iterator's count, taken here without an iterator, because building one
		// rewinds the parent to its first page while the view still shows the current one.
		if (viewPanel.isAllSelected())
		{
			IHierarchy parent = np.getSelectionModel().getParent();
			numSelItems = (parent.isBackwardScrollable() || parent.isForwardScrollable())
					? parent.getTotalChildNum() : np.getSelectionModel().getFocusCount();
		}
		else
		{
			numSelItems = viewPanel.getSelectedItems().size();
		}

		return numSelItems;
	}
}
