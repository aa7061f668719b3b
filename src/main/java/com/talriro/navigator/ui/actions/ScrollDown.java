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

/**
 * Action that scrolls the current parent one sheet backward; its icon is the left arrow.
 */
public final class ScrollDown extends CamAbstractAction {
	private static final long serialVersionUID = 0L;
	private static final String SCROLL_DOWN = "scrolldn";
	private static final String ARROW_LEFT = "arrowleft";
	private NavigatorPanel np;

	public ScrollDown(NavigatorPanel aNp) {
		// Initialize the action
		Localization loc = Navigator.getLocalization();
		putValue(SHORT_DESCRIPTION, loc.getTip(SCROLL_DOWN));
		putValue(SMALL_ICON, SomeUtilities.getIcon(NavigatorPanel.class,
				ARROW_LEFT, false, false, false, false));
		np = aNp;
	}

	public void actionPerformed(ActionEvent e) {
		// Scroll down one sheet
		IHierarchy comp = np.getSelectionModel().getParent();
		if (comp == null) {
			return;
		}
		// The LEFT step moves backward, matching the isBackwardScrollable check in enable; the
		// refresh is needed to show the new sheet.
		comp.scroll(ScrollDir.LEFT);
		np.refreshCurrentNode();
	}

	public void enable() {
		HierarchySelectionModel selectionModel = np.getSelectionModel();
		IHierarchy parent = selectionModel.getParent();
		IHierarchy comp = selectionModel.getFocusedComponent();

		// Determine if scroll down is possible
		boolean canScrollDn = false;
		// With no focus or no parent there is nothing to scroll.
		if (comp == null || parent == null) {
			// FOR THE ROOT
			canScrollDn = false;
		} else {
			if (parent != comp) {
				// Determine if scroll down is possible on behalf of the parent
				// of the selected object (i.e. the parent is the scroll proxy).
				// NOTE: The IENS returned from getParent() has no clue about the
				// the scroll capability of the child so the parent object needs
				// to be queried to determine if scrolling is possible.
				canScrollDn = parent.isBackwardScrollable();
			} else {
				// When the focused item is the parent itself, it is asked directly.
				canScrollDn = comp.isBackwardScrollable();
			}
		}
		setEnabled(canScrollDn);
	}

	// for unregister listeners and other chores
	public void disconnectFrom(Object target) {
		if (np == target) {
			np = null;
		}
	}
}
