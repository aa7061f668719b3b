/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua.exceptions;

import org.omg.CORBA.UserException;

/**
 * The password is refused (the stand-in refuses an empty one).
 */
public class InvalidPasswordException
	extends UserException
{
	private static final long serialVersionUID = 1L;

	public InvalidPasswordException(String reason)
	{
		super(reason);
	}
}
