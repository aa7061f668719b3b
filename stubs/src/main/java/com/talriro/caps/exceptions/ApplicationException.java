/* Replacement for the maker's com.talriro.caps.exceptions library (not available): only the members the navigator calls. */
package com.talriro.caps.exceptions;

import org.omg.CORBA.UserException;

/**
 * An application error reported by the server: an error code and the application texts that go with it.
 */
public class ApplicationException extends UserException
{
	private static final long serialVersionUID = 1L;

	/** the error code */
	public short errcod;

	/** the application texts; the first one is the message */
	public String[] aptext;
}
