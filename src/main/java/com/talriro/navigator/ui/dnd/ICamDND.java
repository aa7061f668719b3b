/*
 * Says whether a drop is accepted at a point, and supplies the selected objects.
 */
package com.talriro.navigator.ui.dnd;

import java.awt.Component;
import java.awt.Point;

public interface ICamDND
{
	public abstract boolean acceptDrop(Component component, Point location);

	public abstract Object[] getSelectedObjects();

}
