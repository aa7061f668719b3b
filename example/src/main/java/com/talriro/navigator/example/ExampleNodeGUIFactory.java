package com.talriro.navigator.example;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.abstractions.AbstractGUIFactory;
import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.navigator.hierarchy.IHierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * The GUI of ExampleNode; AbstractFactory finds it by the class ident plus "GUIFactory". The view
 * panel is the inherited selection table.
 */
public class ExampleNodeGUIFactory extends AbstractGUIFactory
{
	@Override
	public EditorPanel getEditorPanel()
	{
		return new ExampleNodeEditorPanel();
	}

	@Override
	public List<IAction> getActions(IHierarchy target)
	{
		List<IAction> actions = new ArrayList<IAction>();
		actions.add(new ExampleAction(target, ((ExampleNode) target).sealed));
		return actions;
	}
}
