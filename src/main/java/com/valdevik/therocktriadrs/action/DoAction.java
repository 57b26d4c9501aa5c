/*
 * Declares a single argument-less callback, run, that implementers supply as an action.
 */
package com.valdevik.therocktriadrs.action;

public interface DoAction {
	public void run();
}
