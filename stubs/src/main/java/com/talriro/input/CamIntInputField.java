/* Replacement for the maker's com.talriro.input library (not available): only the members the navigator calls. */
package com.talriro.input;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field for a whole number. It takes only digits (and a leading minus sign when min is negative)
 * that make an int; the range [min, max] is left to the caller to check, so values outside it are
 * returned as typed.
 */
public class CamIntInputField extends JTextField
{
	private static final long serialVersionUID = 0L;

	private final int min;

	/**
	 * @param min the smallest valid value, also the value of an empty field
	 * @param max the largest valid value
	 */
	public CamIntInputField(int min, int max)
	{
		super();
		this.min = min;
		setHorizontalAlignment(RIGHT);
		final boolean negativeAllowed = min < 0;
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
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				String result = old.substring(0, offset) + (text != null ? text : "") + old.substring(offset + length);
				if (isAcceptable(result, negativeAllowed))
					fb.replace(offset, length, text, attrs);
			}
		});
	}

	/**
	 * Shows the value.
	 */
	public void setValue(int value)
	{
		setText(Integer.toString(value));
	}

	/**
	 * @return the value typed, min when the field is empty or holds only a minus sign
	 */
	public int getValue()
	{
		try
		{
			return Integer.parseInt(getText().trim());
		}
		catch (NumberFormatException e)
		{
			return min;
		}
	}

	/**
	 * @return the same as getValue()
	 */
	public int intValue()
	{
		return getValue();
	}

	/**
	 * @return true for "", "-" (when allowed) and any text that is an int
	 */
	private static boolean isAcceptable(String text, boolean negativeAllowed)
	{
		if (text.length() == 0 || (negativeAllowed && text.equals("-")))
			return true;
		if (!text.matches(negativeAllowed ? "-?[0-9]+" : "[0-9]+"))
			return false;
		try
		{
			Integer.parseInt(text);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
