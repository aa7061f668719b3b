package com.talriro.navigator.utility;

/**
 * Values the navigator takes from the JVM system properties.
 */
public final class NavSysProperties
{
	/** The system's file separator */
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/** User for auto-login (system property AutoLoginUser); empty when unset, never null */
	public static final String AUTOLOGIN_USER = System.getProperty("AutoLoginUser", "");

	/** Password for auto-login (system property AutoLoginPass); null when unset */
	public static final String AUTOLOGIN_PASS = System.getProperty("AutoLoginPass");

	private NavSysProperties()
	{
	}
}
