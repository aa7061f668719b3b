/*
 * A Swing panel that asks whether to revert to the previous revision or to the revision valid at
 * an entered date, and can also ask for a comment and a signature password. The constructor builds
 * the rows in a GridBagLayout and adds the comment and signature rows only when its flags ask for
 * them. It then selects the "previous" option. actionPerformed serves both the radio buttons,
 * which switch whether the date can be edited, and the buttons: OK must pass the date, comment and
 * signature checks before okPressed is set, and OK or Cancel then hides the enclosing window. As
 * main shows, a caller places the panel in a modal dialog and reads isOKPressed, getRevisionDate
 * and getComment once the dialog returns.
 */
package com.talriro.navigator.ui;

import com.talriro.input.CamPasswordInputField;
import com.talriro.input.DateInputPanel;
import com.talriro.input.PanelMetrics;
import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Panel for reverting to revision.
 */
public class RevertToRevisionPanel extends JPanel implements ActionListener {
    private static final long serialVersionUID = 0L;
    private DateInputPanel dip = null;
    private JTextArea taComment = null;
    private CamPasswordInputField pfSignature = null;
    private JRadioButton rbPrevious = null;
    private JRadioButton rbValidAt = null;
    private JButton btOK = null;
    private JButton btCancel = null;
    /**
     * Set only when OK passes every enabled check; Cancel and Escape leave it false, so callers
     * must test it before reading the other values.
     */
    private boolean okPressed = false;
    /**
     * Fixed at construction; when a flag is false the matching taComment or pfSignature is never
     * created and stays null, which is why the getters and the OK checks test these flags first.
     */
    private boolean commentRequired;
    private boolean signatureRequired;
    
    private static Localization loc = Navigator.getLocalization();
    
    /** Creates new RevertToRevisionPanel.
     */
    public RevertToRevisionPanel(boolean commRequired, boolean signRequired) {
        
        commentRequired = commRequired;
        signatureRequired = signRequired;
        
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.anchor = GridBagConstraints.WEST;
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        rbPrevious = new JRadioButton(loc.getLabel("previous_rev"));
        rbPrevious.setActionCommand("previous");
        rbPrevious.addActionListener(this);
        add(rbPrevious, gbc);
        
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        rbValidAt = new JRadioButton();
        rbValidAt.setActionCommand("validAt");
        rbValidAt.addActionListener(this);
        add(rbValidAt, gbc);
        
        ButtonGroup bg = new ButtonGroup();
        bg.add(rbPrevious);
        bg.add(rbValidAt);
        
        gbc.gridx = 1;
        gbc.gridy = 1;
        PanelMetrics pm = new PanelMetrics(130, 120, 50, 10, 0);
        dip = new DateInputPanel(loc.getLabel("rev_valid_from"), pm);
        dip.getField().setInvalidBackground(Color.yellow);
        add(dip, gbc);
        
        // Rows are counted with gridy++, so their positions depend on the flags: with both flags
        // true the comment sits on row 2, the signature on row 3 and the buttons on row 4; with
        // neither flag the buttons move up to row 2.
        if (commentRequired) {
            gbc.gridx = 0;
            gbc.gridy++;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1.0d;
            gbc.weighty = 1.0d;
            gbc.insets = new Insets(10, 5, 0, 0);
            add(createCommentPanel(), gbc);
        }
        
        if (signatureRequired) {
            gbc.gridx = 0;
            gbc.gridy++;
            gbc.gridwidth = 2;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.weightx = 1.0d;
            gbc.weighty = 1.0d;
            gbc.insets = new Insets(10, 5, 0, 0);
            add(createSignaturePanel(), gbc);
        }
        
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0d;
        gbc.weighty = 0.0d;
        gbc.insets = new Insets(10, 0, 0, 0);
        add(createButtonsPanel(), gbc);
        
        // Must run after dip exists: the click selects rbPrevious and fires actionPerformed with
        // "previous", which makes the date panel read-only to match the default choice.
        rbPrevious.doClick();
        setNames();
    }
    
    private JPanel createCommentPanel() {
    	
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(35, 10));
        
    	JLabel label = new JLabel(loc.getLabel("revision_comment"));
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setVerticalAlignment(SwingConstants.TOP);
        label.setPreferredSize(new Dimension(120, 23));
        label.setMinimumSize(new Dimension(120, 23));
        
        taComment = new JTextArea();
        // Gives the text area the same font as the surrounding panel instead of its own default.
        taComment.setFont(panel.getFont());
        JScrollPane sp = new JScrollPane(taComment);
        sp.setPreferredSize(new Dimension(200, 60));
        sp.setMinimumSize(new Dimension(200, 60));
        
        panel.add(label, BorderLayout.WEST);
        panel.add(sp, BorderLayout.CENTER);
        
    	return panel;
    }
    
    
    private JPanel createSignaturePanel() {
    	
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(35, 10));
        
    	JLabel label = new JLabel(loc.getLabel("sign_password"));
    	label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setPreferredSize(new Dimension(120, 23));
        label.setMinimumSize(new Dimension(120, 23));
        
        int maxPswLength = Navigator.getFactory().getPermissionAdapter().getMaxPasswordLength();
        pfSignature = new CamPasswordInputField(1, maxPswLength);
        pfSignature.setPreferredSize(new Dimension(120, 23));
        pfSignature.setMinimumSize(new Dimension(120, 23));
        pfSignature.setMaximumSize(new Dimension(Short.MAX_VALUE, 23));
        
        panel.add(label, BorderLayout.WEST);
        panel.add(pfSignature, BorderLayout.CENTER);
        
    	return panel;
    }
    
    
    private JPanel createButtonsPanel() {
    	
    	JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
    	
    	panel.setBorder(null);
    	
    	btOK = new JButton(loc.getBasicText("revert"));
    	btOK.setActionCommand("OK");
    	btOK.addActionListener(this);
    	
    	btCancel = new JButton(loc.getMenuLabel("edit.cancel"));
    	btCancel.setActionCommand("Cancel");
    	btCancel.addActionListener(this);
    	// Escape pressed anywhere in the focused window clicks Cancel, so it goes through the same
    	// actionPerformed path and hides the window without setting okPressed.
    	btCancel.registerKeyboardAction(
    			new ActionListener() { 
    				public void actionPerformed(ActionEvent e) { btCancel.doClick(); } 
    			},
    			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
    			JComponent.WHEN_IN_FOCUSED_WINDOW);
    	
    	// Makes both buttons the same size by giving the narrower one the whole preferred
    	// Dimension of the wider; for example, OK at 80 wide and Cancel at 95 wide both end up 95
    	// wide.
    	Dimension d1 = btOK.getPreferredSize();
    	Dimension d2 = btCancel.getPreferredSize();
    	if (d1.width < d2.width)
    		btOK.setPreferredSize(d2);
    	else
    		btCancel.setPreferredSize(d1);
    	
    	panel.add(btOK);
    	panel.add(btCancel);
    	
    	return panel;
    }
    
    /** Returns selected revision date: null if the previous revision is selected, otherwise the date as entered.
     */
    public Date getRevisionDate() {
	// A null result means "previous revision", so callers must not treat null as a missing date.
	if (rbPrevious.isSelected()) {
	    return null;
	} else {
	    return dip.getDate();
	}
    }
    
    /** Returns entered comment.
     */
    public String getComment() {
        // Returns an empty string rather than null when the panel has no comment field.
        if (commentRequired)
            return taComment.getText();
        else
            return "";
    }
    
    /** Returns true if OK button was pressed.
     */
    public boolean isOKPressed() {
	return okPressed;
    }
    
    /** Action listener for buttons and radio buttons.
     */
    public void actionPerformed(ActionEvent e) {
	// The radio buttons return early here, so selecting one never reaches the window-hiding code
	// below.
	if ("previous".equals(e.getActionCommand())) {
	    dip.setEditable(false);
	    return;
	} else if ("validAt".equals(e.getActionCommand())) {
	    dip.setEditable(true); 
	    return;
	}
	
	// Looked up on every event; if the panel is not inside a window, nothing is hidden, but OK
	// still sets okPressed.
	Window win = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
	
	if ("OK".equals(e.getActionCommand())) {
	    // The date is validated only when the date option is chosen; with "previous" selected, any
	    // text in the date field is ignored.
	    if (rbValidAt.isSelected() && !dip.isValueValid()) {
		JOptionPane.showMessageDialog(this, loc.getMessage("invalid_date"), loc.getMessage("error"), JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    
	    // Only an empty comment is rejected; a comment made of spaces alone has a non-zero length
	    // and passes.
	    if (commentRequired && taComment.getText().length() == 0) {
	    	JOptionPane.showMessageDialog(this, loc.getMessage("missing_comment_err"), loc.getMessage("missing_comment_err_title"), JOptionPane.ERROR_MESSAGE);
                return;
	    }
            
	    if (signatureRequired) {
	        // checkSignature returns null when the password is accepted; otherwise its message
	        // becomes the body of the error dialog and the window stays open.
	        String err = Navigator.checkSignature(new String(pfSignature.getPassword()));
	        if (err != null) {
                    JOptionPane.showMessageDialog(this, err, loc.getLabel("signature"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
	    }
	    // Reached only when every enabled check has passed; Cancel skips this block and goes
	    // straight to hiding the window.
	    okPressed = true;
	}
	
	if (win != null) {
	    win.setVisible(false);
	}
    }
    
    /**
     * Gives components fixed names so they can be found by name; the null checks matter for
     * taComment, which does not exist when no comment is required.
     */
    public void setNames() {
        if(btOK != null){ btOK.setName("OK"); }
        if(btCancel != null){ btCancel.setName("Cancel"); }
        if(taComment != null){ taComment.setName("Comment"); }
        if(dip != null){ dip.setName("DateInputPanel"); }
        if(rbPrevious != null){ rbPrevious.setName("Previous"); }
        if(rbValidAt != null){ rbValidAt.setName("ValidAt"); }
    }
    
    
    /** Testing main()
     */
    public static void main(String[] args) {
	try {
	    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	} catch (Exception ex) {
	}
	// The dialog is modal, so setVisible blocks until actionPerformed hides it, and only then is
	// the chosen date printed.
	JDialog dialog = new JDialog(new JFrame(), "", true);
	RevertToRevisionPanel panel = new RevertToRevisionPanel(true, true);
	dialog.getContentPane().add(panel);
	dialog.pack();
	dialog.setVisible(true);
	System.out.println(panel.getRevisionDate());
    }
}
