/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility.abstractions;

/**
 * An action with an on/off state. setSelected only stores the state; actionPerformed changes it and
 * applies it.
 */
public interface IToggleAction extends IAction
{
	boolean isSelected();

	void setSelected(boolean selected);
}
