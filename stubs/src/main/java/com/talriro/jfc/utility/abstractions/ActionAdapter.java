/* Replacement for the maker's com.talriro.jfc.utility library (not available): only the members the navigator calls. */
package com.talriro.jfc.utility.abstractions;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Lets a plain Action be used as an IAction: everything is delegated to the wrapped action, so menu
 * items built from the adapter follow it.
 */
public class ActionAdapter extends CamAbstractAction
{
	private static final long serialVersionUID = 1L;

	private final Action delegate;

	public ActionAdapter(Action aDelegate)
	{
		delegate = aDelegate;
	}

	public void actionPerformed(ActionEvent e)
	{
		delegate.actionPerformed(e);
	}

	@Override
	public Object getValue(String key)
	{
		return delegate.getValue(key);
	}

	@Override
	public void putValue(String key, Object value)
	{
		delegate.putValue(key, value);
	}

	@Override
	public boolean isEnabled()
	{
		return delegate.isEnabled();
	}

	@Override
	public void setEnabled(boolean b)
	{
		delegate.setEnabled(b);
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		delegate.addPropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		delegate.removePropertyChangeListener(l);
	}

	/**
	 * Does nothing: the wrapped action keeps its own enabled state.
	 */
	public void enable()
	{
	}

	/**
	 * Does nothing: the adapter holds no target.
	 */
	public void disconnectFrom(Object target)
	{
	}
}
