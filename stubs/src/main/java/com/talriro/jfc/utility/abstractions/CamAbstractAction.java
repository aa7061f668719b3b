/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility.abstractions;

import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Base of the navigator's actions. Subclasses implement actionPerformed, enable and disconnectFrom.
 */
public abstract class CamAbstractAction extends AbstractAction implements IAction
{
	private static final long serialVersionUID = 1L;

	/**
	 * Key of the tool bar icon; the same as Action.LARGE_ICON_KEY.
	 */
	public static final String SWING_LARGE_ICON_KEY = Action.LARGE_ICON_KEY;

	public CamAbstractAction()
	{
		super();
	}

	/**
	 * @return null: Swing greys the icon itself
	 */
	public Icon getDisabledIcon(String iconKey)
	{
		return null;
	}

	/**
	 * @return this action, so a tool bar button and the menu items share one enabled state
	 */
	public IAction deriveToolbarAction()
	{
		return this;
	}

	/**
	 * Does nothing; actions made of sub-actions override it.
	 */
	public void setSubActions(List<IAction> subActions)
	{
	}

	/**
	 * @return null: no sub-menu
	 */
	public List<IAction> getSubActions()
	{
		return null;
	}
}
