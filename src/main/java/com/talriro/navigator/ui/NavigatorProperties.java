/*
 * Reads the navigator's feature flags once, at construction, from a supplied Properties object,
 * then lets JVM system properties override drag and drop, forgetting invisible children, open
 * recent and GUI mode, and logs every final value. The batch flags come only from the Properties
 * object and depend on each other: batch mode needs a non-empty batch.directory, batch.thread is
 * read only in batch mode, and console-only is read only when not threaded and is then forced
 * false outside batch mode. The getters return the stored values.
 */
package com.talriro.navigator.ui;

import java.util.Properties;

import org.apache.log4j.Logger;

public final class NavigatorProperties {

	private static final Logger log4j = Logger.getLogger(NavigatorProperties.class);
	
	private boolean dragAndDrop;

	private boolean invisibleChildrenForgotten;
	
	/**
	 * Stays true only when the Properties object is null; with a non-null object, a missing
	 * "openRecent" key turns it false at the assignment below.
	 */
	private boolean openRecentCapability = true;

	private boolean batchMode = false;
	private boolean batchConsoleOnly = false;
	private boolean batchThread = false;	
	private boolean guiMode = true;
	
	NavigatorProperties(final Properties properties) {
		if (properties != null) {
			final String sDragAndDrop = properties.getProperty("Navigator.activateDND"); //$NON-NLS-1$
			dragAndDrop = "true".equalsIgnoreCase(sDragAndDrop); //$NON-NLS-1$
			final String sInvisibleChildrenForgotten = properties.getProperty("forgetInvisibleChildren"); //$NON-NLS-1$
			invisibleChildrenForgotten = "true".equalsIgnoreCase(sInvisibleChildrenForgotten); //$NON-NLS-1$
			final String sOpenRecent = properties.getProperty("openRecent"); //$NON-NLS-1$
			// getProperty returns null for a missing key, and "true".equalsIgnoreCase(null) is
			// false, so an absent key disables the capability.
			openRecentCapability = "true".equalsIgnoreCase(sOpenRecent); //$NON-NLS-1$
			
			final String batchDirectory = properties.getProperty("batch.directory"); //$NON-NLS-1$
			if (batchDirectory != null && batchDirectory.length() > 0) {
				batchMode = true;
			}
			if (!batchMode) {
				batchThread = false;
			} else {
				// Boolean.valueOf(String) is true only for "true" in any case, so values such as
				// "yes" or "1" give false.
				batchThread = Boolean.valueOf(properties.getProperty("batch.thread", "false")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (batchThread) {
				batchConsoleOnly = false;
			} else {
				batchConsoleOnly = Boolean.valueOf(properties.getProperty("batch.console", "false")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Example: batch.console=true with no batch.directory gives batchThread false, so the
			// console value is read as true, but the AND with batchMode makes it false.
			batchConsoleOnly = batchConsoleOnly && batchMode;
			final String sGuiMode = properties.getProperty("navigator.gui_mode", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			guiMode = "true".equalsIgnoreCase(sGuiMode); //$NON-NLS-1$
		}
		// The overrides run even when properties is null; for these three flags a system property
		// that is set but empty still counts and turns the flag off.
		String ssDragAndDrop = System.getProperty("Navigator.activateDND"); //$NON-NLS-1$
		if (ssDragAndDrop != null) {
			dragAndDrop = "true".equalsIgnoreCase(ssDragAndDrop); //$NON-NLS-1$
		}
		String ssInvisibleChildrenForgotten = System.getProperty("forgetInvisibleChildren"); //$NON-NLS-1$
		if (ssInvisibleChildrenForgotten != null) {
			invisibleChildrenForgotten = "true".equalsIgnoreCase(ssInvisibleChildrenForgotten); //$NON-NLS-1$
		}
		String ssOpenRecent = System.getProperty("openRecent"); //$NON-NLS-1$
		if (ssOpenRecent != null) {
			openRecentCapability = "true".equalsIgnoreCase(ssOpenRecent); //$NON-NLS-1$
		}
		String ssGuiMode = System.getProperty("navigator.gui_mode"); //$NON-NLS-1$
		// Unlike the three flags above, a blank or whitespace-only system value is ignored here,
		// so the value from the Properties object stays.
		if (ssGuiMode != null && ssGuiMode.trim().length() > 0) {
			guiMode = "true".equalsIgnoreCase(ssGuiMode); //$NON-NLS-1$
		}
		log4j.info("Navigator.activateDND = " + dragAndDrop); //$NON-NLS-1$
		log4j.info("forgetInvisibleChildren = " + invisibleChildrenForgotten); //$NON-NLS-1$
		log4j.info("openRecent = " + openRecentCapability); //$NON-NLS-1$
		log4j.info("batchMode = " + batchMode); //$NON-NLS-1$
		log4j.info("batchThread = " + batchThread); //$NON-NLS-1$
		log4j.info("batchConsoleOnly = " + batchConsoleOnly); //$NON-NLS-1$
		log4j.info("guiMode = " + guiMode); //$NON-NLS-1$
	}

	public boolean isDragAndDropActivated() {
		return dragAndDrop;
	}

	public boolean isInvisibleChildrenForgotten() {
		return invisibleChildrenForgotten;
	}
	
	public boolean isOpenRecentCapability() {
		return openRecentCapability;
	}

	boolean isBatchConsoleOnly() {
		return batchConsoleOnly;
	}
	
	boolean isBatchMode() {
		return batchMode;
	}
	
	boolean isBatchThread() {
		return batchThread;
	}

	boolean isGuiMode() {
		return guiMode;
	}

	
}
