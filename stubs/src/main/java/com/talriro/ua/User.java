/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

import java.io.Serializable;
import java.util.Objects;

/**
 * A user, equal to another by login name (case sensitive).
 */
public class User
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String loginName;

	public User(String loginName)
	{
		this.loginName = loginName;
	}

	/**
	 * The password is not kept: the stand-in has no credential store.
	 */
	public User(String loginName, String password)
	{
		this(loginName);
	}

	public String getLoginName()
	{
		return loginName;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof User && Objects.equals(loginName, ((User) obj).loginName);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(loginName);
	}

	@Override
	public String toString()
	{
		return loginName;
	}
}
