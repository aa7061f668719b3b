/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

import java.io.Serializable;

/**
 * A division, equal to another by id. Immutable, since NO_DIVISION is shared by all objects.
 */
public class Division
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The division of objects that belong to none. */
	public static final Division NO_DIVISION = new Division(0, "");

	private final int id;
	private final String name;

	public Division(int id, String name)
	{
		this.id = id;
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Division && id == ((Division) obj).id;
	}

	@Override
	public int hashCode()
	{
		return id;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
