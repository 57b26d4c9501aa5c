package com.valdevik.therocktriadrs.util;

import android.view.View;

public class ItemAnimation {
	public static final int FADE_IN = 1;
	public static final int BOTTOM_UP = 2;

	private static final long DURATION = 300;

	/**
	 * Animates a list row as it enters: faded in, or risen from below for BOTTOM_UP. Each position
	 * starts a little later than the one above it; position -1 starts at once.
	 */
	public static void animate(View view, int position, int type) {
		long delay = position == -1 ? 0 : position * DURATION / 3;
		view.setAlpha(0f);
		view.setTranslationY(type == BOTTOM_UP ? 400f : 0f);
		view.animate().alpha(1f).translationY(0f).setStartDelay(delay).setDuration(DURATION).start();
	}
}
