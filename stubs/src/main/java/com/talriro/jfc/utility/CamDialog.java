/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * A JDialog whose OK button answers the Enter key and whose cancel button answers the Escape key.
 */
public class CamDialog extends JDialog
{
	private static final long serialVersionUID = 0L;

	private static final String CANCEL_KEY = "CamDialog.cancel";

	public CamDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
	}

	/**
	 * @param button made the default button: Enter clicks it
	 */
	public void setOkButton(JButton button)
	{
		getRootPane().setDefaultButton(button);
	}

	/**
	 * @param button clicked by the Escape key anywhere in the dialog
	 */
	public void setCancelButton(final JButton button)
	{
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), CANCEL_KEY);
		getRootPane().getActionMap().put(CANCEL_KEY, new AbstractAction()
		{
			private static final long serialVersionUID = 0L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				button.doClick();
			}
		});
	}
}
