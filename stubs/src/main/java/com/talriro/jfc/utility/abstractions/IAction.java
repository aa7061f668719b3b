/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility.abstractions;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * An action of the navigator's menus, tool bars and pop-ups, with the extras the framework needs.
 */
public interface IAction extends Action
{
	/**
	 * Recomputes the enabled state from the current selection (called on the event dispatch thread).
	 */
	void enable();

	/**
	 * Drops the references the action holds to target (to any target when target is null).
	 */
	void disconnectFrom(Object target);

	/**
	 * @param iconKey Action.SMALL_ICON or Action.LARGE_ICON_KEY
	 * @return the disabled variant of that icon, or null to let Swing grey the icon itself
	 */
	Icon getDisabledIcon(String iconKey);

	/**
	 * @return the action to bind to a tool bar button; null means the action itself
	 */
	IAction deriveToolbarAction();

	/**
	 * Sets the actions this one is composed of (e.g. the New sub-menu).
	 */
	void setSubActions(List<IAction> subActions);

	/**
	 * @return the sub-menu entries (null entries are separators); null when the action has no sub-menu
	 */
	List<IAction> getSubActions();
}
