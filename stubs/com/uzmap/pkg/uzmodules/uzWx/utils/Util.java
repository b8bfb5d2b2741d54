package com.uzmap.pkg.uzmodules.uzWx.utils;

import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

/**
 * Stand-in for APICloud's wx module utilities: the WeChat app id from the widget's config.
 */
public class Util {

	public static String getAppId(Context context) {
		return UZModule.getFeatureValue(context, "wx", "apiKey");
	}
}
