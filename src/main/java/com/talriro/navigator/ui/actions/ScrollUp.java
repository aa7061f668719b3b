/*
 * Swing toolbar action that scrolls the hierarchy holding the panel's current selection forward,
 * then refreshes the current node. Its icon and localized tooltip come from Navigator resources.
 * enable() checks the same selection model, so the enabled state follows whether a forward scroll
 * is possible. disconnectFrom releases the panel when given that same panel.
 */
package com.talriro.navigator.ui.actions;

import com.talriro.jfc.utility.SomeUtilities;
import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.navigator.abstractions.ScrollDir;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.Navigator;
import com.talriro.navigator.ui.NavigatorPanel;
import com.talriro.utility.Localization;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public final class ScrollUp extends CamAbstractAction
{
	private static final long serialVersionUID = 0L;
	private static final String SCROLL_UP = "scrollup"; //$NON-NLS-1$
	private static final String ARROW_RIGHT = "arrowright"; //$NON-NLS-1$
	private NavigatorPanel np;

	public ScrollUp(NavigatorPanel aNp)
	{
		super();
		Localization loc = Navigator.getLocalization();
		putValue(Action.SHORT_DESCRIPTION, loc.getTip(SCROLL_UP)); 
		putValue(Action.SMALL_ICON, SomeUtilities.getIcon(NavigatorPanel.class, ARROW_RIGHT, false, false, false, false));
		np = aNp;
	}

	public void actionPerformed(ActionEvent e)
	{
		// With no parent in the selection model, there is nothing to scroll, so the action does
		// nothing.
		IHierarchy comp = np.getSelectionModel().getParent();
		if (comp == null) return;
		// RIGHT scrolls forward
		comp.scroll(ScrollDir.RIGHT);
		// Refresh after scrolling so the panel shows the node's new position.
		np.refreshCurrentNode();
	}
	
	@Override
	public void enable()
	{
		HierarchySelectionModel selectionModel = np.getSelectionModel();
		IHierarchy parent = selectionModel.getParent();
		IHierarchy comp = selectionModel.getFocusedComponent();
		boolean canScrollUp = false;
		// If either the focused component or the parent is null, the action stays disabled.
		if (comp != null && parent != null)
		{
			// Identity comparison: asks the parent unless the focused component is the parent
			// object itself.
			if (parent != comp)
				canScrollUp = parent.isForwardScrollable();
			else
				canScrollUp = comp.isForwardScrollable();
		}
		setEnabled(canScrollUp);
	}
	
	public void disconnectFrom(Object target)
	{
		if (np == target)
			np = null;
	}
}
