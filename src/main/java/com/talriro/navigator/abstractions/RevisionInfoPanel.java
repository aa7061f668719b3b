package com.talriro.navigator.abstractions;

import com.talriro.input.CamDateInputField;
import com.talriro.navigator.hierarchy.IRevision;
import com.talriro.navigator.ui.Navigator;

import java.awt.FlowLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The panel where the validity of the revision and its ID can be seen.
 */
public class RevisionInfoPanel extends JPanel {

	private static final long serialVersionUID = 0L;
	/** Format for displaying dates. */
	private SimpleDateFormat dateFormat = CamDateInputField.getDefaultFormat(false);

	private JTextField tfValidFrom = new JTextField(12);
	private JTextField tfValidTo = new JTextField(12);
	private JTextField tfRevId = new JTextField(4);

	public RevisionInfoPanel() {
		createGUI();
	}

	/** Creates and lays out all the GUI widgets. */
	private void createGUI() {
		// Horizontal gap 4 and no vertical gap, so the label and both bordered sub-panels sit in
		// one tight row.
		setLayout(new FlowLayout(FlowLayout.CENTER,4,0));
		add(new JLabel(Navigator.getLocalization().getLabel("editor_revision")));
		add(createValidityPanel());
		add(createRevIdPanel());
		// The fields only display values and are never edited; disabling them also keeps them out
		// of the focus cycle.
		tfValidFrom.setEnabled(false);
		tfValidTo.setEnabled(false);
		tfRevId.setEnabled(false);
		tfRevId.setHorizontalAlignment(JTextField.RIGHT);
	}

	/** Creates and lays out the panel with validity of the revision. */
	private JPanel createValidityPanel() {
		JPanel result = new JPanel();
		result.setLayout(new FlowLayout(FlowLayout.CENTER,4,2));
		result.setBorder(BorderFactory.createLoweredBevelBorder());
		result.add(new JLabel(Navigator.getLocalization().getLabel("valid")));
		result.add(tfValidFrom);
		result.add(new JLabel("-"));
		result.add(tfValidTo);
		return result;
	}

	/** Creates and lays out the panel with ID of the revision. */
	private JPanel createRevIdPanel() {
		JPanel result = new JPanel();
		result.setLayout(new FlowLayout(FlowLayout.CENTER,4,2));
		result.setBorder(BorderFactory.createLoweredBevelBorder());
		result.add(new JLabel(Navigator.getLocalization().getLabel("revision")));
		result.add(tfRevId);
		return result;
	}

	/**
	 * Shows revision information.
	 * @param revision the revision whose validity and ID are shown
	 */
	public void displayRevInfo(IRevision revision) {
		// Only the end date is checked for null. A revision must always supply a start date.
		tfValidFrom.setText(dateFormat.format(revision.getValidFrom()));
		Date validTo = revision.getValidTo();
		// A null end date leaves the field blank rather than keeping the previous revision's date.
		if (validTo != null)
		 	tfValidTo.setText(dateFormat.format(validTo));
		else
			tfValidTo.setText("");
		// String concatenation turns the int ID into text. An ID of 42 shows as "42",
		// right-aligned.
		tfRevId.setText("" + revision.getId());
	}

	/**
	 * The constructor does not call this; component names are set only when a caller asks for
	 * them.
	 */
	public void setNames() {
		if (tfValidFrom != null)
			tfValidFrom.setName("ValidFrom");
		if (tfValidTo != null)
			tfValidTo.setName("ValidTo");
		if (tfRevId != null)
			tfRevId.setName("RevId");
	}

}
