package com.talriro.navigator.ui;

import com.talriro.navigator.hierarchy.IHierarchy;

/**
 * An interface that must be implemented if a status bar should be updated via a call-back method.
 *
 */
public interface IUpdateStatusBarListener
{

	/**
	 *  Returns the current text that should displayed in the status bar.
	 *
	 * @param currentObject Object Identifies the current active object in the UI. Mostly this will be the active mouse-over object
	 * @param anActionCommand String gives the current action that has to be performed by the UI.

	 * @return String the current text status bar text
	 */
	String updateStatusBarPerformed(IHierarchy currentObject, String anActionCommand);

}
