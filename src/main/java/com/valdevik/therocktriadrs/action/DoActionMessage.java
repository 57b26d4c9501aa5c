/*
 * Declares a single callback, run, that receives a String message.
 */
package com.valdevik.therocktriadrs.action;

public interface DoActionMessage {
	public void run(String msg);
}
