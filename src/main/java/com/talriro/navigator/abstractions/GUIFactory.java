package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;

import java.util.List;

/**
 * AbstractFactory obtains instances from TalriRoClassLoader by the name classIdent + "GUIFactory",
 * so a subclass's name must follow that pattern to be found.
 */
public abstract class GUIFactory<H extends IHierarchy> {

	public GUIFactory() {
		
	}
	
	/**
	 * method to create an editorPanel
	 * @return specific editor panel
	 */
	public abstract EditorPanel getEditorPanel();
	
	/**
	 * the factory method to create a view panel
	 * @return specific view panel
	 */
	public abstract ViewPanel getViewPanel();
	
	/**
	 *  get the actions for the given target
	 * @param target the target node
	 * @return list of actions
	 * 
	 */
	public abstract List<IAction> getActions(H target);

}
