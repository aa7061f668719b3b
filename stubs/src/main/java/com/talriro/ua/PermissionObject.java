/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

import java.io.Serializable;

/**
 * A permission group (an object type, or the pseudo groups "Owner" and "Division") and the rights it declares.
 */
public class PermissionObject
	implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String name;
	private final Permission[] permissions;

	public PermissionObject(String name, Permission[] permissions)
	{
		this.name = name;
		this.permissions = permissions;
	}

	/**
	 * @return the rights the group declares; null declares none
	 */
	public Permission[] getPermissions()
	{
		return permissions;
	}
}
