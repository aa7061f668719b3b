/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

/**
 * A mutable holder of a String and a short, used as an in/out parameter. Both may be changed; the
 * string may be null.
 */
public class StringShort
{
	private String stringValue;

	private short shortValue;

	public StringShort(String s, short v)
	{
		stringValue = s;
		shortValue = v;
	}

	public String getStringValue()
	{
		return stringValue;
	}

	public void setStringValue(String s)
	{
		stringValue = s;
	}

	public short getShortValue()
	{
		return shortValue;
	}

	public void setShortValue(short v)
	{
		shortValue = v;
	}
}
