/*
 * Table action labeled with the wrapped IAction's NAME value, or an empty label when there is
 * none, that on firing makes the wrapped action the panel's default through setDefaultAction.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.abstractions.IAction;
import com.talriro.navigator.hierarchy.IHierarchy;

import java.awt.event.ActionEvent;

final class DefaultAction<H extends IHierarchy> extends NavigatorTableAction<H> {
	private static final long serialVersionUID = 0L;
	private IAction realAction;
	private NavigatorPanel<H> np;
	
	DefaultAction(NavigatorPanel<H> aNp, IAction aRealAction) {
		super(aRealAction != null ? aRealAction.getValue(NAME).toString() : "");
		realAction=aRealAction;
		np=aNp;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		np.setDefaultAction(realAction);
	}
}
