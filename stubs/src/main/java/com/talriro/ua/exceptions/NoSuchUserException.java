/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua.exceptions;

import org.omg.CORBA.UserException;

/**
 * The user name is not known (the stand-in refuses an empty name).
 */
public class NoSuchUserException
	extends UserException
{
	private static final long serialVersionUID = 1L;

	public NoSuchUserException(String reason)
	{
		super(reason);
	}
}
