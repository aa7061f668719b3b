/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

/**
 * Ends the application.
 */
public interface ITerminator
{
	/**
	 * Reports the message and ends the JVM; does not return.
	 * @param message the reason
	 * @param exitCode the JVM exit status
	 * @param cause the throwable behind it, or null
	 */
	void terminate(String message, int exitCode, Throwable cause);
}
