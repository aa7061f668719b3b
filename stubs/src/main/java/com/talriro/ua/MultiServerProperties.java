/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

/**
 * The server selection of a multi-server log-in. The stand-in has no server, so none is selected.
 */
public class MultiServerProperties
{
	private final String selectedServer = "";

	/**
	 * @return the selected server, never null
	 */
	public String getSelectedServer()
	{
		return selectedServer;
	}
}
