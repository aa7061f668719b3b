/* Replacement for the maker's com.talriro.input library (not available): only the members the navigator calls. */
package com.talriro.input;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that takes at most maxLength characters.
 */
public class CamStringInputField extends JTextField
{
	private static final long serialVersionUID = 0L;

	/**
	 * @param minLength the fewest characters a valid entry has
	 * @param maxLength the most characters the field takes
	 */
	public CamStringInputField(int minLength, final int maxLength)
	{
		super();
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
		{
			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
					throws BadLocationException
			{
				replace(fb, offset, 0, text, attr);
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs)
					throws BadLocationException
			{
				int room = maxLength - (fb.getDocument().getLength() - length);
				if (text != null && text.length() > room)
					text = text.substring(0, Math.max(0, room));
				fb.replace(offset, length, text, attrs);
			}
		});
	}
}
