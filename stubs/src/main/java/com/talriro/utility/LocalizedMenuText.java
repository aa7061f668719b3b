/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

/**
 * Default texts of a menu entry, used by {@link Localizer} when the bundle has no entry.
 */
public class LocalizedMenuText
{
	/** type of a JMenu */
	static final int TYPE_MENU = 0;

	private final String text;

	private final char mnemonic;

	private final String toolTip;

	private final String accelerator;

	private final int type;

	/**
	 * @param text the menu text
	 * @param mnemonic the mnemonic letter
	 * @param toolTip the tool tip
	 * @param accelerator the accelerator in KeyStroke.getKeyStroke(String) syntax, any case (e.g. "CONTROL D")
	 * @param type 0 for a JMenu, 1 for a JMenuItem
	 */
	public LocalizedMenuText(String text, char mnemonic, String toolTip, String accelerator, int type)
	{
		this.text = text;
		this.mnemonic = mnemonic;
		this.toolTip = toolTip;
		this.accelerator = accelerator;
		this.type = type;
	}

	String getText()
	{
		return text;
	}

	char getMnemonic()
	{
		return mnemonic;
	}

	String getToolTip()
	{
		return toolTip;
	}

	String getAccelerator()
	{
		return accelerator;
	}

	int getType()
	{
		return type;
	}
}
