/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Creates objects from class names with their public no-argument constructor.
 */
public class TalriRoClassLoader
{
	private static final Logger log4j = Logger.getLogger(TalriRoClassLoader.class);

	private static boolean useErrorDisplay = false;

	/**
	 * @param use true to show a failure in an error dialog as well (when a display is there and the
	 * system property navigator.gui_mode is not "false")
	 */
	public static void setUseErrorDisplay(boolean use)
	{
		useErrorDisplay = use;
	}

	/**
	 * @param className the fully qualified class name
	 * @return a new instance, or null when the class cannot be loaded or instantiated (logged)
	 */
	public static Object getInstanceFor(String className)
	{
		try
		{
			return Class.forName(className).getConstructor().newInstance();
		}
		catch (Exception | LinkageError e)
		{
			Throwable reason = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
			String text = "Could not create an instance of " + className + ": " + reason;
			log4j.error(text, reason);
			if (useErrorDisplay && !GraphicsEnvironment.isHeadless()
				&& !"false".equalsIgnoreCase(System.getProperty("navigator.gui_mode", "").trim()))
			{
				JOptionPane.showMessageDialog(null, text, "Error", JOptionPane.ERROR_MESSAGE);
			}
			return null;
		}
	}
}
