package com.talriro.navigator.ui;

import java.io.File;

import org.apache.log4j.Logger;

final class CmdLineParser
{
	private static final Logger log4j = Logger.getLogger(CmdLineParser.class);
	private String factoryClassName=null;
	private String propertyFileName=null;
	private String configDirectory=null;
	private String helpPropertiesFile="help.properties";
	private String userName=null;

	private boolean configDirectoryCreated = false;

	CmdLineParser (String[] args)
	{
		parseArgs (args);
	}

	String getFactoryClassName ()
	{
		return factoryClassName;
	}

	String getConfigDirectory()
	{
		return configDirectory;
	}

	String getHelpPropertiesFile()
	{
		return helpPropertiesFile;
	}

	String getAppPropertyFileName()
	{
		return propertyFileName;
	}

	/** User name given with -userName (used for the SSO log-in), or null */
	String getUserName()
	{
		return userName;
	}

	/** No option of this command line names a Navigator-specific property file: null */
	String getNavPropertyFileName()
	{
		return null;
	}

	/** No option of this command line names a log4j property file: null */
	String getLog4jPropertyFile()
	{
		return null;
	}

	/** No option of this command line names a JacORB property file: null */
	String getJacorbPropertyFileName()
	{
		return null;
	}

	/**
	 * args[0] is always taken as the factory class name, and options follow it. Unknown arguments
	 * are skipped without a message. An option with no value logs a fatal error and exits with
	 * status 5. Empty args leave every field at its default.
	 */
	public void parseArgs (String[] args)
	{
	    // Controls of the command line parameters
    	if (args.length == 0)
    		return;
    	factoryClassName = args [0];

    	int i = 1;
    	try
    	{
	    	for ( ;  i < args.length  ;  i++)
	    	{
	    		if (args[i].equals ("-f"))  		//check whether user specified a different property file name
	    		{
	    			// A following argument must exist. ++i consumes it so it is not scanned again
	    			// as an option.
	    			if (i < args.length - 1)
	    				propertyFileName = args [++i];
	    			else
	    				throw new Exception ("Missing filename for '-f' option.");
	    		}
	    		else if (args[i].equals ("-d"))		 //check whether user specified a directory for the config files (if it does not exist it will be created)
	    		{
	    			if (i < args.length - 1)
	    				configDirectory = args [++i];
	    			else
	    				throw new Exception ("Missing directory for '-d' option.");
	    		}
	    		else if (args[i].equals ("-h"))  		//check whether user specified a different help properties definition file
	    		{
	    			if (i < args.length - 1)
	    				helpPropertiesFile = args [++i];
	    			else
	    				throw new Exception ("Missing filename for '-h' option.");
	    		}
	    		else if (args[i].equals ("-userName"))		//check whether user specified the user name for the log-in
	    		{
	    			if (i < args.length - 1)
	    				userName = args [++i];
	    			else
	    				throw new Exception ("Missing user name for '-userName' option.");
	    		}
	    	}
    	}
    	catch (Exception e)
    	{
    		log4j.fatal ("Error in argument list: " + e.getMessage () + "!\n Good bye.");
    		System.exit (5);
    	}
    	finally
    	{
    		// The config directory is resolved (and created) here whatever the log level: the
    		// default one, or the -d one with the user name appended.
    		configDirectory = getConfigDirectory(factoryClassName);
    		if (log4j.isInfoEnabled())
    		{
    			log4j.info ("property file = " + propertyFileName);
    			log4j.info ("config directory = " + configDirectory);
    			log4j.info ("help file = " + helpPropertiesFile);
    		}
    	}
	}

	/**
	 * <p>
	 * calculates also the directory for the configuration files. This depend on the
	 * user who is using the program and on the application. If the directory does not
	 * exist it will be created.
	 * <p>
	 *
	 * @param aFactoryClassName the factory class name has to be used to get program
	 *                         specific resources (icons and property files).
	 *
	 * @return directory path where configuration files will be searched and saved.
	 */
	String getConfigDirectory(String aFactoryClassName)
	{
		// Default is <user.home>/<simple class name>/<user.name>, e.g. "a.b.Foo" with home
		// "/home/u" and user "u" gives "/home/u/Foo/u". A name with no dot is used whole, since
		// lastIndexOf gives -1.
		if (aFactoryClassName == null)
		{
			return null;
		}
		else if (configDirectory == null)
		{
			configDirectory = System.getProperty ("user.home") + // the parent
							  System.getProperty ("file.separator") +
							  aFactoryClassName.substring (aFactoryClassName.lastIndexOf ('.') + 1) +
							  System.getProperty ("file.separator") +
							  System.getProperty ("user.name");
		}
		else if (!configDirectoryCreated)
		{
			// A -d directory gets the user name appended once. The flag below stops it being
			// appended again on later calls.
			configDirectory += System.getProperty ("file.separator") + System.getProperty ("user.name");
		}

		if (!configDirectoryCreated)
		{
			File file = new File (configDirectory);

			if (!file.exists())
    		{
    			if (!file.mkdirs())
    			{
    				log4j.info ("Cannot create directory \"" + configDirectory + "\" for configuration files");
    				// On failure the current directory is used. The flag is still set, so creation
    				// is attempted only once.
    				configDirectory = ".";	// use installation directory instead as the fallback
    			}
    		}
			configDirectoryCreated = true;
		}

		return configDirectory;
	}
}
