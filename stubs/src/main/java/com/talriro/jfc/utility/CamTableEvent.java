/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.util.EventObject;

/**
 * Event of a CamTableViewPanel. Types: 1 a row was activated (double-click), 100 the selection changed.
 */
public class CamTableEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final int type;

	CamTableEvent(Object source, int aType)
	{
		super(source);
		type = aType;
	}

	public int getType()
	{
		return type;
	}
}
