package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Xml;

import com.uzmap.pkg.uzcore.UZWebView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the APICloud engine's module base (the engine is not rebuilt). A module belongs to
 * the page it was created for, and reads its settings from the widget's config.xml.
 */
public class UZModule {

	private final UZWebView mWebView;

	public UZModule(UZWebView webView) {
		mWebView = webView;
	}

	public Context context() {
		return mWebView.getContext();
	}

	public Context getContext() {
		return context();
	}

	/** The value of a feature's param in widget/config.xml, or null when it has none. */
	public String getFeatureValue(String feature, String param) {
		return getFeatureValue(context(), feature, param);
	}

	public static String getFeatureValue(Context context, String feature, String param) {
		try (InputStream in = context.getAssets().open("widget/config.xml")) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			String current = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				if ("feature".equals(parser.getName())) {
					current = parser.getAttributeValue(null, "name");
				} else if ("param".equals(parser.getName()) && feature.equals(current)
						&& param.equals(parser.getAttributeValue(null, "name"))) {
					return parser.getAttributeValue(null, "value");
				}
			}
		} catch (IOException | XmlPullParserException e) {
			Log.e("UZModule", "widget/config.xml: " + e);
		}
		return null;
	}

	public void runOnUiThread(Runnable action) {
		new Handler(Looper.getMainLooper()).post(action);
	}
}
