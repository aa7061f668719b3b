/* Replacement for the maker's com.talriro.caps.exceptions library (not available): only the members the navigator calls. */
package com.talriro.caps.exceptions;

import org.omg.CORBA.UserException;

/**
 * A general error reported by the server, identified by its error code (e.g. -157: versions exist).
 */
public class DefaultException extends UserException
{
	private static final long serialVersionUID = 1L;

	/** the error code */
	public short errcod;
}
