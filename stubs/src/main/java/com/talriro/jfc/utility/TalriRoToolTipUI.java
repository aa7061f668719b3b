/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool tip look (installed by name as "ToolTipUI"): plain tool tips, where a text with line breaks
 * ('\n') is shown on several lines. HTML texts are left to the basic tool tip.
 */
public class TalriRoToolTipUI extends BasicToolTipUI
{
	private static final TalriRoToolTipUI SHARED = new TalriRoToolTipUI();

	/**
	 * Called by Swing for every tool tip.
	 */
	public static ComponentUI createUI(JComponent c)
	{
		return SHARED;
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		String[] lines = linesOf(c);
		if (lines == null)
		{
			super.paint(g, c);
			return;
		}
		Font font = c.getFont();
		FontMetrics fm = c.getFontMetrics(font);
		Insets insets = c.getInsets();
		// the desktop's text antialiasing, as the basic tool tip uses
		Object hints = Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
		if (hints instanceof Map && g instanceof Graphics2D)
			((Graphics2D) g).addRenderingHints((Map<?, ?>) hints);
		g.setFont(font);
		g.setColor(c.getForeground());
		int y = insets.top + fm.getAscent();
		for (String line : lines)
		{
			g.drawString(line, insets.left + 3, y);
			y += fm.getHeight();
		}
	}

	@Override
	public Dimension getPreferredSize(JComponent c)
	{
		String[] lines = linesOf(c);
		if (lines == null)
			return super.getPreferredSize(c);
		FontMetrics fm = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		int width = 0;
		for (String line : lines)
			width = Math.max(width, fm.stringWidth(line));
		return new Dimension(width + insets.left + insets.right + 6,
				lines.length * fm.getHeight() + insets.top + insets.bottom);
	}

	/**
	 * @return the lines of a plain tip text that has line breaks, null for any other text
	 */
	private static String[] linesOf(JComponent c)
	{
		String text = ((JToolTip) c).getTipText();
		if (text == null || text.indexOf('\n') < 0 || BasicHTML.isHTMLString(text))
			return null;
		return text.split("\r?\n", -1);
	}
}
