/* Replacement for the maker's com.talriro.input library (not available): only the members the navigator calls. */
package com.talriro.input;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Cuts what is typed or pasted into a field so that it holds at most maxLength characters.
 */
class MaxLengthFilter extends DocumentFilter
{
	private final int maxLength;

	MaxLengthFilter(int maxLength)
	{
		this.maxLength = maxLength;
	}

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
}
