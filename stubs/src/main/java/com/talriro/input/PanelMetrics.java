/* Replacement for the maker's com.talriro.input library (not available): only the members the navigator calls. */
package com.talriro.input;

/**
 * The sizes of a labelled input panel, in pixels.
 */
public class PanelMetrics
{
	/** Width of the label */
	final int labelWidth;

	/** Width of the input field */
	final int fieldWidth;

	/** Width of a unit or button part after the field */
	final int extraWidth;

	/** Space between the parts */
	final int gap;

	/** Space before the label */
	final int indent;

	public PanelMetrics(int labelWidth, int fieldWidth, int extraWidth, int gap, int indent)
	{
		this.labelWidth = labelWidth;
		this.fieldWidth = fieldWidth;
		this.extraWidth = extraWidth;
		this.gap = gap;
		this.indent = indent;
	}
}
