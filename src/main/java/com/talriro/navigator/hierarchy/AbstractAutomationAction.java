package com.talriro.navigator.hierarchy;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Base abstract class for all automation actions. This class implements the common logic for all actions
 * and the particular actions are implemented in subclasses. 
 */
public abstract class AbstractAutomationAction implements IAutomationAction
{
	/** The logger to print to file */
	private static Logger logger = Logger.getLogger(AbstractAutomationAction.class);
	
	/** The hierarchy on which the action to perform */
	protected IHierarchy target = null;
	
	/** The parameters for particular action provider */
	protected Properties actionParameters = null;
	
	/** The output stream to write log messages to */
	private OutputStream logOutput = null;
	
	/** The wrapper of the log stream */
	private PrintStream printStream = null;
	
	/**
	 * @see com.talriro.navigator.hierarchy.IAutomationAction#performAction(com.talriro.navigator.hierarchy.IHierarchy, java.util.Properties, java.io.OutputStream)
	 */
	@Override
	public boolean performAction(IHierarchy theTarget, Properties theActionParameters, OutputStream log) 
		throws IllegalArgumentException
	{
		// Only the target and the parameters are required; log may be null, and then messages go
		// to the logger alone.
		if ((null == theTarget) || (null == theActionParameters)) 
		{
			throw new IllegalArgumentException("All parameters should be not null");
		}
		
		target = theTarget;
		actionParameters = theActionParameters;
		logOutput = log;
		printStream = null;
		if(null != logOutput)
		{
			// The caller's stream is wrapped but never closed here, so the caller keeps ownership
			// of it.
			printStream = new PrintStream(logOutput);
		}
		
		// Only stores the arguments and always returns true.
		return true;
	}
	
	/**
	 * Prints the message in a log output stream
	 * @param theMessage
	 */
	protected void printLogMessage(String theMessage)
	{
		if(null != printStream)
		{
			printStream.println(theMessage);
		}
		
		// Every message always reaches the log4j logger, whether or not a stream was given.
		logger.info(theMessage);
	}
	
	/**
	 * Cancels the action; does nothing by default.
	 */
	@Override
	public void cancel()
	{
	}
}
