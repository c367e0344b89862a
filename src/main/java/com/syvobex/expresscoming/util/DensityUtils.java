/*
 * Reports the screen's density in dots per inch, read straight from the display metrics.
 */
package com.syvobex.expresscoming.util;

import android.content.Context;

public class DensityUtils {

	/** Screen density bucket in dpi (120, 160, 240, 320, 480 ...); 160 is the 1:1 baseline. */
	public static int getLevelDPI(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
