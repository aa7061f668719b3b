/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

import java.net.URL;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Loads icons stored as resources next to a class: the icon "cut" for anchor a.b.Cut is the resource
 * a/b/cut.png, or a/b/cut.gif when there is no .png.
 */
public final class Icons
{
	private static final Logger log4j = Logger.getLogger(Icons.class);

	private Icons()
	{
	}

	/**
	 * @param anchor the class whose package holds the icon file
	 * @param name the icon name without extension, as given (spaces included)
	 * @return the icon, or null (logged) when neither name.png nor name.gif exists
	 */
	public static ImageIcon getIcon(Class<?> anchor, String name)
	{
		URL url = anchor.getResource(name + ".png");
		if (url == null)
			url = anchor.getResource(name + ".gif");
		if (url == null)
		{
			log4j.warn("Icon '" + name + "' (.png/.gif) not found next to " + anchor.getName());
			return null;
		}
		return new ImageIcon(url);
	}
}
