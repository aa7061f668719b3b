/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua.exceptions;

import org.omg.CORBA.UserException;

/**
 * The user's account is disabled.
 */
public class AccountDisabledException
	extends UserException
{
	private static final long serialVersionUID = 1L;
}
