package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Stand-in for APICloud's wx module: here only the mini-program listener that a page registers
 * with it.
 */
public class UzWx extends UZModule {

	/** The page's listener for messages from a mini program; null while none is registered. */
	public static UZModuleContext miniToApp;

	public UzWx(UZWebView webView) {
		super(webView);
	}
}
