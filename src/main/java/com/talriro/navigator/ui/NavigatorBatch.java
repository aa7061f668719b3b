package com.talriro.navigator.ui;

import com.talriro.utility.Utilities;

import java.io.FileInputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Handles Batch mode of Navigator.<br>
 *
 */
public final class NavigatorBatch {

	private static final Logger log4j = Logger.getLogger(NavigatorBatch.class);

	// URL where the property file is located
	private URL propertyBaseURL = null;
	// true => batch mode or job processing active
	private boolean batchMode = false;
	// true => console only, no GUI
	private boolean batchConsoleOnly = false;
	// true => separate thread for batch processing 
	private boolean batchThread = false;
	// The property object for all batch features
	private Properties props = null;


	/**
	 * Creates a new NavigatorBatch object.<br>
	 * 
	 * @param propertyFileName The property file.
	 */
	NavigatorBatch(String propertyFileName) {
		batchMode = false;
		props = new Properties();
		// via JNLP 
		propertyBaseURL = Utilities.getWebStartCodebase();
		try {

			if (propertyBaseURL != null) {
				boolean loadOK = Utilities.loadClientPropertiesFromURL(props, propertyBaseURL, propertyFileName);
				if (!loadOK) {
					log4j.info("No client settings found");
					batchMode = false;
					batchThread = false;
					batchConsoleOnly = false;
				}
			} else {
				// IO file directly from the disk
				if (propertyFileName != null) {
					// A null file name leaves the properties empty, so batch mode stays off.
					try (FileInputStream is = new FileInputStream(propertyFileName)) {
						props.load(is);
					}
				}
			}

			// Are we having a batch job ? 
			String batchDirectory = props.getProperty("batch.directory");
			// Batch mode is on only when batch.directory is present and non-empty.
			if (batchDirectory != null && batchDirectory.length() > 0)
				batchMode = true;
			else
				batchMode = false;

			// ... and are we running batch only ?
			if (!batchMode)
				batchThread = false;
			else
				batchThread = Boolean.valueOf(props.getProperty("batch.thread", "false")).booleanValue();

			// A batch thread excludes console-only mode, because the GUI must still open.
			if (batchThread)
				batchConsoleOnly = false;
			else
				batchConsoleOnly = Boolean.valueOf(props.getProperty("batch.console", "false")).booleanValue();

			// Console-only mode also requires batch mode. Without it, batch.console is ignored.
			if (batchMode && batchConsoleOnly)
				batchConsoleOnly = true;
			else
				batchConsoleOnly = false;

		} catch (Exception e) {
			log4j.info("No client settings found",e);
			batchMode = false;
			batchThread = false;
			batchConsoleOnly = false;
		}
	}


	/**
	 * @return The (property) settings.
	 */
	public Properties getProps() {
		return props;
	}


	/**
	 * @return true if only batch command line..
	 */
	public boolean isBatchConsoleOnly() {
		return batchConsoleOnly;
	}


	/**
	 * @return true if in batch mode.
	 */
	public boolean isBatchMode() {
		return batchMode;
	}


	/**
	 * @return true if is batch thread.
	 */
	public boolean isBatchThread() {
		return batchThread;
	}


	/**
	 * @return Property base URL.
	 */
	public URL getPropertyBaseURL() {
		return propertyBaseURL;
	}
}
