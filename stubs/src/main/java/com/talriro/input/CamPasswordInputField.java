/* Replacement for the maker's com.talriro.input library (not available): only the members the navigator calls. */
package com.talriro.input;

import javax.swing.JPasswordField;
import javax.swing.text.AbstractDocument;

/**
 * A password field that takes at most maxLength characters.
 */
public class CamPasswordInputField extends JPasswordField
{
	private static final long serialVersionUID = 0L;

	/**
	 * @param minLength the fewest characters a valid password has
	 * @param maxLength the most characters the field takes
	 */
	public CamPasswordInputField(int minLength, final int maxLength)
	{
		super();
		((AbstractDocument) getDocument()).setDocumentFilter(new MaxLengthFilter(maxLength));
	}
}
