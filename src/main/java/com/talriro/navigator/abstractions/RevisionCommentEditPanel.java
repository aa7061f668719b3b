/*
 * Builds the form that asks for a revision comment, top to bottom: the revision number, a quoted
 * list of change codes, a comment text area, an optional signature password field, a legend that
 * maps each code to its meaning, an optional apply-to-all checkbox, and OK/Cancel buttons. The
 * constructor lays everything out once through createGUI. After that, the shared buttonAction
 * handles both buttons and the Enter/Escape keys: OK checks the signature when one is required and
 * then stores the text, while Cancel clears it. Either way the enclosing window is then hidden.
 * Callers read getComment and isApplyToAll after the window closes, and a null comment means the
 * user did not confirm with OK.
 */
package com.talriro.navigator.abstractions;

import com.talriro.input.CamPasswordInputField;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class RevisionCommentEditPanel extends JPanel
{
	private static final long serialVersionUID = 0L;
	
	private static final String CANCEL_PRESSED = "cancelPressed"; //$NON-NLS-1$
	private static final String OK_PRESSED = "okPressed"; //$NON-NLS-1$
	
	private Hashtable<String, String> legend;
	
	private int revNr;
	
	private String[] differences;
	
	private boolean applyToAll = false;
	
	private boolean signature = false;
	
	private JTextArea taLegend;
	
	private JTextArea taComment;
	
	private JCheckBox cbApplyToAll;
	
	private JButton btOK;
	
	private JButton btCancel;
	
	private CamPasswordInputField pfSignature;
	
	private String comment = null;
	
	private static Localization loc = Navigator.getLocalization();
	
	public RevisionCommentEditPanel(Hashtable<String, String> legend, int revNr, String[] diff, boolean sign)
	{
		// Delegates with no proposed comment and without the apply-to-all checkbox.
		this(legend, revNr, diff, null, false, sign);
	}
	
	public RevisionCommentEditPanel(Hashtable<String, String> aLegend, int revNumber, String[] diff,
		String proposedComment, boolean apply, boolean sign)
	{
		legend = aLegend;
		revNr = revNumber;
		differences = diff;
		// The comment must be assigned before createGUI runs, because createGUI copies a non-null
		// value into the text area as the proposal.
		comment = proposedComment;
		applyToAll = apply;
		signature = sign;
		createGUI();
		// The proposal is only shown in the text area; the comment is set again when OK passes.
		comment = null;
	}
	
	private void createGUI()
	{
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		
		JLabel label;
		
		// A revision number of 0 or less gives an empty label, so row 0 is still occupied.
		if (revNr > 0)
		{
			label = new JLabel(loc.getLabel("new_revision") + " " + revNr);
		}
		else
		{
			label = new JLabel();
		}
		add(label, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		
		// For differences {"A","B"} the label reads the localized "changes" text followed by "A,B"
		// in quotes. An empty array gives just the two quotes, and a null array throws here.
		StringBuffer sb = new StringBuffer(loc.getLabel("changes") + " \"");
		if (differences.length > 0)
		{
			sb.append(differences[0]);
		}
		for (int i = 1; i < differences.length; i++)
		{
			sb.append("," + differences[i]);
		}
		sb.append('\"');
		label = new JLabel(sb.toString());
		add(label, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		// The blank label acts as a spacer row between the change list and the comment row.
		label = new JLabel("  ");
		add(label, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		label = new JLabel(loc.getLabel("revision_comment"));
		add(label, gbc);
		
		gbc.gridx = 1;
		gbc.gridy = 3;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 10, 10, 10);
		taComment = new JTextArea();
		
		if (comment != null)
		{
			taComment.setText(comment);
		}
		
		taComment.setFont(getFont());
		JScrollPane jsp = new JScrollPane(taComment);
		jsp.setPreferredSize(new Dimension(250, 100));
		jsp.setMinimumSize(new Dimension(100, 60));
		add(jsp, gbc);
		
		// The password row (row 4) exists only when a signature is required, so every later row
		// shifts down by one.
		if (signature)
		{
			gbc.gridx = 0;
			gbc.gridy = 4;
			gbc.anchor = GridBagConstraints.NORTHWEST;
			label = new JLabel(loc.getLabel("sign_password"));
			add(label, gbc);
			
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.weightx = 1.0;
			gbc.weighty = 1.0;
			gbc.insets = new Insets(0, 10, 10, 10);
			
			// The field's maximum length comes from the permission adapter, so the field enforces
			// the same limit as the stored passwords.
			int maxPswLength = Navigator.getFactory().getPermissionAdapter().getMaxPasswordLength();
			pfSignature = new CamPasswordInputField(1, maxPswLength);
			pfSignature.setFont(getFont());
			add(pfSignature, gbc);
		}
		gbc.gridx = 2;
		gbc.gridy = 0;
		// The legend sits in column 2 and spans every row from the header through the comment row,
		// plus the signature row when present: 4 or 5 rows.
		gbc.gridheight = signature ? 5 : 4;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(0, 0, 8, 0);
		sb = new StringBuffer();
		
		String meaning = null;
		for (int i = 0; i < differences.length; i++)
		{
			// Codes with no legend entry show "???" instead of failing. The legend table itself
			// must not be null.
			meaning = legend.get(differences[i]);
			if (meaning == null)
				meaning = "???";
			
			sb.append(differences[i] + ": " + meaning + "\n"); //$NON-NLS-1$ 
		}
		
		taLegend = new JTextArea(sb.toString());
		taLegend.setEditable(false);
		taLegend.setOpaque(false);
		taLegend.setBorder(null);
		taLegend.setFont(getFont());
		
		jsp = new JScrollPane(taLegend);
		jsp.setBorder(null);
		jsp.setPreferredSize(new Dimension(150, 100));
		jsp.setMinimumSize(new Dimension(150, 60));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(loc.getLabel("change_legend")));
		
		panel.add(jsp);
		
		add(panel, gbc);
		
		if (applyToAll)
		{
			gbc.gridx = 0;
			// The checkbox takes the first free row below the form, and the button row moves one
			// further down to make room.
			gbc.gridy = signature ? 5 : 4;
			gbc.gridwidth = 2;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 0.0;
			gbc.weighty = 0.0;
			cbApplyToAll = new JCheckBox(loc.getLabel("apply_comment_to_all"));
			add(cbApplyToAll, gbc);
			gbc.gridy = signature ? 6 : 5;
		}
		else
		{
			gbc.gridy = signature ? 5 : 4;
		}
		
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.insets = new Insets(0, 0, 0, 0);
		// The button panel spans all three columns and stretches horizontally, so FlowLayout keeps
		// the buttons centered.
		add(createButtonsPanel(), gbc);
		
		setNames();
	}
	
	public void setFocusToComment()
	{
		if (taComment != null)
		{
			taComment.grabFocus();
		}
	}
	
	private JPanel createButtonsPanel()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 0));
		panel.setBorder(null);
		
		btOK = new JButton(loc.getBasicText("ok"));
		btCancel = new JButton(loc.getMenuLabel("edit.cancel"));
		
		Dimension d1 = btOK.getPreferredSize();
		Dimension d2 = btCancel.getPreferredSize();
		// Both buttons get the wider button's preferred size, so they appear equal in width.
		if (d1.width < d2.width)
			btOK.setPreferredSize(d2);
		else
			btCancel.setPreferredSize(d1);
		
		panel.add(btOK);
		panel.add(btCancel);
		
		btOK.addActionListener(buttonAction);
		btCancel.addActionListener(buttonAction);
		
		// WHEN_IN_FOCUSED_WINDOW makes Enter trigger OK even while the comment area or password
		// field has focus. The bound action receives btOK as its event source, so it takes the OK
		// path.
		InputMap im = btOK.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		im.put(KeyStroke.getKeyStroke("ENTER"), OK_PRESSED); //$NON-NLS-1$
		ActionMap am = btOK.getActionMap();
		am.put(OK_PRESSED, buttonAction);
		
		im = btCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Escape is bound on btCancel, so the action sees btCancel as the source and takes the
		// cancel path.
		im.put(KeyStroke.getKeyStroke("ESCAPE"), CANCEL_PRESSED); //$NON-NLS-1$
		am = btCancel.getActionMap();
		am.put(CANCEL_PRESSED, buttonAction);
		
		return panel;
	}
	
	/**
	 * The same action serves clicks and key bindings and tells them apart only by event source.
	 * Any source other than btOK behaves as Cancel.
	 */
	private Action buttonAction = new AbstractAction()
	{
		private static final long serialVersionUID = 0L;
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (btOK.equals(e.getSource()))
			{
				if (signature)
				{
					char[] psw = pfSignature.getPassword();
					// An empty password shows an error and returns early, leaving the window open
					// and the comment unchanged.
					if (psw == null || psw.length == 0)
					{
						JOptionPane.showMessageDialog(RevisionCommentEditPanel.this, loc.getLabel("signature_empty", //$NON-NLS-1$
								"The field Signature Password is empty. Please type your signature."), //$NON-NLS-1$
								loc.getLabel("signature"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
						return;
					}
					// A non-null result is treated as an error message to display, and the window
					// stays open so the user can retry.
					String err = Navigator.checkSignature(new String(psw));
					if (err != null)
					{
						JOptionPane.showMessageDialog(RevisionCommentEditPanel.this, err,
								loc.getLabel("signature"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
						return;
					}
				}
				// The comment is captured only after any required signature check has passed, so a
				// non-null comment implies confirmation.
				comment = taComment.getText();
			}
			else
			{
				comment = null;
			}
			
			closeWindow();
		}
	};
	
	void closeWindow()
	{
		// This hides the nearest Window ancestor rather than disposing it. If the panel is not
		// inside a window, nothing happens.
		Window win = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
		if (win != null)
		{
			win.setVisible(false);
		}
	}
	
	/**
	 * Returns the comment, if the button "OK" was pressed and <code>null</code>,
	 * if the dialog was canceled.
	 * 
	 * @return the comment
	 */
	public String getComment()
	{
		return comment;
	}
	
	/**
	 * For <code>RevisionCommentEditPanel</code>s that contain an option "Apply
	 * comment to all objects?" this method returns the user's choice.
	 * 
	 * @return <code>true</code>, if the checkbox was enabled and the user decided to apply the
	 * entered comment to all objects.
	 */
	public boolean isApplyToAll()
	{
		// This returns false when the checkbox was never created, i.e. when the panel was built
		// without the apply-to-all option.
		return cbApplyToAll != null ? cbApplyToAll.isSelected() : false;
	}
	
	public void setNames()
	{
		// The null checks let this run safely for components that were not created. Only the
		// checkbox is optional, and only when apply-to-all is off.
		if (btOK != null)
		{
			btOK.setName("OK");
		}
		if (btCancel != null)
		{
			btCancel.setName("Cancel");
		}
		if (taLegend != null)
		{
			taLegend.setName("Legend");
		}
		if (taComment != null)
		{
			taComment.setName("Comment");
		}
		if (cbApplyToAll != null)
		{
			cbApplyToAll.setName("ApplyToAll");
		}
	}
	
}
