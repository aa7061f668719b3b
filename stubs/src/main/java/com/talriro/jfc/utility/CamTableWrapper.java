/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The JTable of a CamTableViewPanel. Cells take the font and colours of their entry's ColumnSettings.
 */
public class CamTableWrapper<T extends ICamTableEntry> extends JTable
{
	private static final long serialVersionUID = 1L;

	private boolean useToolTips = false;

	private boolean editingEnabled = true;

	/**
	 * The panel told about model changes; null while the JTable constructor runs.
	 */
	private CamTableViewPanel<T> owner;

	/**
	 * Renderers whose colours were set for an entry.
	 */
	private final Set<Object> tinted = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

	CamTableWrapper(CamTableModel<T> model, CamTableViewPanel<T> theOwner)
	{
		super(model);
		owner = theOwner;
		// Ctrl+C, Ctrl+X and Ctrl+V are left to the menu accelerators of the application instead of
		// Swing's transfer of cell text.
		InputMap im = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		for (int key : new int[] { KeyEvent.VK_C, KeyEvent.VK_X, KeyEvent.VK_V })
			im.put(KeyStroke.getKeyStroke(key, InputEvent.CTRL_DOWN_MASK), "none");
	}

	/**
	 * @param b true to show the text of the cell under the mouse as its tool tip
	 */
	public void setUseToolTips(boolean b)
	{
		useToolTips = b;
	}

	void setEditingEnabled(boolean b)
	{
		editingEnabled = b;
	}

	void release()
	{
		owner = null;
	}

	@SuppressWarnings("unchecked")
	T getEntry(int viewRow)
	{
		return ((CamTableModel<T>) getModel()).getEntry(convertRowIndexToModel(viewRow));
	}

	@Override
	public void tableChanged(TableModelEvent e)
	{
		// The JTable clears the selection on most model changes; the panel puts it back afterwards.
		CamTableViewPanel<T> panel = owner;
		if (panel != null)
			panel.modelChanging();
		super.tableChanged(e);
		if (panel != null)
			panel.modelChanged(e);
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return editingEnabled && super.isCellEditable(row, column);
	}

	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		// A DefaultTableCellRenderer keeps colours set on it for the following cells, so the colours of
		// a previous entry are taken back first.
		if (tinted.remove(renderer))
		{
			((DefaultTableCellRenderer) renderer).setForeground(null);
			((DefaultTableCellRenderer) renderer).setBackground(null);
		}
		Component c = super.prepareRenderer(renderer, row, column);
		ColumnSettings cs = getEntry(row).getColumnSettingsFor(convertColumnIndexToModel(column));
		if (cs != null)
		{
			if (cs.font != null)
				c.setFont(cs.font);
			if (!isRowSelected(row) && (cs.foreground != null || cs.background != null))
			{
				if (cs.foreground != null)
					c.setForeground(cs.foreground);
				if (cs.background != null)
					c.setBackground(cs.background);
				if (c instanceof DefaultTableCellRenderer)
					tinted.add(c);
			}
		}
		return c;
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		if (useToolTips)
		{
			Point p = e.getPoint();
			int row = rowAtPoint(p);
			int column = columnAtPoint(p);
			if (row >= 0 && column >= 0)
			{
				Object value = getValueAt(row, column);
				if (value != null && value.toString().length() > 0)
					return value.toString();
			}
		}
		return super.getToolTipText(e);
	}
}
