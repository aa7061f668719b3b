/* Replacement for the maker's com.talriro.input library (not available): only the members the navigator calls. */
package com.talriro.input;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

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
		((AbstractDocument) getDocument()).setDocumentFilter(new MaxLengthFilter(maxLength));
	}
}
