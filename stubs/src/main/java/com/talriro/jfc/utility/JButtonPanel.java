/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

/**
 * A row of buttons (as at the bottom of a dialog).
 */
public class JButtonPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	private final List<JButton> buttons = new ArrayList<JButton>();

	/** Made the default button of the window this panel is added to; null = none */
	private JButton defaultButton;

	public JButtonPanel()
	{
		super();
	}

	/**
	 * Adds a new button at the end of the row.
	 * @return the new button
	 */
	public JButton addButton(String label)
	{
		return addButton(label, false);
	}

	/**
	 * Adds a new button at the end of the row.
	 * @param isDefault true: the button becomes the default button (Enter) of the window
	 * @return the new button
	 */
	public JButton addButton(String label, boolean isDefault)
	{
		JButton button = new JButton(label);
		buttons.add(button);
		add(button);
		if (isDefault)
		{
			defaultButton = button;
			JRootPane rootPane = getRootPane();
			if (rootPane != null)
				rootPane.setDefaultButton(button);
		}
		return button;
	}

	/**
	 * Gives every button the width and height of the largest one.
	 */
	public void equalizeButtonsToMax()
	{
		int width = 0;
		int height = 0;
		for (JButton button : buttons)
		{
			Dimension d = button.getPreferredSize();
			width = Math.max(width, d.width);
			height = Math.max(height, d.height);
		}
		Dimension size = new Dimension(width, height);
		for (JButton button : buttons)
		{
			button.setPreferredSize(size);
			button.setMinimumSize(size);
			button.setMaximumSize(size);
		}
	}

	/**
	 * Registers the listener on every button added so far.
	 */
	public void addActionListener(ActionListener l)
	{
		for (JButton button : buttons)
			button.addActionListener(l);
	}

	/**
	 * Installs the default button once the panel is inside a window.
	 */
	@Override
	public void addNotify()
	{
		super.addNotify();
		JRootPane rootPane = getRootPane();
		if (defaultButton != null && rootPane != null)
			rootPane.setDefaultButton(defaultButton);
	}
}
