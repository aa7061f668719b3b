package com.talriro.navigator.ui;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The Navigator properties listed in the talriro.properties file are managed by
 * this class.
 * 
 */
public class CamProperties extends Properties {
	private static final long serialVersionUID = 0L;

	/** the log4j logger for this class */
	private static Logger log4j = Logger
			.getLogger(CamProperties.class);

	/** The filename of the properties file */
	private String propFileName = "talriro.properties";

	/**
	 * Creates the properties object and tries to read the properties from the
	 * file given in <code>aFileName</code>.
	 * 
	 * @param aFileName
	 *            The properties file that contains the preloaded data of the
	 *            navigator.
	 */
	public CamProperties(String aFileName) {
		// A null file name keeps the default "talriro.properties". The file is read at once, and a
		// missing file leaves the object empty.
		super();
		
		// Is a filname present :
		if (aFileName != null) {
			// Then set the internal filename :
			propFileName = aFileName;
		}

		// reads the existing properties :
		getProperties();
	}

    /**
     * Writes back to the file this object was loaded from.
     */
    public void saveProperties() {
        saveProperties(propFileName);
    }

	/**
	 * The all properties are saved as non XML file. The comments are lost in
	 * the process.
	 * 
	 * @param fileName
	 *            The file, where to store the properties.
	 */
	public void saveProperties(String fileName) {
		FileOutputStream sf = null;

		try {
			sf = new FileOutputStream(fileName);
			// A failed save is logged as a warning; the caller gets no signal.
			store(sf, "This file was automatically generated");

		} catch (FileNotFoundException e) {
			// probably the file can't be created or written.
			log4j.warn("File = " + fileName, e);
		} catch (IOException ioE) {
			// something is definitely wrong.
			log4j.warn("IOException when storing the properties in file = "
							+ fileName);
		} finally {
			if (sf != null) {
				try {
					sf.close();
				} catch (IOException e) {
					log4j.debug("IOException when storing the properties in file = "
									+ fileName);
				}
			}
		}
	}

	

	/**
	 * The function is reading the properties from the file denoted by the File
	 * object.
	 * 
	 * @return A reference to the object loaded with data.
	 */
	public Properties getProperties() {
		FileInputStream sf = null;

		try {
			try {
				sf = new FileInputStream(propFileName);
				this.load(sf);
			} catch (FileNotFoundException e) {
				// probably the file does not exist.
				log4j.debug("Did not find file = " + propFileName);
			} catch (IOException e) {
				// something is definitely wrong
				log4j
						.debug(
								"IOException reading property file = "
										+ propFileName, e);
			}
		} finally {
			if (sf != null) {
				try {
					sf.close();
				} catch (IOException e) {
					// something went wrong when closing the file
					log4j
							.debug(
									"input/output exception closing stream after reading property file = "
											+ propFileName, e);
				}
			}
		}
		return this;
	}

	/**
	 * Lookup the properties with the help of the key (aKey). If the property
	 * has been found then it is returned.
	 * 
	 * @param aKey
	 *            The key used for the search
	 * @return Either the value of the property or <i>null</i> if nothing has
	 *         been found.
	 */
	public String getProperty(String aKey) {
		// Blanks in the given key are substituted with an '_' before the lookup.
		String key=aKey;
		// e.g. "batch lookup time" is looked up as "batch_lookup_time". A null key throws
		// NullPointerException.
		if( key.indexOf(' ') != -1 ) {
			key = key.replace(' ', '_');
		}
		return super.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		// Uses the blank-replacing lookup, so the default applies only when the converted key is
		// missing.
		return getProperty(key) == null ?  defaultValue : getProperty(key);
	}
}
