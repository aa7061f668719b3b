package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.DefaultCamTableEntry;

/**
 * Table entry that can be chained to further entries through next. The canceled and ignore flags
 * are independent of each other.
 */
public abstract class VetoDescription extends DefaultCamTableEntry {
	private boolean canceled = false;
	private boolean ignore = false;
	/**
	 * The end of a chain is marked by null. Nothing here stops a cycle.
	 */
	private VetoDescription next = null;
	
	public VetoDescription() {}

	/**
	 * Get the value of isCanceled.
	 * @return value of isCanceled.
	 */
	public boolean isCanceled() {
		return canceled;
	}
	
	/**
	 * Set the value of isCanceled.
	 * @param canceled  Value to assign to isCanceled.
	 */
	public void setCanceled(boolean  canceled) {
	  this.canceled = canceled;
	}
	
	/**
	 * Get the value of next.
	 * @return value of next.
	 */
	public VetoDescription getNext() {
		return next;
	}
	
	/**
	 * Set the value of next.
	 * @param theNext  Value to assign to next.
	 */
	public void setNext(VetoDescription  theNext) {
	  this.next = theNext;
	}
	
	/**
	 * Get the value of ignore.
	 * @return value of ignore.
	 */
	public boolean isIgnore() {
		return ignore;
	}
	
	/**
	 * Set the value of ignore.
	 * @param ignore  Value to assign to ignore.
	 */
	public void setIgnore(boolean  ignore) {
	  this.ignore = ignore;
	}
	
}
