/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

import java.util.Vector;

/**
 * A plain Vector that can also be built from an array.
 * @param <T> the element type
 */
public class CamVector<T> extends Vector<T>
{
	private static final long serialVersionUID = 1L;

	public CamVector()
	{
		super();
	}

	/**
	 * @param items the elements, copied in order
	 */
	public CamVector(T[] items)
	{
		super(items.length);
		for (T item : items)
			add(item);
	}
}
