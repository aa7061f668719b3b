/*
 * Defines the Swing action for the file-save command: the constructor fills its name, tip,
 * accelerator, mnemonic and icon from the navigator's localization and keeps the panel that its
 * dialog is shown over, until disconnectFrom releases it.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public final class Save extends CamAbstractAction {
	private static final long serialVersionUID = 0L;
	private static final String SAVE = "save";
	/**
	 * Key shared by every localization lookup in the constructor.
	 */
	private static final String FILE_SAVE = "file.save";
	private NavigatorPanel np;

	public Save(NavigatorPanel aNp) {
		// Initialize the action
		Localization loc = Navigator.getLocalization();
		putValue(NAME, loc.getMenuLabel(FILE_SAVE));
		putValue(SHORT_DESCRIPTION, loc.getTip(FILE_SAVE));
		// Only the first accelerator of the returned array is used, with Ctrl+S passed as the
		// default keystroke.
		putValue(ACCELERATOR_KEY, loc.getAccelerators(FILE_SAVE,
				KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK,
						false))[0]);
		putValue(MNEMONIC_KEY, new Integer(loc.getMnemonic(FILE_SAVE)));
		putValue(SMALL_ICON, SomeUtilities.getIcon(NavigatorPanel.class,
				SAVE, false, false, false, false));
		np = aNp;
	}

	public void actionPerformed(ActionEvent e) {
		// Not working yet
		JOptionPane
				.showMessageDialog(
						np,
						"Functionality File->Save is not yet implemented",
						"Stay tuned!", JOptionPane.INFORMATION_MESSAGE);
	}

	public void enable() {
		// Not working yet
		setEnabled(false);
	}

	// for unregister listeners and other chores
	public void disconnectFrom(Object target) {
		// Identity comparison, so only this exact panel releases the reference.
		if (np == target) {
			np = null;
		}
	}
}
