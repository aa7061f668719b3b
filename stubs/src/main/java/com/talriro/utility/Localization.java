/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

/**
 * Texts of one resource bundle for one locale. Each getter reads its own key prefix, so the same key
 * can carry a different value per method: <code>menu.</code> (getMenuLabel), <code>tip.</code> (getTip),
 * <code>mnemonic.</code> (getMnemonic, one letter), <code>accelerator.</code> (getAccelerators, key strokes
 * separated by <code>;</code>), <code>label.</code> (getLabel), <code>message.</code> (getMessage and
 * getFormattedMessage) and <code>basic.</code> (getBasicText).<br>
 * A missing bundle or key never gives null: texts fall back to the key (or the given default),
 * a mnemonic to 0 and accelerators to the given default key stroke.
 */
public class Localization
{
	private static final Logger log4j = Logger.getLogger(Localization.class);

	private final Locale locale;

	/** The bundle, or null when it could not be loaded */
	private final ResourceBundle bundle;

	/**
	 * Loads the bundle; a missing bundle is logged and every getter falls back to its default.
	 * @param bundleBaseName base name of the resource bundle, e.g. "navigator.local"
	 * @param locale the locale to load it for
	 */
	public Localization(String bundleBaseName, Locale locale)
	{
		this.locale = (locale != null) ? locale : Locale.getDefault();
		this.bundle = loadBundle(bundleBaseName, this.locale, Localization.class.getClassLoader());
	}

	public String getMenuLabel(String key)
	{
		return textOrDefault("menu." + key, key);
	}

	public String getTip(String key)
	{
		return textOrDefault("tip." + key, key);
	}

	/**
	 * @return the upper-case mnemonic letter (usable as a KeyEvent.VK_ code), 0 when there is none
	 */
	public char getMnemonic(String key)
	{
		return mnemonicOf(lookup(bundle, "mnemonic." + key));
	}

	/**
	 * @return the key strokes of the entry, or {defaultKeyStroke} when the entry is missing or none parses
	 */
	public KeyStroke[] getAccelerators(String key, KeyStroke defaultKeyStroke)
	{
		String value = lookup(bundle, "accelerator." + key);
		List<KeyStroke> strokes = new ArrayList<KeyStroke>();
		if (value != null)
		{
			for (String part : value.split(";"))
			{
				KeyStroke ks = parseKeyStroke(part);
				if (ks != null)
					strokes.add(ks);
				else if (part.trim().length() > 0)
					log4j.warn("Unparsable accelerator '" + part + "' for key accelerator." + key);
			}
		}
		if (strokes.isEmpty())
			return new KeyStroke[] { defaultKeyStroke };
		return strokes.toArray(new KeyStroke[strokes.size()]);
	}

	public String getLabel(String key)
	{
		return textOrDefault("label." + key, key);
	}

	public String getLabel(String key, String defaultText)
	{
		return textOrDefault("label." + key, defaultText != null ? defaultText : key);
	}

	public String getMessage(String key)
	{
		return textOrDefault("message." + key, key);
	}

	/**
	 * @return the message pattern filled in by java.text.MessageFormat with args
	 */
	public String getFormattedMessage(String key, Object[] args)
	{
		String pattern = getMessage(key);
		try
		{
			return new MessageFormat(pattern, locale).format(args);
		}
		catch (IllegalArgumentException e)
		{
			log4j.warn("Invalid message pattern for key message." + key, e);
			return pattern;
		}
	}

	public String getBasicText(String key)
	{
		return textOrDefault("basic." + key, key);
	}

	private String textOrDefault(String bundleKey, String defaultText)
	{
		String value = lookup(bundle, bundleKey);
		return (value != null) ? value : defaultText;
	}

	/**
	 * Loads a bundle without throwing.
	 * @return the bundle, or null when it is missing
	 */
	static ResourceBundle loadBundle(String baseName, Locale locale, ClassLoader loader)
	{
		try
		{
			return ResourceBundle.getBundle(baseName, locale, loader);
		}
		catch (MissingResourceException | NullPointerException e)
		{
			log4j.warn("Resource bundle " + baseName + " not found for locale " + locale + "; defaults are used");
			return null;
		}
	}

	/**
	 * @return the non-empty value of the key, or null
	 */
	static String lookup(ResourceBundle bundle, String bundleKey)
	{
		if (bundle == null || !bundle.containsKey(bundleKey))
			return null;
		String value = bundle.getString(bundleKey);
		return (value.length() > 0) ? value : null;
	}

	/**
	 * @return the first letter of the text upper-cased, 0 for null or empty text
	 */
	static char mnemonicOf(String text)
	{
		if (text == null || text.length() == 0)
			return 0;
		return Character.toUpperCase(text.charAt(0));
	}

	/**
	 * Parses a key stroke in KeyStroke.getKeyStroke(String) syntax whatever the case of its words
	 * ("CONTROL D", "control shift d", "alt F4").
	 * @return the key stroke, or null when the text does not parse
	 */
	static KeyStroke parseKeyStroke(String text)
	{
		if (text == null)
			return null;
		String[] words = text.trim().split("\\s+");
		if (words.length == 0 || words[0].length() == 0)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < words.length; i++)
		{
			String word = words[i];
			if (i < words.length - 1)
			{
				// modifiers and "typed"/"pressed"/"released" are lower case; altGraph is the one mixed-case word
				word = word.toLowerCase(Locale.ENGLISH);
				if (word.equals("altgraph"))
					word = "altGraph";
			}
			else if (i == 0 || !words[i - 1].equalsIgnoreCase("typed"))
			{
				// key names are the VK_ names without the prefix, in upper case
				word = word.toUpperCase(Locale.ENGLISH);
			}
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(word);
		}
		try
		{
			return KeyStroke.getKeyStroke(sb.toString());
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
}
