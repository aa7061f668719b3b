/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

/**
 * Base of table entries: subclasses give the column count, names and values; the rest has defaults
 * (read-only, width 75, no filter, default look).
 */
public abstract class DefaultCamTableEntry implements ICamTableEntry
{
	public DefaultCamTableEntry()
	{
	}

	public void setColumnValue(Object value, int col)
	{
	}

	public boolean isColumnValueEditable(int col)
	{
		return false;
	}

	public int getDefaultColumnWidth(int col)
	{
		return 75;
	}

	public TableFilter getTableFilter()
	{
		return null;
	}

	public TableSettings getTableSettings()
	{
		return null;
	}

	public ColumnSettings getColumnSettingsFor(int col)
	{
		return null;
	}
}
