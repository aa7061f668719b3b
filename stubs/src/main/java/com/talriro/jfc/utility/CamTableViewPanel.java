/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.jfc.utility.abstractions.IActionProvider;
import com.talriro.jfc.utility.abstractions.IToggleAction;
import com.talriro.utility.CamVector;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import org.apache.log4j.Logger;

/**
 * A panel showing the entries of a CamTableModel in a table, with a context menu built from an action
 * provider, an optional filter field and optional settings files.
 * <p>
 * The flags are a bit mask: SORTING (1) sorts by a click on a column header, FILTERING (2) offers the
 * filter field, SETTINGS (4) keeps column order, widths and sorting in the files
 * &lt;serialName&gt;_tbl.ser and &lt;serialName&gt;_tsrt.ser. 0 gives a plain table.
 * <p>
 * Listeners get a CamTableEvent of type 1 on a double-click on a row and of type 100 when the selected
 * entries change (by the user, by setSelectedItems or by a change of the model's rows).
 */
public class CamTableViewPanel<T extends ICamTableEntry> extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final Logger log4j = Logger.getLogger(CamTableViewPanel.class);

	static final int SORTING = 1;

	static final int FILTERING = 2;

	static final int SETTINGS = 4;

	static final int ROW_ACTIVATED = 1;

	static final int SELECTION_CHANGED = 100;

	private static final String TABLE_FILE = "_tbl.ser";

	private static final String SORT_FILE = "_tsrt.ser";

	/**
	 * Simple class names of the provider's actions bound to Enter and Backspace.
	 */
	private static final String ENTER_ACTION = "EnterAction";

	private static final String BACKSPACE_ACTION = "BackspaceAction";

	private final CamTableModel<T> model;

	private final CamTableWrapper<T> table;

	private final JScrollPane scrollPane;

	private final JPopupMenu popupMenu = new JPopupMenu();

	private final JPanel filterPanel;

	private final JTextField filterField;

	/**
	 * Sorts and filters the rows; null when neither SORTING nor FILTERING is set.
	 */
	private final EntrySorter sorter;

	private final int flags;

	/**
	 * Prefix of the settings files; null when the settings are not kept.
	 */
	private final String serialName;

	private final List<ICamTableListener> listeners = new ArrayList<ICamTableListener>();

	/**
	 * The selected entries as last reported to the listeners.
	 */
	private CamVector<T> lastSelection = new CamVector<T>();

	/**
	 * True while the panel changes the selection itself; the selection is reported once afterwards.
	 */
	private boolean adjusting = false;

	private boolean saveSettingsOnDispose = true;

	private boolean useExternalFilter = false;

	private IExportTableModelProvider exportModelProvider;

	/**
	 * @param aModel the rows
	 * @param aSerialName prefix (path) of the settings files; null or "" keeps no settings
	 * @param theFlags SORTING | FILTERING | SETTINGS
	 */
	public CamTableViewPanel(CamTableModel<T> aModel, String aSerialName, int theFlags)
	{
		super(new BorderLayout());
		model = aModel;
		flags = theFlags;
		serialName = (aSerialName != null && aSerialName.length() > 0 && (flags & SETTINGS) != 0) ? aSerialName
				: null;

		table = new CamTableWrapper<T>(model, this);
		table.setFillsViewportHeight(true);
		if ((flags & (SORTING | FILTERING)) != 0)
		{
			sorter = new EntrySorter(model);
			sorter.sortable = (flags & SORTING) != 0;
			table.setRowSorter(sorter);
		}
		else
		{
			sorter = null;
		}

		filterField = new JTextField(20);
		filterField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				updateFilter();
			}

			public void removeUpdate(DocumentEvent e)
			{
				updateFilter();
			}

			public void changedUpdate(DocumentEvent e)
			{
				updateFilter();
			}
		});
		filterPanel = new JPanel(new BorderLayout(5, 0));
		filterPanel.add(new JLabel(UtilityLocalization.getLocalization().getLabel("table.filter")), BorderLayout.WEST);
		filterPanel.add(filterField, BorderLayout.CENTER);
		filterPanel.setVisible(false);

		scrollPane = new JScrollPane(table);
		add(filterPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);

		table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Adjusting events count too: a drag that starts on a row never ends the adjusting.
				if (!adjusting)
					selectionChanged();
			}
		});
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2
						&& table.rowAtPoint(e.getPoint()) >= 0)
					fire(ROW_ACTIVATED);
			}
		});

		applyColumnSettings();
		loadSettings();
	}

	/**
	 * The navigator's IPreferenceProvider has no members through which settings could be kept, so this
	 * panel keeps none.
	 */
	public CamTableViewPanel(IPreferenceProvider prefs, CamTableModel<T> aModel, int theFlags)
	{
		this(aModel, null, theFlags);
	}

	public CamTableWrapper<T> getTableView()
	{
		return table;
	}

	public JScrollPane getScrollPane()
	{
		return scrollPane;
	}

	/**
	 * @return the context menu of the table, filled by setActionProvider
	 */
	public JPopupMenu getPopupMenu()
	{
		return popupMenu;
	}

	/**
	 * Fills the context menu with the provider's actions (null entries are separators, actions with
	 * sub-actions become sub-menus, toggles check boxes; actions with neither name nor icon are left out)
	 * and binds Enter and Backspace on the table to its EnterAction and BackspaceAction.
	 */
	public void setActionProvider(IActionProvider provider)
	{
		SomeUtilities.clear(popupMenu);
		List<IAction> actions = provider.getActions();
		if (actions != null)
			addItems(popupMenu, actions);
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION, provider.getAction(ENTER_ACTION));
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), BACKSPACE_ACTION,
				provider.getAction(BACKSPACE_ACTION));
	}

	public void addCamTableListener(ICamTableListener l)
	{
		listeners.add(l);
	}

	public void removeCamTableListener(ICamTableListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Sets the title of the table (its accessible name).
	 */
	public void setTableTitle(String title)
	{
		table.getAccessibleContext().setAccessibleName(title);
	}

	/**
	 * @return the selected entries, in the order shown
	 */
	public CamVector<T> getSelectedItemsCamVector()
	{
		CamVector<T> v = new CamVector<T>();
		for (int row : table.getSelectedRows())
			v.add(table.getEntry(row));
		return v;
	}

	/**
	 * Selects the rows of the given entries (found with equals), scrolls to the first one and reports the
	 * selection if it changed.
	 */
	public void setSelectedItems(CamVector<T> items)
	{
		adjusting = true;
		selectEntries(items);
		adjusting = false;
		selectionChanged();
	}

	public void selectAll_actionPerformed()
	{
		table.selectAll();
	}

	/**
	 * @return true when every row of the model is selected, not only every row the filter shows
	 */
	public boolean isAllSelected()
	{
		int rows = table.getModel().getRowCount();
		return rows > 0 && table.getSelectedRowCount() == rows;
	}

	/**
	 * Shows or hides the filter field; while it is shown, only rows with a value containing its text
	 * (ignoring case) are listed. Needs SORTING or FILTERING.
	 */
	public void displayFilter(boolean visible)
	{
		if (sorter == null)
			return;
		filterPanel.setVisible(visible);
		updateFilter();
		revalidate();
		if (visible)
			filterField.requestFocusInWindow();
	}

	/**
	 * @param use true when the rows come filtered from outside: the filter field is then not applied
	 */
	public void setUseExternalFilter(boolean use)
	{
		useExternalFilter = use;
		filterField.setEnabled(!use);
		updateFilter();
	}

	/**
	 * @param use true when the rows come sorted from outside: they are then shown in model order and the
	 * column headers do not sort
	 */
	public void setUseExternalSorter(boolean use)
	{
		if (sorter == null)
			return;
		sorter.sortable = !use && (flags & SORTING) != 0;
		if (use)
			sorter.setSortKeys(null);
	}

	public boolean isSaveSettingsOnDispose()
	{
		return saveSettingsOnDispose;
	}

	public void setSaveSettingsOnDispose(boolean b)
	{
		saveSettingsOnDispose = b;
	}

	/**
	 * Writes column order and widths to &lt;serialName&gt;_tbl.ser and the sorting to
	 * &lt;serialName&gt;_tsrt.ser (only with SETTINGS and a serial name).
	 */
	public void saveSettings()
	{
		if (serialName == null)
			return;
		TableColumnModel cm = table.getColumnModel();
		int n = cm.getColumnCount();
		int[][] layout = new int[2][n];
		for (int i = 0; i < n; i++)
		{
			TableColumn c = cm.getColumn(i);
			layout[0][i] = c.getModelIndex();
			layout[1][i] = c.getWidth();
		}
		write(serialName + TABLE_FILE, layout);
		if (sorter != null)
		{
			List<? extends RowSorter.SortKey> keys = sorter.getSortKeys();
			int[][] sorting = new int[2][keys.size()];
			for (int i = 0; i < keys.size(); i++)
			{
				sorting[0][i] = keys.get(i).getColumn();
				sorting[1][i] = keys.get(i).getSortOrder().ordinal();
			}
			write(serialName + SORT_FILE, sorting);
		}
	}

	/**
	 * Keeps the provider of the model to export instead of the shown one; it may be null.
	 */
	public void setExportModelProvider(IExportTableModelProvider provider)
	{
		exportModelProvider = provider;
	}

	public void setAutoResizeMode(int mode)
	{
		table.setAutoResizeMode(mode);
	}

	/**
	 * @param enable false makes every cell read-only; true leaves it to the entries
	 */
	public void setGlobalEditingEnable(boolean enable)
	{
		table.setEditingEnabled(enable);
	}

	/**
	 * Gives the focus to the table.
	 */
	@Override
	public boolean requestFocusInWindow()
	{
		return table.requestFocusInWindow();
	}

	/**
	 * Saves the settings (if isSaveSettingsOnDispose), drops the listeners and key bindings and disposes
	 * the model.
	 */
	public void dispose()
	{
		if (saveSettingsOnDispose)
			saveSettings();
		listeners.clear();
		// The panel may be disposed by a key listener of its own table (default action on Enter); the
		// key must then not reach the provider's actions any more.
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION, null);
		bindKey(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), BACKSPACE_ACTION, null);
		table.release();
		model.dispose();
	}

	/**
	 * Called by the table before it handles a change of the model.
	 */
	void modelChanging()
	{
		adjusting = true;
	}

	/**
	 * Called by the table after it handled a change of the model: sets up new columns, selects again the
	 * entries that were selected and reports the selection if it changed.
	 */
	void modelChanged(TableModelEvent e)
	{
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			applyColumnSettings();
		if (!isSame(getSelectedItemsCamVector(), lastSelection))
			selectEntries(lastSelection);
		adjusting = false;
		selectionChanged();
	}

	private void selectionChanged()
	{
		CamVector<T> selection = getSelectedItemsCamVector();
		if (isSame(selection, lastSelection))
			return;
		lastSelection = selection;
		fire(SELECTION_CHANGED);
	}

	/**
	 * @return true if both lists hold the same objects (in any order)
	 */
	private static boolean isSame(List<?> a, List<?> b)
	{
		if (a.size() != b.size())
			return false;
		for (Object o : a)
		{
			boolean found = false;
			for (int i = 0; i < b.size() && !found; i++)
				found = b.get(i) == o;
			if (!found)
				return false;
		}
		return true;
	}

	private void selectEntries(List<T> entries)
	{
		ListSelectionModel sm = table.getSelectionModel();
		sm.setValueIsAdjusting(true);
		table.clearSelection();
		int first = -1;
		for (T entry : entries)
		{
			int modelRow = model.getContentCamVector().indexOf(entry);
			if (modelRow < 0)
				continue;
			int row = table.convertRowIndexToView(modelRow);
			if (row < 0)
				continue;
			table.addRowSelectionInterval(row, row);
			if (first < 0)
				first = row;
		}
		sm.setValueIsAdjusting(false);
		if (first >= 0)
			table.scrollRectToVisible(table.getCellRect(first, 0, true));
	}

	private void fire(int type)
	{
		CamTableEvent e = new CamTableEvent(this, type);
		for (ICamTableListener l : new ArrayList<ICamTableListener>(listeners))
			l.actionPerformed(e);
	}

	/**
	 * On the pop-up trigger: selects the row under the mouse (or nothing below the rows) and shows the
	 * context menu.
	 */
	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		int row = table.rowAtPoint(e.getPoint());
		if (row < 0)
			table.clearSelection();
		else if (!table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);
		if (popupMenu.getComponentCount() > 0)
			popupMenu.show(table, e.getX(), e.getY());
	}

	private void addItems(JComponent menu, List<IAction> actions)
	{
		boolean separator = false;
		boolean any = false;
		for (IAction a : actions)
		{
			if (a == null)
			{
				separator = any;
				continue;
			}
			if (a.getValue(Action.NAME) == null && a.getValue(Action.SMALL_ICON) == null)
				continue;
			if (separator)
			{
				menu.add(new JPopupMenu.Separator());
				separator = false;
			}
			menu.add(createItem(a));
			any = true;
		}
	}

	private JMenuItem createItem(IAction a)
	{
		JMenuItem item;
		List<IAction> subActions = a.getSubActions();
		if (subActions != null)
		{
			JMenu subMenu = new JMenu(a);
			addItems(subMenu, subActions);
			item = subMenu;
		}
		else if (a instanceof IToggleAction)
		{
			item = new JCheckBoxMenuItem(a);
		}
		else
		{
			item = new JMenuItem(a);
		}
		Icon disabledIcon = a.getDisabledIcon(Action.SMALL_ICON);
		if (disabledIcon != null)
			item.setDisabledIcon(disabledIcon);
		return item;
	}

	private void bindKey(KeyStroke key, String name, Action action)
	{
		InputMap im = table.getInputMap(JComponent.WHEN_FOCUSED);
		if (action == null)
		{
			im.remove(key);
			table.getActionMap().remove(name);
		}
		else
		{
			im.put(key, name);
			table.getActionMap().put(name, action);
		}
	}

	private void updateFilter()
	{
		if (sorter == null)
			return;
		String text = filterField.getText().trim().toLowerCase();
		if (!filterPanel.isVisible() || useExternalFilter || text.length() == 0)
			sorter.setRowFilter(null);
		else
			sorter.setRowFilter(new TextFilter(text));
	}

	/**
	 * Sets widths and the table's look from the entry that defines the columns.
	 */
	private void applyColumnSettings()
	{
		ICamTableEntry def = model.getColumnDefinition();
		if (def == null)
			return;
		TableColumnModel cm = table.getColumnModel();
		for (int i = 0; i < cm.getColumnCount(); i++)
		{
			TableColumn c = cm.getColumn(i);
			int width = def.getDefaultColumnWidth(c.getModelIndex());
			if (width > 0)
				c.setPreferredWidth(width);
		}
		TableSettings ts = def.getTableSettings();
		if (ts == null)
			return;
		if (ts.font != null)
			table.setFont(ts.font);
		if (ts.headerFont != null)
			table.getTableHeader().setFont(ts.headerFont);
		table.setShowHorizontalLines((ts.gridLines & 1) != 0);
		table.setShowVerticalLines((ts.gridLines & 2) != 0);
		if (ts.foreground != null)
			table.setForeground(ts.foreground);
		if (ts.background != null)
			table.setBackground(ts.background);
		if (ts.gridColor != null)
			table.setGridColor(ts.gridColor);
		if (ts.rowHeight != null)
			table.setRowHeight(ts.rowHeight.intValue());
	}

	/**
	 * Restores column order, widths and sorting from the settings files, when they fit the columns.
	 */
	private void loadSettings()
	{
		if (serialName == null)
			return;
		int[][] layout = read(serialName + TABLE_FILE);
		TableColumnModel cm = table.getColumnModel();
		int n = cm.getColumnCount();
		if (layout != null && layout.length == 2 && layout[0].length == n && layout[1].length == n)
		{
			for (int i = 0; i < n; i++)
			{
				int from = -1;
				for (int j = i; j < n && from < 0; j++)
				{
					if (cm.getColumn(j).getModelIndex() == layout[0][i])
						from = j;
				}
				if (from < 0)
					break;
				cm.moveColumn(from, i);
				cm.getColumn(i).setPreferredWidth(layout[1][i]);
			}
		}
		int[][] sorting = read(serialName + SORT_FILE);
		if (sorter != null && sorter.sortable && sorting != null && sorting.length == 2
				&& sorting[0].length == sorting[1].length)
		{
			List<RowSorter.SortKey> keys = new ArrayList<RowSorter.SortKey>();
			for (int i = 0; i < sorting[0].length; i++)
			{
				if (sorting[0][i] >= 0 && sorting[0][i] < model.getColumnCount() && sorting[1][i] >= 0
						&& sorting[1][i] < SortOrder.values().length)
					keys.add(new RowSorter.SortKey(sorting[0][i], SortOrder.values()[sorting[1][i]]));
			}
			sorter.setSortKeys(keys);
		}
	}

	private static void write(String fileName, int[][] data)
	{
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileName)))
		{
			out.writeObject(data);
		}
		catch (IOException e)
		{
			log4j.warn("Cannot write the table settings " + fileName, e);
		}
	}

	private static int[][] read(String fileName)
	{
		if (!new File(fileName).isFile())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(fileName)))
		{
			return (int[][]) in.readObject();
		}
		catch (IOException | ClassNotFoundException | ClassCastException e)
		{
			log4j.warn("Cannot read the table settings " + fileName, e);
			return null;
		}
	}

	/**
	 * Sorter that compares values of one class by their natural order and anything else by text.
	 */
	private static final class EntrySorter extends TableRowSorter<TableModel>
	{
		private static final Collator COLLATOR = Collator.getInstance();

		private static final Comparator<Object> VALUE_ORDER = new Comparator<Object>()
		{
			@SuppressWarnings("unchecked")
			public int compare(Object a, Object b)
			{
				if (a instanceof Comparable && a.getClass() == b.getClass())
					return ((Comparable<Object>) a).compareTo(b);
				return COLLATOR.compare(a.toString(), b.toString());
			}
		};

		boolean sortable = true;

		EntrySorter(TableModel model)
		{
			super(model);
		}

		@Override
		public boolean isSortable(int column)
		{
			return sortable;
		}

		@Override
		public Comparator<?> getComparator(int column)
		{
			return VALUE_ORDER;
		}

		@Override
		protected boolean useToString(int column)
		{
			return false;
		}
	}

	/**
	 * Keeps the rows with a value whose text contains the given lower-case text.
	 */
	private static final class TextFilter extends RowFilter<TableModel, Integer>
	{
		private final String text;

		TextFilter(String aText)
		{
			text = aText;
		}

		@Override
		public boolean include(Entry<? extends TableModel, ? extends Integer> entry)
		{
			for (int i = 0; i < entry.getValueCount(); i++)
			{
				Object value = entry.getValue(i);
				if (value != null && value.toString().toLowerCase().contains(text))
					return true;
			}
			return false;
		}
	}
}
