package com.talriro.navigator.example;

import com.talriro.navigator.abstractions.VetoDescription;
import com.talriro.navigator.hierarchy.IHierarchy;

/**
 * The reason why an object refuses pasted attributes or a revert, shown as a table row.
 */
public class ExampleVeto extends VetoDescription
{
	private static final String[] COLUMNS = { "Object", "Reason" };

	private final String object;
	private final String reason;

	public ExampleVeto(IHierarchy anObject, String aReason)
	{
		object = anObject.toString();
		reason = aReason;
	}

	@Override
	public int getColumnCount()
	{
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int col)
	{
		return COLUMNS[col];
	}

	@Override
	public Object getColumnValue(int col)
	{
		return col == 0 ? object : reason;
	}
}
