/*
 * Callback for DNDCamEvent notifications, delivered through actionDND.
 */
package com.talriro.navigator.ui.dnd;

import java.util.EventListener;

public interface DNDCamEventListener extends EventListener
{

	public abstract void actionDND(DNDCamEvent dndcamevent);
}
