/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

/**
 * An object with an owner, a division and a permission group.
 */
public interface IOwnedObject
{
	PermissionObject getPermissionObject();

	User getOwner();

	Division getDivision();
}
