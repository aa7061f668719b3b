/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.Color;
import java.awt.Font;

/**
 * Look of the cells of a row (ICamTableEntry.getColumnSettingsFor): font and colours, null meaning the
 * table's own.
 */
public class ColumnSettings
{
	public Color background;

	Color foreground;

	Font font;

	private final String name;

	public ColumnSettings(String aName)
	{
		name = aName;
	}

	public ColumnSettings(ColumnSettings other)
	{
		name = other.name;
		background = other.background;
		foreground = other.foreground;
		font = other.font;
	}

	public void setFont(Font f)
	{
		font = f;
	}

	public void setBackground(Color c)
	{
		background = c;
	}

	public void setForeground(Color c)
	{
		foreground = c;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
