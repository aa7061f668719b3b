/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A status panel with a text and a busy bar. The calls come on the event thread around blocking work,
 * so each change is painted at once; the last call wins (start and stop need not be balanced).
 */
public class ProgressIndicator extends JPanel
{
	private static final long serialVersionUID = 0L;

	/** The text; null when the indicator shows no text */
	private final JLabel label;

	private final JProgressBar bar = new JProgressBar();

	/**
	 * @param showText true to show the text next to the busy bar
	 */
	public ProgressIndicator(boolean showText)
	{
		super(new BorderLayout(5, 0));
		bar.setPreferredSize(new Dimension(100, bar.getPreferredSize().height));
		add(bar, BorderLayout.EAST);
		if (showText)
		{
			label = new JLabel(" ");
			add(label, BorderLayout.CENTER);
		}
		else
		{
			label = null;
		}
		setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
	}

	/**
	 * Shows the text and starts the busy indication.
	 */
	public void startProgressDisplay(String title)
	{
		setText(title);
		bar.setIndeterminate(true);
		paintNow();
	}

	/**
	 * Stops the busy indication and clears the text.
	 */
	public void stopProgressDisplay()
	{
		bar.setIndeterminate(false);
		bar.setValue(bar.getMinimum());
		setText(null);
		paintNow();
	}

	/**
	 * Changes the text only.
	 */
	public void displayText(String text)
	{
		setText(text);
		paintNow();
	}

	private void setText(String text)
	{
		// a blank keeps the label's height when there is no text
		if (label != null)
			label.setText((text == null || text.length() == 0) ? " " : text);
	}

	/**
	 * Paints at once on the event thread (which may be blocked right after); elsewhere asks for a repaint.
	 */
	private void paintNow()
	{
		if (SwingUtilities.isEventDispatchThread() && isShowing())
			paintImmediately(0, 0, getWidth(), getHeight());
		else
			repaint();
	}
}
