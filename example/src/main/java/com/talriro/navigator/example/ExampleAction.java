package com.talriro.navigator.example;

import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorTableAction;
import com.talriro.utility.Icons;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.omg.CORBA.UserException;

/**
 * The example's object action "Touch" (Actions menu, popups and tool bar): increments the touch
 * counter of the selected object. For a sealed object it is also the application's own delete
 * action, which Edit > Delete runs instead of the built-in one.
 */
public class ExampleAction extends NavigatorTableAction<IHierarchy>
{
	private static final long serialVersionUID = 0L;

	private final boolean deleteAction;

	public ExampleAction(IHierarchy target, boolean isDeleteAction)
	{
		super(ExampleAutomationAction.NAME, target);
		deleteAction = isDeleteAction;
		putValue(Action.SHORT_DESCRIPTION, "Increment the touch counter");
		putValue(Action.SMALL_ICON, Icons.getIcon(ExampleAction.class, "touch"));
		putValue(Action.LARGE_ICON_KEY, Icons.getIcon(ExampleAction.class, "touch"));
	}

	@Override
	public boolean isDeleteAction()
	{
		return deleteAction;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ExampleNode node = (ExampleNode) actionTarget;
		try
		{
			// Menu items and buttons are components; the Delete action passes itself as the source.
			// The sealed object's own delete refuses with its message.
			if (deleteAction && !(e.getSource() instanceof Component))
			{
				node.delete(IHierarchy.DELETE_NORMAL);
				return;
			}
			node.touch("touched");
			node.fireUpdated(node, 0);
		}
		catch (UserException ex)
		{
			Navigator.getErrorCode().displayException(ex, "errors", null, "Touch", Navigator.getNavigator());
		}
	}
}
