package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.IExportTableModelProvider;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModelChangeListener;
import com.talriro.navigator.ui.actions.ActionProvider;

import java.util.List;

import javax.swing.event.ChangeListener;

/**
 * All viewPanels must implement this interface. It represents the usage of the
 * panel (basically adding the items to be displayed) as well as its capabilities (like
 * edit, delete etc. actions possible on the selected items)
 *
 */
public interface ViewPanel extends HierarchySelectionModelChangeListener, ChangeListener
{
	/**
	 * Sets the action provider for this panel.
	 * @param actionProvider
	 */
	public void setActionProvider(ActionProvider actionProvider);
	
	/**
	 * Sets the content of the panel.
	 * @param content
	 */
	public void setContent(List<IHierarchy> content);
	
	/**
	 * Returns the selected items in the view panel.
	 * @return - the selected items.
	 */
	public List<IHierarchy> getSelectedItems();
	
	/**
	 * Selects the indicated item in the view panel. If already selected, no change in the selection occurs.
	 * @param item
	 */
	public void selectItem(IHierarchy item);
	
	/**
	 * Selects the indicated items in the view panel. If already selected, no change in the selection occurs.
	 * @param items
	 */
	public void selectItems(List<IHierarchy> items);
	
	/**
	 * Selects all items in the view panel.
	 */
	public void selectAll();
	
	/**
	 * Returns true if all the items in the view panel are selected.
	 */
	public boolean isAllSelected();
	
	/**
	 * Requests focus in this panel and returns true on success.
	 */
	public boolean requestFocusInWindow();
	
	/**
	 * A view panel using the export model provider to get the export table model. The
	 * IExportTableModelProvider can be null or return null.
	 * 
	 * @param exportModelProvider
	 *            the exportModelProvider to set
	 */
	public void setExportModelProvider(IExportTableModelProvider exportModelProvider);
	
	/**
	 * @param	saveSettings	All user relevant settings, like column width, column order, column sorting, etc. are saved, if set to <code>true</code>.
	 */
	public void setSaveSettingsOnDispose(boolean saveSettings);
	
	/**
	 * Returns true if all user relevant settings, like column width, column order and column sorting are saved on dispose.
	 */
	public boolean isSaveSettingsOnDispose();
	
	/**
	 * Saves all user relevant settings, like column width, column order and column sorting.
	 */
	public void saveSettings();

	/**
	 * Shows the panel's filter when visible is true and hides it otherwise.
	 */
	public void displayFilter(boolean visible);

	/**
	 * Sets whether an external filter is used for filtering operations.
	 * @param use
	 */
	public void setUseExternalFilter(boolean use);
	
	/**
	 * Sets whether an external sorter is used for sorting operations.
	 * @param use
	 */
	public void setUseExternalSorter(boolean use);
	
	/**
	 * Adds a change listener to this panel. Links like this are the kind dispose is expected to
	 * detach.
	 */
	public void addListener(ChangeListener listener);
	
	/**
	 * The view panel usually needs to detach from source any listeners attached to other components 
	 * like object selections, filter listeners etc. 
	 */
	public void dispose();
}
