/* Stand-in for the permission/sign-in server and its client (com.talriro.ua, not available): written for this
 * project from its callers, with only the members the navigator calls and no server behind it. */
package com.talriro.ua;

import com.talriro.ua.exceptions.NoSuchUserException;

import java.awt.Frame;

/**
 * The local manager with single sign-on by name, the log-in-with-frame flag and multi-server properties.
 * Being this type also offers the user info. Like the Dummy's, its state is static.
 */
public class CapsUserPermissionManager
	extends DummyPermissionManager
{
	private static volatile boolean ssoMode = false;
	private static volatile boolean loginWithFrame = false;

	/**
	 * Single sign-on: logs the named user in without a password.
	 */
	public void login(String userName)
		throws NoSuchUserException
	{
		logIn(userName);
		ssoMode = true;
	}

	public void setSsoMode(boolean mode)
	{
		ssoMode = mode;
	}

	@Override
	public boolean isSsoMode()
	{
		return ssoMode;
	}

	/**
	 * @param withFrame whether the log-in dialog is owned by the frame given to {@link #login(Frame, String)}
	 */
	public void setLoginWithFrame(boolean withFrame)
	{
		loginWithFrame = withFrame;
	}

	@Override
	public boolean login(Frame parent, String appName)
		throws NoSuchUserException
	{
		return super.login(loginWithFrame ? parent : null, appName);
	}

	/**
	 * @return the server selection; there is no server, so none is selected
	 */
	public MultiServerProperties getMultiProperties()
	{
		return new MultiServerProperties();
	}
}
