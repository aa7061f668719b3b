package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.ui.IHierarchyTableModel;
import com.talriro.navigator.ui.NavigatorSelectionTableViewPanel;

import java.util.List;

/**
 * Default per-class GUI factory. It has no editor panel and no actions, and its view panel is a
 * selection table on a new model.
 */
public abstract class AbstractGUIFactory extends GUIFactory<IHierarchy> {

	@Override
	public EditorPanel getEditorPanel(){
		return null;
	}
	
	/**
	 * the factory method to create a view panel from a program hierarchy
	 * 
	 * @return specific viewPanel
	 */
	public ViewPanel getViewPanel() {
		return new NavigatorSelectionTableViewPanel(new IHierarchyTableModel());
	}

	@Override
	public List<IAction> getActions(final IHierarchy target) {
		// Null, not an empty list; callers must check for it.
		return null;
	}
}
