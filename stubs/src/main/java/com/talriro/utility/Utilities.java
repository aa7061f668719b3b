/* Replacement for the maker's com.talriro.utility library (not available): only the members the navigator calls. */
package com.talriro.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Loading of properties files and the Java Web Start code base.
 */
public final class Utilities
{
	private static final Logger log4j = Logger.getLogger(Utilities.class);

	private Utilities()
	{
	}

	/**
	 * @return the code base of the Java Web Start (JNLP) launch, or null when the program was not
	 * started by Web Start (no JNLP API on the class path, or no BasicService)
	 */
	public static URL getWebStartCodebase()
	{
		try
		{
			Class<?> serviceManager = Class.forName("javax.jnlp.ServiceManager");
			Object basicService = serviceManager.getMethod("lookup", String.class).invoke(null, "javax.jnlp.BasicService");
			return (URL) Class.forName("javax.jnlp.BasicService").getMethod("getCodeBase").invoke(basicService);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		catch (Exception | LinkageError e)
		{
			log4j.debug("No Java Web Start code base", e);
			return null;
		}
	}

	/**
	 * @param fileName the file to read, may be null
	 * @return the properties of the file; empty when the name is null or the file cannot be read
	 */
	public static Properties loadProperties(String fileName)
	{
		return loadProperties(fileName, null);
	}

	/**
	 * @param fileName the file to read, may be null
	 * @param defaults the properties used for keys the file lacks, may be null
	 * @return the properties of the file over the defaults; only the defaults when the name is null or
	 * the file cannot be read
	 */
	public static Properties loadProperties(String fileName, Properties defaults)
	{
		Properties props = new Properties(defaults);
		if (fileName == null)
			return props;
		try (InputStream in = new FileInputStream(fileName))
		{
			props.load(in);
		}
		catch (IOException e)
		{
			log4j.warn("Properties file " + fileName + " could not be read: " + e.getMessage());
		}
		return props;
	}

	/**
	 * Loads the properties file found at relativeName against base into target.
	 * @return true when it was read, false on any failure
	 */
	public static boolean loadClientPropertiesFromURL(Properties target, URL base, String relativeName)
	{
		try (InputStream in = new URL(base, relativeName).openStream())
		{
			target.load(in);
			return true;
		}
		catch (Exception e)
		{
			log4j.info("Properties " + relativeName + " could not be read from " + base + ": " + e.getMessage());
			return false;
		}
	}
}
