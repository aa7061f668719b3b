/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility;

import javax.swing.ImageIcon;

/**
 * A tree node that supplies its own icon (used by CamTreeCellRenderer and for menu icons).
 */
public interface ICamTreeEntry
{
	/**
	 * @param selected the node is selected
	 * @param flipped the node is expanded
	 * @param hasFocus the node has the focus
	 * @param multi the icon stands for several nodes
	 * @return the icon for this state, or null for the default one
	 */
	ImageIcon getIcon(boolean selected, boolean flipped, boolean hasFocus, boolean multi);
}
