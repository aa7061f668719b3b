/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * A start-up window that shows a text, plus a changing status text drawn at a given place.
 * It shows itself, centred on the screen, when it is created.
 */
public class SplashWindow extends JWindow
{
	private static final long serialVersionUID = 0L;

	private final String text;

	/** The status text and where it is drawn; null = none */
	private volatile String dynText;
	private volatile int dynX;
	private volatile int dynY;

	/** Set while hide() disposes the window (dispose() calls hide() again) */
	private boolean hiding;

	private final JPanel content = new JPanel()
	{
		private static final long serialVersionUID = 0L;

		@Override
		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			paintTexts(g);
		}
	};

	/**
	 * Creates and shows the window.
	 * @param text the text shown in the middle of the window
	 */
	public SplashWindow(String text)
	{
		super();
		this.text = (text != null) ? text : "";
		content.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD, 16f));
		content.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		FontMetrics fm = content.getFontMetrics(content.getFont());
		content.setPreferredSize(new Dimension(Math.max(400, fm.stringWidth(this.text) + 40), 150));
		setContentPane(content);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	/**
	 * Replaces the status text and paints it at once.
	 * @param text the new status text
	 * @param x left of the text inside the window
	 * @param y base line of the text inside the window
	 */
	public void displayDynamicText(String text, int x, int y)
	{
		dynText = text;
		dynX = x;
		dynY = y;
		if (SwingUtilities.isEventDispatchThread() && content.isShowing())
			content.paintImmediately(0, 0, content.getWidth(), content.getHeight());
		else
			content.repaint();
	}

	/**
	 * Hides the window and releases it.
	 */
	@Override
	@Deprecated
	public void hide()
	{
		super.hide();
		if (!hiding)
		{
			hiding = true;
			dispose();
		}
	}

	private void paintTexts(Graphics g)
	{
		g.setColor(content.getForeground());
		g.setFont(content.getFont());
		FontMetrics fm = g.getFontMetrics();
		g.drawString(text, (content.getWidth() - fm.stringWidth(text)) / 2,
				(content.getHeight() + fm.getAscent()) / 2 + 10);
		String dyn = dynText;
		if (dyn != null)
		{
			g.setFont(content.getFont().deriveFont(Font.PLAIN, 12f));
			g.drawString(dyn, dynX, dynY);
		}
	}
}
