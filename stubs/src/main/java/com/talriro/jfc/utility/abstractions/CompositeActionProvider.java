/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility.abstractions;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the actions of several providers, in the order of the list. Null providers are skipped, and a
 * separator is put between the groups of two providers.
 */
public class CompositeActionProvider implements IActionProvider
{
	private final List<IActionProvider> providers;

	public CompositeActionProvider(List<IActionProvider> theProviders)
	{
		providers = new ArrayList<IActionProvider>(theProviders);
	}

	public List<IAction> getActions()
	{
		List<IAction> actions = new ArrayList<IAction>();
		for (Object o : providers)
		{
			if (!(o instanceof IActionProvider))
				continue;
			List<IAction> group = ((IActionProvider) o).getActions();
			if (group == null || group.isEmpty())
				continue;
			if (!actions.isEmpty() && actions.get(actions.size() - 1) != null)
				actions.add(null);
			actions.addAll(group);
		}
		return actions;
	}

	public IAction getAction(String name)
	{
		for (Object o : providers)
		{
			if (!(o instanceof IActionProvider))
				continue;
			IAction a = ((IActionProvider) o).getAction(name);
			if (a != null)
				return a;
		}
		return null;
	}
}
