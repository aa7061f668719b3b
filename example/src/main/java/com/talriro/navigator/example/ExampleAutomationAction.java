package com.talriro.navigator.example;

import com.talriro.navigator.hierarchy.AbstractAutomationAction;
import com.talriro.navigator.hierarchy.IHierarchy;

import java.io.OutputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.omg.CORBA.UserException;

/**
 * Batch action "Touch": increments the touch counter of the job's target. The job parameter
 * "comment" becomes the revision comment.
 */
public class ExampleAutomationAction extends AbstractAutomationAction
{
	public static final String NAME = "Touch";

	@Override
	public String getActionName()
	{
		return NAME;
	}

	@Override
	public boolean performAction(IHierarchy theTarget, Properties theActionParameters, OutputStream log)
	{
		super.performAction(theTarget, theActionParameters, log);
		final ExampleNode node = (ExampleNode) target;
		try
		{
			node.touch(actionParameters.getProperty("comment", "batch job"));
		}
		catch (UserException e)
		{
			printLogMessage("Touch failed on " + node + ": " + e);
			return false;
		}
		// The batch may run in a thread next to the window, so the views learn of it on the EDT.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				node.fireUpdated(node, 0);
			}
		});
		printLogMessage("Touched " + node + ", now " + node.getColumnValue(3) + " touches");
		return true;
	}
}
