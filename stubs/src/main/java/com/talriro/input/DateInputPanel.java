/* Replacement for the maker's com.talriro.input library (not available): only the members the navigator calls. */
package com.talriro.input;

import java.awt.Dimension;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label followed by a date field, sized by the panel metrics.
 */
public class DateInputPanel extends JPanel
{
	private static final long serialVersionUID = 0L;

	private final CamDateInputField field = new CamDateInputField();

	/**
	 * @param label the text before the field
	 * @param metrics label width, field width, extra width, gap and indent; this panel has no part after
	 *            the field, so the extra width goes to the field
	 */
	public DateInputPanel(String label, PanelMetrics metrics)
	{
		super();
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		JLabel lb = new JLabel(label);
		lb.setLabelFor(field);
		int height = field.getPreferredSize().height;
		Dimension labelSize = new Dimension(metrics.labelWidth, lb.getPreferredSize().height);
		lb.setPreferredSize(labelSize);
		lb.setMinimumSize(labelSize);
		lb.setMaximumSize(labelSize);
		Dimension fieldSize = new Dimension(metrics.fieldWidth + metrics.extraWidth, height);
		field.setPreferredSize(fieldSize);
		field.setMinimumSize(fieldSize);
		field.setMaximumSize(fieldSize);
		add(lb);
		add(Box.createRigidArea(new Dimension(metrics.gap, 0)));
		add(field);
		setBorder(BorderFactory.createEmptyBorder(0, metrics.indent, 0, 0));
	}

	/**
	 * @return the date field
	 */
	public CamDateInputField getField()
	{
		return field;
	}

	/**
	 * @return the date typed, null when it is empty or not a date
	 */
	public Date getDate()
	{
		return field.getDate();
	}

	/**
	 * @param editable true to allow typing a date
	 */
	public void setEditable(boolean editable)
	{
		field.setEditable(editable);
	}

	/**
	 * @return true when the field holds a date
	 */
	public boolean isValueValid()
	{
		return field.isValueValid();
	}
}
