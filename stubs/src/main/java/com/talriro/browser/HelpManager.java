/* Replacement for the maker's com.talriro.browser library (not available): only the members the navigator calls.
 *
 * Help properties format read here (a java.util.Properties file, default name "help.properties"):
 *   help.topics=<help id or address>      present and not empty: topics help is on
 *   help.context=<help id or address>     present and not empty: context help is on
 *   help.shortcuts=<help id or address>   present and not empty: shortcuts help is on
 *   <help id>=<address>                   every other key: the address (URL) shown for that help id
 * The navigator asks for ids "<factory package>.topics", "<factory package>.<classIdent>.tree" and
 * ".editor", and "<factory package>.com.talriro.navigator.ui.ShortcutsinNavigator". An id without its
 * own key falls back to the value of its feature key (topics, shortcuts, or context for .tree/.editor).
 * A value that is itself a key of the file stands for that key's address. A relative address is resolved
 * against the Web Start code base, else as a resource of the anchor class, else next to the help file.
 * A missing file switches all help off.
 */
package com.talriro.browser;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Reads the help properties and opens help pages in the desktop's browser.
 */
public class HelpManager
{
	private static final Logger log4j = Logger.getLogger(HelpManager.class);

	private static final String TOPICS = "help.topics";

	private static final String CONTEXT = "help.context";

	private static final String SHORTCUTS = "help.shortcuts";

	private final Properties helpProps = new Properties();

	private final URL codebase;

	/** where the help file was read from; null when it was not found */
	private URL helpFileUrl;

	private boolean useExternalBrowser = false;

	private Class<?> anchorClass;

	/**
	 * Reads the help properties; a missing file is logged and switches all help off.
	 * @param codebase the Web Start code base the file name is relative to, or null to read it from the
	 * file system or else the class path
	 * @param helpPropertiesFile the help properties file name
	 */
	public HelpManager(URL codebase, String helpPropertiesFile)
	{
		this.codebase = codebase;
		if (helpPropertiesFile == null)
		{
			log4j.info("No help properties file given; help is off");
			return;
		}
		try
		{
			if (codebase != null)
				helpFileUrl = new URL(codebase, helpPropertiesFile);
			else if (new File(helpPropertiesFile).isFile())
				helpFileUrl = new File(helpPropertiesFile).toURI().toURL();
			else
				helpFileUrl = HelpManager.class.getClassLoader().getResource(helpPropertiesFile);
			if (helpFileUrl == null)
			{
				log4j.info("Help properties file " + helpPropertiesFile + " not found; help is off");
				return;
			}
			try (InputStream in = helpFileUrl.openStream())
			{
				helpProps.load(in);
			}
		}
		catch (Exception e)
		{
			log4j.warn("Help properties file " + helpPropertiesFile + " could not be read; help is off", e);
			helpProps.clear();
			helpFileUrl = null;
		}
	}

	public boolean isTopicsHelpEnabled()
	{
		return isOn(TOPICS);
	}

	public boolean isContextHelpEnabled()
	{
		return isOn(CONTEXT);
	}

	public boolean isShortcutsHelpEnabled()
	{
		return isOn(SHORTCUTS);
	}

	/**
	 * @param use true to open help pages in the desktop's browser; otherwise their address is only logged
	 */
	public void setUseExternalBrowser(boolean use)
	{
		useExternalBrowser = use;
	}

	/**
	 * @param anchor the class relative help addresses are resources of
	 */
	public void setAnchorClass(Class<?> anchor)
	{
		anchorClass = anchor;
	}

	/**
	 * Opens the help page of the id in the desktop's browser; an unknown id or a missing browser is logged.
	 * @param helpId the help id
	 */
	public void displayHelpFor(String helpId)
	{
		String address = value(helpId);
		if (address == null)
		{
			if (helpId.endsWith(".topics"))
				address = value(TOPICS);
			else if (helpId.endsWith(".ShortcutsinNavigator"))
				address = value(SHORTCUTS);
			else if (helpId.endsWith(".tree") || helpId.endsWith(".editor"))
				address = value(CONTEXT);
		}
		if (address == null)
		{
			log4j.info("No help defined for " + helpId);
			return;
		}
		// a value naming another key stands for that key's address
		String target = value(address);
		if (target != null)
			address = target;

		URI uri = toUri(address);
		if (uri == null)
		{
			log4j.warn("Help address " + address + " for " + helpId + " cannot be resolved");
			return;
		}
		if (useExternalBrowser && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
		{
			try
			{
				Desktop.getDesktop().browse(uri);
			}
			catch (Exception e)
			{
				log4j.warn("Browser could not open help " + uri, e);
			}
		}
		else
		{
			log4j.info("Help for " + helpId + ": " + uri + " (no browser available)");
		}
	}

	private boolean isOn(String featureKey)
	{
		return value(featureKey) != null;
	}

	/**
	 * @return the trimmed non-empty value of the key, or null
	 */
	private String value(String key)
	{
		String v = helpProps.getProperty(key);
		if (v == null || v.trim().length() == 0)
			return null;
		return v.trim();
	}

	private URI toUri(String address)
	{
		try
		{
			String encoded = address.replace(" ", "%20");
			URI uri = new URI(encoded);
			if (uri.isAbsolute())
				return uri;
			if (codebase != null)
				return new URL(codebase, encoded).toURI();
			if (anchorClass != null)
			{
				URL resource = anchorClass.getResource(address);
				if (resource != null)
					return resource.toURI();
			}
			if (helpFileUrl != null)
				return new URL(helpFileUrl, encoded).toURI();
		}
		catch (Exception e)
		{
			log4j.debug("Invalid help address " + address, e);
		}
		return null;
	}
}
