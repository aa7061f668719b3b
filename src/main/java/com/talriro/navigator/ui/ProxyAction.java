/*
 * Wraps another Swing action, copying its name, short description, mnemonic and small icon once at
 * construction and mirroring its enabled state through a property change listener. When fired, the
 * proxy hands itself to ActionUtilities as the default action for the hierarchy component
 * currently focused in the shared selection model. enable and disconnectFrom forward to the
 * wrapped action only when it is an IAction. disconnectFrom also detaches the listener and drops
 * the reference, after which the proxy stops following the wrapped action.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.abstractions.CamAbstractAction;
import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.model.HierarchySelectionModel;
import com.talriro.navigator.ui.actions.ActionUtilities;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.apache.log4j.Logger;

public final class ProxyAction extends CamAbstractAction
{
	private static final long  serialVersionUID = 0L;
	private static final Logger log4j = Logger.getLogger(ProxyAction.class);
	private Action realAction;
	/**
	 * Any property change on the wrapped action, not only its enabled flag, re-reads and copies
	 * the enabled state.
	 */
	private PropertyChangeListener propChangeListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				ProxyAction.this.setEnabled(ProxyAction.this.realAction.isEnabled());
			}
		};
	
	public ProxyAction(Action aRealAction)
	{
		super();
		if (aRealAction == null)
		{
			throw new IllegalArgumentException("Expected a real action not null. Found null!");
		}
		else
		if (!(aRealAction instanceof IAction))
		{
			// A plain Action is still accepted; only the IAction-specific forwarding in enable and
			// disconnectFrom is skipped.
			log4j.debug("Expected the real action as an IAction; dispose() is not complete in this situations.");
		}
		realAction = aRealAction;
		// These values are copied once, so later changes to them on the wrapped action do not
		// reach the proxy.
		putValue(Action.NAME, realAction.getValue(Action.NAME));
		putValue(Action.SHORT_DESCRIPTION, realAction.getValue(Action.SHORT_DESCRIPTION));
		putValue(Action.MNEMONIC_KEY, realAction.getValue(Action.MNEMONIC_KEY));
		putValue(Action.SMALL_ICON, realAction.getValue(Action.SMALL_ICON));
		// The initial sync is needed because the listener only reacts to changes made after it is
		// registered.
		setEnabled(realAction.isEnabled());
		realAction.addPropertyChangeListener(propChangeListener);
	}	
	
	public void actionPerformed(ActionEvent e)
	{
		HierarchySelectionModel selectionModel = HierarchySelectionModel.getHierarchySelectionModel();
		IHierarchy focusedComponent = selectionModel.getFocusedComponent();		
		ActionUtilities.setDefaultAction(focusedComponent, this);
	}

	public void enable() 
	{																	
		// After disconnectFrom, realAction is null, so this check fails and the call does nothing.
		if (realAction instanceof IAction)
			((IAction)realAction).enable();
	}

	public void disconnectFrom(Object target)
	{
		if (realAction instanceof IAction)
			((IAction)realAction).disconnectFrom(null);
		// The listener is removed before the reference is cleared, so it can never run against a
		// null realAction.
		realAction.removePropertyChangeListener(propChangeListener);
		realAction = null;
	}
}
