/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

import java.util.Locale;

/**
 * Holds the localization of this library's own texts: bundle <code>com.talriro.utility.local</code>,
 * same key prefixes as {@link Localization}. Starts with the default locale.
 */
public final class UtLocalization
{
	private static final String BUNDLE = "com.talriro.utility.local";

	private static Localization localization = new Localization(BUNDLE, Locale.getDefault());

	private UtLocalization()
	{
	}

	public static synchronized void setLocale(Locale locale)
	{
		localization = new Localization(BUNDLE, locale);
	}

	public static synchronized Localization getLocalization()
	{
		return localization;
	}
}
