/*
 * Event handed to DNDCamEventListener. It carries one of the three action codes below and, for
 * drops, the point where the drop happened.
 */
package com.talriro.navigator.ui.dnd;

import java.awt.Point;
import java.util.EventObject;

public class DNDCamEvent extends EventObject {
	private static final long serialVersionUID = 0;
	public static final int DROP_EVENT=0;
	public static final int START_COPY_DRAG_EVENT=1;
	public static final int START_MOVE_DRAG_EVENT=2;

	private int action;
	/**
	 * Null for the drag-start events CamDND fires; set only for DROP_EVENT.
	 */
	private Point location;

	public DNDCamEvent(Object aSource, int anAction, Point aLocation) {
		super(aSource);
		this.action = anAction;
		this.location = aLocation;
	}

	public Object getSource() {
		return super.getSource();
	}
	
	public int getAction() {
		return this.action;
	}

	public Point getLocation() {
		return this.location;
	}
}
