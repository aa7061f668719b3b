/*
 * Shows a modal dialog that asks for the signature password and checks it with
 * Navigator.checkSignature. The OK and Cancel buttons, Enter and Escape all feed one shared
 * action. A correct password records PASSWD_OK and hides the dialog. A wrong one shows the error
 * and keeps the dialog open. Cancel records PASSWD_CANCEL and hides it. Since the dialog is modal,
 * callers read getSignatureCheck after setVisible(true) returns.
 */
package com.talriro.navigator.ui;

import com.talriro.input.CamPasswordInputField;
import com.talriro.jfc.utility.JButtonPanel;
import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * <P>
 * Title: SignatureDialog
 * </P>
 * <P>
 * Description: creates signature dialog and makes signature check
 * </P>
 */
public final class SignatureDialog extends JDialog {

    private static final long serialVersionUID = 0L;

    /** Localization */
    private Localization loc = Navigator.getLocalization();

    /** Password field */
    private CamPasswordInputField pfSignature;

    /** signature check failed or canceled */
    public static final short PASSWD_CANCEL = 0;

    /** correct signature password was entered */
    public static final short PASSWD_OK = 1;
    /**
     * Action commands tell the shared action which button or key fired it; only CMD_CANCEL is
     * tested explicitly.
     */
    private static final String CMD_OK = "OK";
    private static final String CMD_CANCEL = "CANCEL";

    /** result of the check @see PASSWD_* */
    private int checkResult = PASSWD_CANCEL;

    /**
     * Serves both buttons and both keystrokes, so every way of confirming or cancelling runs the
     * same check and sets checkResult the same way.
     */
    private AbstractAction btAction = new AbstractAction() {

        private static final long serialVersionUID = 0L;

        @Override
        public void actionPerformed(ActionEvent e) {

            // Any command other than CMD_CANCEL, including CMD_OK, falls through to the password
            // check.
            if (CMD_CANCEL.equals(e.getActionCommand())) {
                checkResult = PASSWD_CANCEL;
                setVisible(false);
                return;
            }

            // getPassword yields a char array, turned into a String for the check; a null message
            // means the signature is correct, any other value is the error text to show.
            String errMsg = Navigator.checkSignature(String.valueOf(pfSignature.getPassword()));
            if (errMsg != null) {
                JOptionPane
                        .showMessageDialog(SignatureDialog.this, errMsg, loc.getLabel("signature"), JOptionPane.ERROR_MESSAGE);
                // Returning here leaves the dialog visible and checkResult unchanged, so the user
                // can retry or cancel.
                return;
            }

            // correct signature
            checkResult = PASSWD_OK;
            // Hiding the modal dialog releases the caller blocked in setVisible(true), which then
            // sees PASSWD_OK.
            setVisible(false);
        }
    };

    /**
     * constructor
     * 
     * @param owner -
     *            Dialog's owner
     */
    public SignatureDialog(JDialog owner) {
        // Modal, so showing the dialog blocks the caller until one of the actions hides it.
        super(owner, true);
        create();
    }

    /**
     * constructor
     * 
     * @param owner -
     *            Dialog's owner
     */
    public SignatureDialog(Frame owner) {
        super(owner, true);
        create();
    }

    /** Create dialog's components */
    private void create() {

        setTitle(loc.getLabel("signature"));

        JLabel lbSignature = new JLabel(loc.getLabel("sign_password"));
        int maxPswLength = Navigator.getFactory().getPermissionAdapter().getMaxPasswordLength();
        pfSignature = new CamPasswordInputField(1, maxPswLength);
        pfSignature.setMinimumSize(new Dimension(150, 23));
        pfSignature.setPreferredSize(new Dimension(150, 23));
        // Width may grow with the BoxLayout row while the height stays fixed at 23, matching the
        // minimum and preferred sizes.
        pfSignature.setMaximumSize(new Dimension(Short.MAX_VALUE, 23));

        JPanel pnSignature = new JPanel();
        pnSignature.setLayout(new BoxLayout(pnSignature, BoxLayout.X_AXIS));
        pnSignature.add(lbSignature);
        pnSignature.add(Box.createRigidArea(new Dimension(5, 0)));
        pnSignature.add(pfSignature);
        pnSignature.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // create Buttons
        JButtonPanel jpButtons = new JButtonPanel();
        jpButtons.setAlignmentX(Component.LEFT_ALIGNMENT);
        JButton jbOK = jpButtons.addButton(loc.getBasicText("ok"));
        JButton jbCancel = jpButtons.addButton(loc.getBasicText("cancel"));
        jpButtons.equalizeButtonsToMax();

        // create main panel
        JPanel jpMain = new JPanel(new BorderLayout(10, 0));
        jpMain.add(pnSignature, BorderLayout.CENTER);
        jpMain.add(jpButtons, BorderLayout.SOUTH);

        // add to the dialog
        getContentPane().add(jpMain);
        // Packing first gives the dialog its final size, which centering needs.
        pack();
        SomeUtilities.centerDialog(this);

        // add keyboard actions support
        jbOK.setActionCommand(CMD_OK);
        // WHEN_IN_FOCUSED_WINDOW makes Enter confirm even while focus is in the password field,
        // not only on the button.
        jbOK.registerKeyboardAction(btAction, CMD_OK, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        jbCancel.setActionCommand(CMD_CANCEL);
        jbCancel.registerKeyboardAction(btAction, CMD_CANCEL, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Mouse clicks reach btAction through the panel's listener; the action commands set above
        // decide which path it takes.
        jpButtons.addActionListener(btAction);

    }

    /**
     * Return result of the check
     * 
     * @return result of the check @see PASSWD_*
     */
    public int getSignatureCheck() {
        // Closing the window by its frame leaves this unchanged: PASSWD_CANCEL, unless an earlier
        // check on this instance succeeded.
        return checkResult;
    }
}
