package com.valdevik.therocktriadrs.util;

import com.valdevik.therocktriadrs.entity.Content;

import java.util.ArrayList;

/**
 * Told by a filtering adapter which filter mode is on and which contents it now shows.
 */
public interface FilterAction {
	public void doFilter(int mode);

	public void setCurrentListContent(ArrayList<Content> contents);
}
