/* Replacement for the maker's com.talriro.errcod library (not available): only the members the navigator calls. */
package com.talriro.errcod;

import com.talriro.caps.exceptions.ApplicationException;
import com.talriro.caps.exceptions.DefaultException;
import com.talriro.utility.ExceptionWrapper;
import com.talriro.utility.Localization;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Shows exceptions to the user with texts from error bundles, registered by category name.<br>
 * Texts: an exception carrying an error code (ApplicationException, DefaultException) is looked up by
 * its code as a decimal string (e.g. <code>-157</code>) in the bundle of the given category and, for an
 * ApplicationException, then in the <code>aplerr</code> category; the entry is a MessageFormat pattern
 * whose arguments are the ApplicationException's aptext. Any other exception is looked up by its simple
 * class name (e.g. <code>COMM_FAILURE</code>) in the <code>exc</code> category, else its message is used.
 * Without an entry the category's <code>general</code> pattern is used with {0} = the code or the message.
 * Missing bundles or entries fall back to plain text, so nothing here throws for want of resources.<br>
 * The text is always printed to System.out. It is shown in a modal error dialog only in GUI mode: the
 * constructor flag is true, a display exists (not GraphicsEnvironment.isHeadless()) and the system
 * property navigator.gui_mode is not "false"; otherwise it is logged.
 */
public class ErrorCode
{
	private static final Logger log4j = Logger.getLogger(ErrorCode.class);

	/** category of the texts of ApplicationException codes */
	private static final String APPLICATION_CATEGORY = "aplerr";

	/** category of the texts per exception class (simple name) */
	private static final String EXCEPTION_CATEGORY = "exc";

	/** key of the text used when a category has no entry */
	private static final String GENERAL_KEY = "general";

	private final boolean useDialogs;

	/** the locale the category bundles are loaded for */
	private final Locale locale;

	private Localization localization;

	/** category name to bundle; null when the bundle is missing */
	private final Map<String, ResourceBundle> categories = new HashMap<String, ResourceBundle>();

	/**
	 * @param useDialogs true to show errors in dialogs (when a display is there), false to print and log only
	 * @param locale the locale of the error bundles
	 */
	public ErrorCode(boolean useDialogs, Locale locale)
	{
		this.useDialogs = useDialogs;
		this.locale = (locale != null) ? locale : Locale.getDefault();
	}

	/**
	 * @param localization the localization giving the dialog title when none is passed
	 */
	public void setLocalization(Localization localization)
	{
		this.localization = localization;
	}

	/**
	 * Registers (or replaces) a category; a missing bundle is logged and leaves the category without texts.
	 * @param category the category name
	 * @param bundleBaseName the resource bundle base name, e.g. "com.talriro.navigator.errors.sv_err"
	 */
	public synchronized void addCategory(String category, String bundleBaseName)
	{
		ResourceBundle bundle = null;
		try
		{
			bundle = ResourceBundle.getBundle(bundleBaseName, locale, ErrorCode.class.getClassLoader());
		}
		catch (MissingResourceException e)
		{
			log4j.warn("Error bundle " + bundleBaseName + " not found; category " + category + " has no texts");
		}
		categories.put(category, bundle);
	}

	/**
	 * Prints the text for the exception to System.out and shows it in an error dialog (GUI mode) or logs it.
	 * @param e the exception; ExceptionWrappers are unwrapped
	 * @param category the category whose bundle holds the texts of error codes
	 * @param args the arguments of the code's text pattern; null to use the ApplicationException's aptext
	 * @param title the dialog title
	 * @param parent the dialog's parent, or null to centre it on the screen
	 */
	public void displayException(Exception e, String category, Object[] args, String title, Component parent)
	{
		Exception ex = e;
		while (ex instanceof ExceptionWrapper && ((ExceptionWrapper) ex).getWrappedException() != null)
			ex = ((ExceptionWrapper) ex).getWrappedException();
		String text = textFor(ex, category, args);
		String heading = title;
		if (heading == null)
			heading = (localization != null) ? localization.getBasicText("error") : "Error";

		System.out.println(heading + ": " + text);
		if (useDialogs && !GraphicsEnvironment.isHeadless()
			&& !"false".equalsIgnoreCase(System.getProperty("navigator.gui_mode", "").trim()))
		{
			log4j.debug(heading + ": " + text, ex);
			JOptionPane.showMessageDialog(parent, text, heading, JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			log4j.error(heading + ": " + text, ex);
		}
	}

	private String textFor(Exception ex, String category, Object[] args)
	{
		if (ex instanceof ApplicationException || ex instanceof DefaultException)
		{
			short code;
			String[] aptext = null;
			if (ex instanceof ApplicationException)
			{
				code = ((ApplicationException) ex).errcod;
				aptext = ((ApplicationException) ex).aptext;
			}
			else
			{
				code = ((DefaultException) ex).errcod;
			}
			String key = Short.toString(code);
			String pattern = entry(category, key);
			if (pattern == null && ex instanceof ApplicationException)
				pattern = entry(APPLICATION_CATEGORY, key);
			if (pattern != null)
				return format(pattern, args != null ? args : (aptext != null ? aptext : new Object[0]));

			String general = entry(category, GENERAL_KEY);
			String text = (general != null) ? format(general, new Object[] { key }) : "Error " + key;
			if (aptext != null)
			{
				for (String line : aptext)
				{
					if (line != null)
						text += "\n" + line;
				}
			}
			return text;
		}

		String text = entry(EXCEPTION_CATEGORY, ex.getClass().getSimpleName());
		if (text != null)
			return text;
		String message = ex.getMessage();
		if (message == null || message.trim().length() == 0)
			message = ex.getClass().getSimpleName();
		String general = entry(category, GENERAL_KEY);
		return (general != null) ? format(general, new Object[] { message }) : message;
	}

	/**
	 * @return the non-empty text of the key in the category's bundle, or null
	 */
	private synchronized String entry(String category, String key)
	{
		ResourceBundle bundle = categories.get(category);
		if (bundle == null || !bundle.containsKey(key))
			return null;
		String value = bundle.getString(key).trim();
		return (value.length() > 0) ? value : null;
	}

	private String format(String pattern, Object[] args)
	{
		try
		{
			return new MessageFormat(pattern, locale).format(args);
		}
		catch (IllegalArgumentException e)
		{
			log4j.warn("Invalid error text pattern: " + pattern, e);
			return pattern;
		}
	}
}
