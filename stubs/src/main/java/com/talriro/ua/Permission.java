/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

import java.io.Serializable;
import java.util.Objects;

/**
 * A right such as "Read" or "Write", equal to another by name.
 */
public class Permission
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;

	public Permission(String name)
	{
		this.name = name;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Permission && Objects.equals(name, ((Permission) obj).name);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(name);
	}
}
