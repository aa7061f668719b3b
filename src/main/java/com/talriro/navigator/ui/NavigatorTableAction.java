package com.talriro.navigator.ui;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;

import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Abstract class to use for custom actions in the NavigatorTable, declared to
 * simplify the task of registering new handled actions.
 * 
 * @param <H> specifies the hierarchy component type on which the action should
 *            be executed
 */
public abstract class NavigatorTableAction<H extends IHierarchy>
		extends AbstractAction implements IAction
{
	private static final long serialVersionUID = 0L;

	/**
	 * Constants for modality of enabling/disabling action upon the hierarchy/
	 * component selection state.
	 * 
	 * ACTIVATE_ALWAYS -> The action can actually be executed at any time and
	 * whichever is the current selection. So the action is always shown
	 * available (unless disabled specifically using the setEnable method by
	 * caller).
	 * 
	 * ACTIVATE_ON_SINGLE_SELECTION -> The action will be enabled only when
	 * exactly one hierarchy component is selected. This is the default policy.
	 * 
	 * ACTIVATE_ON_ANY_SELECTION -> The action will become enabled when at least
	 * one hierarchy component is selected.
	 * 
	 * ACTIVATE_ON_MULTI_SELECTION -> The action will be enabled only when more
	 * than one hierarchy component is selected.
	 */
	public static final int ACTIVATE_ALWAYS = 0;
	/**
	 * Policies are compared by value in enable(); a policy outside these four never enables the
	 * action.
	 */
	public static final int ACTIVATE_ON_SINGLE_SELECTION = 1;
	public static final int ACTIVATE_ON_ANY_SELECTION = 2;
	public static final int ACTIVATE_ON_MULTI_SELECTION = 3;

	/**
	 * The hierarchy component that will be target of the action.
	 */
	protected H actionTarget;

	/**
	 * Constructs a NavigatorTableAction without a target.
	 * 
	 * @param title the name of the action.
	 */
	public NavigatorTableAction(String title)
	{
		super(title);
	}

	/**
	 * Constructs a NavigatorTableAction controlling a target Component.
	 * 
	 * @param title  the name of the action.
	 * @param target target of the action.
	 */
	public NavigatorTableAction(String title, H target)
	{
		super(title);
		// target may be null; the action then has no target until setActionTarget is called.
		actionTarget = target;
	}

	/**
	 * To specify if the action should be executed occording to selection
	 * changes.
	 * 
	 * @return the activation policy of the action.
	 */
	public int getActivationPolicy()
	{
		// Single selection is the default; subclasses override this method to pick another policy.
		return ACTIVATE_ON_SINGLE_SELECTION;
	}

	/**
	 * It queries the action if it is a delete obj action or not.
	 * 
	 * @return true = it is a delete obj action.
	 */
	public boolean isDeleteAction()
	{
		return false;
	}

	/**
	 * To change the target of the action.
	 * 
	 * @param theActionTarget the new target.
	 */
	public void setActionTarget(H theActionTarget)
	{
		actionTarget = theActionTarget;
	}

	/**
	 * To enable the action automatically according with a user selection
	 * changes.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void enable()
	{
		// Get the hierarchy selection model
		HierarchySelectionModel<IHierarchy> model = HierarchySelectionModel.getHierarchySelectionModel();
		
		// When the parent and the focused component are the same object, the enabled state is left
		// as it was and not recomputed.
		if (model.getParent() == model.getFocusedComponent())
		{
			// This is the case where the scroller arrows are focused, so we do not change
			// the status of the actions according to the selection model as usual
			return;
		}

		// Get the number of selected items from the selection model
		int numSelItems = model.getFocusCount();
		// Only the focus count decides: 2 focused items enable ANY and MULTI actions but disable
		// SINGLE ones, and ACTIVATE_ALWAYS enables even with 0.
		int policy = getActivationPolicy();
		boolean ena = (policy == ACTIVATE_ON_SINGLE_SELECTION
				&& numSelItems == 1)
				|| (policy == ACTIVATE_ON_ANY_SELECTION && numSelItems > 0)
				|| (policy == ACTIVATE_ON_MULTI_SELECTION && numSelItems > 1)
				|| (policy == ACTIVATE_ALWAYS);
		// Apply according to policy
		setEnabled(ena);
	}

	/**
	 * To state if the action should be shown to the user as a toggle.
	 * 
	 * @return true = should be shown to the user as a toggle.
	 */
	public boolean isToggle()
	{
		return false;
	}

	/**
	 * To get the list of the sub menu items.
	 * 
	 * @return the list of the sub menu items, null = no sub menu items
	 * available.
	 */
	public List<IAction> getSubActions()
	{
		// null, not an empty list, means no sub menu; setSubActions ignores its argument, so this
		// stays null unless a subclass overrides it.
		return null;
	}

	/**
	 * It allow to set sub actions.
	 * 
	 * @param subActions list of the new menu items.
	 */
	@Override
	public void setSubActions(List<IAction> subActions)
	{
	}

	/**
	 * To get similar simple action for the toolbar. If this returns null, then
	 * ToolBar buttons will be associated to the real action, else to this
	 * provided one.
	 * 
	 * @return null or an action for the toolbar.
	 */
	@Override
	public IAction deriveToolbarAction()
	{
		return null;
	}

	/**
	 * Requests a disabled icon from the action; the icon would be a grayed
	 * version; it is called when toolbar is empty and has to find a real icon.
	 * 
	 * @param iconKey the key of a system or custom icon
	 * @return a disabled icon matching the requested icon key
	 */
	@Override
	public Icon getDisabledIcon(String iconKey)
	{
		return null;
	}

	/**
	 * Allows the caller to disconnect an action from a target when the target has
	 * been deallocated and can not be used anymore.
	 * 
	 * @param target the target object
	 */
	public void disconnectFrom(Object target)
	{
		// A null argument clears the target unconditionally; any other object clears it only if it
		// is the very same instance, compared by identity and not by equals.
		if (target == null)
		{
			actionTarget = null;
		}
		else if (target == this.actionTarget)
		{
			actionTarget = null;
		}
	}
}
