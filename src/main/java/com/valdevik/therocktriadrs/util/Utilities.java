package com.valdevik.therocktriadrs.util;

import android.content.Context;
import android.util.TypedValue;
import android.webkit.CookieManager;

public class Utilities {

	/**
	 * Milliseconds as m:ss, or h:mm:ss from one hour on.
	 */
	public String convertMilliSecondsToTimer(long milliseconds) {
		long totalSeconds = Math.max(milliseconds, 0) / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	/**
	 * How far currentDuration is into totalDuration, from 0 to 100; 0 while the length is unknown.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) return 0;
		return (int) (currentDuration * 100 / totalDuration);
	}

	/**
	 * The position in milliseconds that a progress of 0 to 100 stands for.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * totalDuration / 100);
	}

	public static void clearCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
	}

	public static int dpToPx(Context context, float dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics()));
	}
}
