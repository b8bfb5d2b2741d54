package com.uzmap.pkg.uzkit;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * Stand-in for the APICloud engine's module kit (the engine is not rebuilt).
 */
public class UZUtility {

	public static int dipToPix(int dip) {
		return UZCoreUtil.dipToPix(dip);
	}
}
