/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility.abstractions;

import java.util.List;

/**
 * Source of the actions of a menu, pop-up or tool bar.
 */
public interface IActionProvider
{
	/**
	 * @return the actions in display order; a null entry is a separator
	 */
	List<IAction> getActions();

	/**
	 * @param name the simple class name of the action
	 * @return the first such action of getActions(), or null
	 */
	IAction getAction(String name);
}
