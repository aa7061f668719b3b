/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import java.util.EventListener;

/**
 * Listener of a CamTableViewPanel (row activated, selection changed).
 */
public interface ICamTableListener extends EventListener
{
	void actionPerformed(CamTableEvent e);
}
