/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

import org.apache.log4j.Logger;

/**
 * Logs the termination message (as info for status 0, as an error with the cause otherwise) and
 * ends the JVM with the given status.
 */
public class DefaultTerminator implements ITerminator
{
	private final String applicationName;

	private final Logger logger;

	/**
	 * @param applicationName prefixed to the logged message
	 * @param logger the logger to write to (this class's own logger when null)
	 */
	public DefaultTerminator(String applicationName, Logger logger)
	{
		this.applicationName = applicationName;
		this.logger = (logger != null) ? logger : Logger.getLogger(DefaultTerminator.class);
	}

	public void terminate(String message, int exitCode, Throwable cause)
	{
		String text = (applicationName != null ? applicationName + ": " : "") + message;
		if (exitCode == 0)
			logger.info(text, cause);
		else
			logger.error(text + " (exit status " + exitCode + ")", cause);
		System.exit(exitCode);
	}
}
