/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import com.talriro.utility.Localization;

import java.util.Locale;

/**
 * Holds the texts of this library (button labels such as OK, Apply and Cancel), read from the bundle
 * com.talriro.jfc.utility.local.
 */
public final class UtilityLocalization
{
	private static final String BUNDLE = "com.talriro.jfc.utility.local";

	private static Localization localization;

	private UtilityLocalization()
	{
	}

	/**
	 * Reloads the texts for the given locale.
	 */
	public static synchronized void setLocale(Locale locale)
	{
		localization = new Localization(BUNDLE, locale);
	}

	/**
	 * @return the texts, loaded for the default locale if setLocale was not called yet
	 */
	public static synchronized Localization getLocalization()
	{
		if (localization == null)
			setLocale(Locale.getDefault());
		return localization;
	}
}
