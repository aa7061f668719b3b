/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

/**
 * Carries a checked exception through code that declares none. The wrapped exception is also the cause.
 */
public class ExceptionWrapper extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	private final Exception wrappedException;

	public ExceptionWrapper(Exception wrapped)
	{
		super(wrapped);
		wrappedException = wrapped;
	}

	/**
	 * @return the wrapped exception (it may itself be an ExceptionWrapper)
	 */
	public Exception getWrappedException()
	{
		return wrappedException;
	}
}
