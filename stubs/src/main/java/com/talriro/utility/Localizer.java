/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Builds localized menu components from the navigator bundle <code>navigator.local</code>, with the
 * same key prefixes as {@link Localization} (<code>menu.</code>, <code>mnemonic.</code>, <code>tip.</code>,
 * <code>accelerator.</code>); every value missing there comes from the given {@link LocalizedMenuText}.
 */
public final class Localizer
{
	private static final String BUNDLE = "navigator.local";

	private Localizer()
	{
	}

	/**
	 * @param anchor a class whose class loader finds the bundle
	 * @param key the menu key
	 * @param defaults the values used for what the bundle lacks; its type chooses JMenu (0) or JMenuItem
	 * @return the menu component with text, mnemonic, tool tip and (not for a JMenu) accelerator set
	 */
	public static JMenuItem localizeMenu(Class<?> anchor, String key, LocalizedMenuText defaults)
	{
		ResourceBundle bundle = Localization.loadBundle(BUNDLE, Locale.getDefault(), anchor.getClassLoader());

		String text = Localization.lookup(bundle, "menu." + key);
		if (text == null)
			text = defaults.getText();
		JMenuItem item = (defaults.getType() == LocalizedMenuText.TYPE_MENU) ? new JMenu(text) : new JMenuItem(text);

		char mnemonic = Localization.mnemonicOf(Localization.lookup(bundle, "mnemonic." + key));
		if (mnemonic == 0)
			mnemonic = Character.toUpperCase(defaults.getMnemonic());
		if (mnemonic != 0)
			item.setMnemonic(mnemonic);

		String tip = Localization.lookup(bundle, "tip." + key);
		item.setToolTipText(tip != null ? tip : defaults.getToolTip());

		// JMenu.setAccelerator throws an Error, so menus get none
		if (!(item instanceof JMenu))
		{
			KeyStroke accelerator = firstKeyStroke(Localization.lookup(bundle, "accelerator." + key));
			if (accelerator == null)
				accelerator = firstKeyStroke(defaults.getAccelerator());
			if (accelerator != null)
				item.setAccelerator(accelerator);
		}
		return item;
	}

	private static KeyStroke firstKeyStroke(String value)
	{
		if (value == null)
			return null;
		for (String part : value.split(";"))
		{
			KeyStroke ks = Localization.parseKeyStroke(part);
			if (ks != null)
				return ks;
		}
		return null;
	}
}
