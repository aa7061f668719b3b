/*
 * Edits one example object on two tabs: name, description and security on "General", its history
 * on "Revisions". beginEdit() copies the target's values into the fields, and applyEdit() writes
 * the trimmed field text back to the target. isInputValidated() checks the name on its own;
 * applyEdit() does no checks.
 */
package com.talriro.navigator.example;

import com.talriro.navigator.abstractions.EditorMode;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.abstractions.RevisionsEditPanel;
import com.talriro.navigator.ui.SecurityEditPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Editor of an example object: name and description, owner and division, revisions.
 */
public class ExampleNodeEditorPanel extends EditorPanel
{
	private static final long serialVersionUID = 0L;

	private final JTextField tfName = new JTextField(25);
	private final JTextField tfDescription = new JTextField(25);
	private final SecurityEditPanel securityPanel = new SecurityEditPanel();
	private final RevisionsEditPanel revisionsPanel = new RevisionsEditPanel();

	public ExampleNodeEditorPanel()
	{
		JPanel general = new JPanel(new GridBagLayout());
		general.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		general.add(new JLabel("Name"), gbc);
		// gridx stays RELATIVE, so each label and its field share one row, side by side.
		general.add(tfName, gbc);
		gbc.gridy = 1;
		general.add(new JLabel("Description"), gbc);
		general.add(tfDescription, gbc);
		gbc.gridy = 2;
		// A width of two lets the security panel span the label and field columns.
		gbc.gridwidth = 2;
		general.add(securityPanel, gbc);

		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("General", general);
		tabs.addTab("Revisions", revisionsPanel);
		// The revisions are read when their tab is first shown.
		tabs.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if (tabs.getSelectedComponent() == revisionsPanel)
				{
					// This runs each time the Revisions tab becomes selected, not only the first
					// time.
					revisionsPanel.loadRevisions();
				}
			}
		});
		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
	}

	@Override
	public RevisionsEditPanel getRevisionsEditPanel()
	{
		return revisionsPanel;
	}

	@Override
	public void beginEdit()
	{
		ExampleNode node = (ExampleNode) getTarget();
		tfName.setText(node.getName());
		tfDescription.setText(node.getDescription());
		// In VIEW mode the text fields become read-only and the security panel is disabled.
		boolean editable = getMode() != EditorMode.VIEW;
		tfName.setEditable(editable);
		tfDescription.setEditable(editable);
		securityPanel.setTarget(node);
		securityPanel.setEnabled(editable);
	}

	@Override
	public void applyEdit()
	{
		ExampleNode node = (ExampleNode) getTarget();
		node.setName(tfName.getText().trim());
		node.setDescription(tfDescription.getText().trim());
		securityPanel.applyEdit();
	}

	/**
	 * The name must be filled, unique among the siblings and free of commas and tabs, which
	 * separate the names of a path.
	 */
	@Override
	public boolean isInputValidated()
	{
		ExampleNode node = (ExampleNode) getTarget();
		ExampleNode parent = (ExampleNode) node.getParent();
		// The name is trimmed as applyEdit() trims it, so "Plan " and "Plan" count as the same
		// name.
		String name = tfName.getText().trim();
		if (name.length() == 0 || name.indexOf(',') >= 0 || name.indexOf('\t') >= 0)
		{
			setErrorText("Please enter a name without commas.");
			return false;
		}
		// findChild skips the edited node, so keeping its own name passes. It also searches
		// deleted siblings, so a deleted "Budget" still blocks renaming another item to "Budget".
		// The root has no parent, so its name is never checked against others.
		if (parent != null && parent.findChild(name, node) != null)
		{
			setErrorText("The folder already holds an object named " + name + ".");
			return false;
		}
		return true;
	}
}
