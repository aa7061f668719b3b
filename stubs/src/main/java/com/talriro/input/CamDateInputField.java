/* Replacement for the maker's com.talriro.input library (not available): only the members the navigator calls. */
package com.talriro.input;

import java.awt.Color;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field for a date in the default format. While the text is not a valid date the field shows
 * the invalid background (if one is set).
 */
public class CamDateInputField extends JTextField
{
	private static final long serialVersionUID = 0L;

	private final SimpleDateFormat format = getDefaultFormat(false);

	/** The background while the text is invalid; null = unchanged */
	private Color invalidBackground;

	/** The look and feel's background, shown while the text is valid */
	private final Color normalBackground;

	public CamDateInputField()
	{
		super();
		format.setLenient(false);
		normalBackground = getBackground();
		setToolTipText(format.toPattern());
		getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				updateBackground();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				updateBackground();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				updateBackground();
			}
		});
	}

	/**
	 * @param dateOnly true for a date without time
	 * @return a new format: "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" for dateOnly
	 */
	public static SimpleDateFormat getDefaultFormat(boolean dateOnly)
	{
		return new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @param color the background shown while the text is not a valid date
	 */
	public void setInvalidBackground(Color color)
	{
		invalidBackground = color;
		updateBackground();
	}

	/**
	 * @return the date typed, null when the text is empty or not a date
	 */
	public Date getDate()
	{
		String text = getText().trim();
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(text, pos);
		return (date != null && pos.getIndex() == text.length()) ? date : null;
	}

	/**
	 * @return true when the text is a date
	 */
	public boolean isValueValid()
	{
		return getDate() != null;
	}

	/**
	 * Switches editing; the look and feel's background for the new state applies, or the invalid one.
	 */
	@Override
	public void setEditable(boolean b)
	{
		// called by JTextField's constructor before the fields are set
		if (format != null && invalidBackground != null && getBackground() == invalidBackground)
			setBackground(normalBackground);
		super.setEditable(b);
		updateBackground();
	}

	/**
	 * Shows the invalid background while the field can be edited and its text is not a date.
	 */
	private void updateBackground()
	{
		if (format == null || invalidBackground == null)
			return;
		if (isEditable() && !isValueValid())
			setBackground(invalidBackground);
		else if (getBackground() == invalidBackground)
			setBackground(normalBackground);
	}
}
