/*
 * Declares a single callback, runClick, that an implementer runs when an item is clicked.
 */
package com.valdevik.therocktriadrs.action;

public interface ActionClickItem {
	public void runClick();
}
