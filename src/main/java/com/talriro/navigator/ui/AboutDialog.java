/*
 * Wraps a caller-supplied panel in a modal dialog owned by the given frame, with one localized OK
 * button below it that hides and disposes the dialog. The constructor builds the layout and packs
 * it; callers must still make it visible.
 */
package com.talriro.navigator.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class AboutDialog extends JDialog {

    private static final long serialVersionUID = 0;

    private JPanel mainPanel = new JPanel();
    private JPanel buttonPanel = new JPanel();
    private JButton btOk = new JButton();
    private JPanel middlePanel = new JPanel();

    public AboutDialog(JPanel anAboutPanel, JFrame parent) {
        super(parent);
        // Modality makes setVisible(true) block the caller until OK closes the dialog.
        setModal(true);
        setTitle(Navigator.getLocalization().getMenuLabel("help.dialogabout"));
        btOk.setText(Navigator.getLocalization().getBasicText("ok"));
        middlePanel.setLayout(new BorderLayout());
        btOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                btOk_actionPerformed(e);
            }
        });

        mainPanel.setLayout(new BorderLayout());
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.add(btOk, null);
        mainPanel.add(middlePanel, BorderLayout.CENTER);
        middlePanel.add(anAboutPanel, BorderLayout.CENTER);
        // Sizes the dialog to fit the supplied panel and the button row.
        pack();
    }

    private void btOk_actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
    }

}
