package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

/**
 * Stand-in for the APICloud engine's utilities (the engine is not rebuilt).
 */
public class UZCoreUtil {

	/** dp to px at the screen's density, rounded. */
	public static int dipToPix(int dip) {
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
