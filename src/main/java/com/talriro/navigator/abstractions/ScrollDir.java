package com.talriro.navigator.abstractions;

public enum ScrollDir
{
	/** Just scrolling left */
	LEFT(-1),
	/** No Scrolling needed */
	NO_SCROLL(0),
	/** Just scrolling right */
	RIGHT(1);
	
	/** Contains the old value */
	private short oldShort;
	
	/**
	 * Each constant keeps its value as a short: LEFT -1, NO_SCROLL 0, RIGHT 1.
	 */
	private ScrollDir(int anOldShort)
	{
		oldShort = (short) anOldShort;
	}
	
	public short getOldShort()
	{
		return oldShort;
	}
}
