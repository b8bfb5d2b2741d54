package com.uzmap.pkg.uzcore;

import android.app.Activity;

/**
 * Stand-in for the APICloud engine's page (the engine is not rebuilt): here only the Activity that
 * the page runs in.
 */
public class UZWebView {

	private final Activity mActivity;

	public UZWebView(Activity activity) {
		mActivity = activity;
	}

	public Activity getContext() {
		return mActivity;
	}
}
