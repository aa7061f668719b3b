/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.Color;
import java.awt.Font;

/**
 * Look of a whole table, taken from the prototype entry (ICamTableEntry.getTableSettings). A null value
 * keeps the table's default.
 */
public class TableSettings
{
	final Font font;

	final Font headerFont;

	/**
	 * Grid lines: 1 horizontal, 2 vertical, 3 both.
	 */
	final int gridLines;

	final Color foreground;

	final Color background;

	final Color gridColor;

	Integer rowHeight;

	public TableSettings(Font aFont, Font aHeaderFont, int theGridLines, Color aForeground, Color aBackground,
			Color aGridColor)
	{
		font = aFont;
		headerFont = aHeaderFont;
		gridLines = theGridLines;
		foreground = aForeground;
		background = aBackground;
		gridColor = aGridColor;
	}

	/**
	 * @param h the row height in pixels; null keeps the table's default
	 */
	public void setRowHeight(Integer h)
	{
		rowHeight = h;
	}
}
