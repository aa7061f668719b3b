/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import com.talriro.utility.CamVector;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over a list of entries, one row per entry. The columns come from the prototype entry
 * (or, while there is none, from the first row).
 */
public class CamTableModel<T extends ICamTableEntry> extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	private CamVector<T> content;

	private ICamTableEntry prototype;

	private IChoiceFilterModel externalChoiceFilterModel;

	public CamTableModel()
	{
		this(new CamVector<T>());
	}

	public CamTableModel(CamVector<T> theContent)
	{
		content = theContent != null ? theContent : new CamVector<T>();
	}

	/**
	 * Sets the entry that defines the columns; the table rebuilds its columns.
	 */
	public void setPrototype(ICamTableEntry aPrototype)
	{
		prototype = aPrototype;
		fireTableStructureChanged();
	}

	/**
	 * @return the rows, in model order (the model's own list)
	 */
	public CamVector<T> getContentCamVector()
	{
		return content;
	}

	/**
	 * Replaces all rows.
	 */
	public void setContentCamVector(CamVector<T> theContent)
	{
		content = theContent != null ? theContent : new CamVector<T>();
		fireTableDataChanged();
	}

	public void removeAllEntries()
	{
		content.clear();
		fireTableDataChanged();
	}

	/**
	 * Sets the source of filter choices kept outside the table.
	 */
	public void setExternalChoiceFilterModel(IChoiceFilterModel model)
	{
		externalChoiceFilterModel = model;
	}

	/**
	 * Lets go of the listeners and the filter source; called when the table showing the model is disposed.
	 */
	public void dispose()
	{
		for (TableModelListener l : getTableModelListeners())
			removeTableModelListener(l);
		externalChoiceFilterModel = null;
	}

	/**
	 * @return the entry that defines the columns: the prototype, else the first row, else null
	 */
	ICamTableEntry getColumnDefinition()
	{
		if (prototype != null)
			return prototype;
		return content.isEmpty() ? null : content.get(0);
	}

	T getEntry(int row)
	{
		return content.get(row);
	}

	public int getRowCount()
	{
		return content.size();
	}

	public int getColumnCount()
	{
		ICamTableEntry def = getColumnDefinition();
		return def != null ? def.getColumnCount() : 0;
	}

	@Override
	public String getColumnName(int col)
	{
		ICamTableEntry def = getColumnDefinition();
		return def != null ? def.getColumnName(col) : super.getColumnName(col);
	}

	/**
	 * @return the class of the defining entry's value in the column, so that renderers registered for a
	 * class (JTable.setDefaultRenderer) apply
	 */
	@Override
	public Class<?> getColumnClass(int col)
	{
		ICamTableEntry def = getColumnDefinition();
		Object value = def != null ? def.getColumnValue(col) : null;
		return value != null ? value.getClass() : Object.class;
	}

	public Object getValueAt(int row, int col)
	{
		return content.get(row).getColumnValue(col);
	}

	@Override
	public boolean isCellEditable(int row, int col)
	{
		return content.get(row).isColumnValueEditable(col);
	}

	@Override
	public void setValueAt(Object value, int row, int col)
	{
		content.get(row).setColumnValue(value, col);
		fireTableCellUpdated(row, col);
	}
}
