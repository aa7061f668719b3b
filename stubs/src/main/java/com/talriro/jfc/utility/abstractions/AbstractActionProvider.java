/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility.abstractions;

import java.util.List;

/**
 * Base of action providers: subclasses list their actions, the look-up by name is done here.
 */
public abstract class AbstractActionProvider implements IActionProvider
{
	public AbstractActionProvider()
	{
	}

	public abstract List<IAction> getActions();

	public IAction getAction(String name)
	{
		List<IAction> actions = getActions();
		if (actions == null)
			return null;
		for (IAction a : actions)
		{
			if (a != null && a.getClass().getSimpleName().equals(name))
				return a;
		}
		return null;
	}
}
