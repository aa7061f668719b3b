/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

/**
 * A row of a CamTableModel. The prototype entry of a model also gives the columns (count, names, widths)
 * and the table settings.
 */
public interface ICamTableEntry
{
	int getColumnCount();

	String getColumnName(int col);

	Object getColumnValue(int col);

	void setColumnValue(Object value, int col);

	boolean isColumnValueEditable(int col);

	/**
	 * @return the initial width of the column in pixels
	 */
	int getDefaultColumnWidth(int col);

	/**
	 * @return the filter of the table that shows this entry's children, or null
	 */
	TableFilter getTableFilter();

	/**
	 * @return the look of the table, or null for the default
	 */
	TableSettings getTableSettings();

	/**
	 * @return the look of this row's cell in the column, or null for the default
	 */
	ColumnSettings getColumnSettingsFor(int col);
}
