/*
 * Declares a single print operation for objects that can print themselves.
 */
package com.talriro.navigator.ui;

public interface Printable 
{
	public void print();
}
