package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * Stand-in for the APICloud engine's call context (the engine is not rebuilt): the arguments of one
 * JS call, and the way back to its callback.
 */
public class UZModuleContext {

	private final JSONObject mArgs;

	public UZModuleContext(JSONObject args) {
		mArgs = args;
	}

	public String optString(String name) {
		return mArgs.optString(name);
	}

	public String optString(String name, String fallback) {
		return mArgs.optString(name, fallback);
	}

	public int optInt(String name) {
		return mArgs.optInt(name);
	}

	public int optInt(String name, int fallback) {
		return mArgs.optInt(name, fallback);
	}

	public boolean optBoolean(String name, boolean fallback) {
		return mArgs.optBoolean(name, fallback);
	}

	public boolean isNull(String name) {
		return mArgs.isNull(name);
	}

	public JSONArray optJSONArray(String name) {
		return mArgs.optJSONArray(name);
	}

	public JSONObject optJSONObject(String name) {
		return mArgs.optJSONObject(name);
	}

	/**
	 * The engine hands ret to the page's JS callback; keep leaves that callback open for more
	 * answers. Here there is no page: whoever plays the engine overrides this and error.
	 */
	public void success(JSONObject ret, boolean keep) {
	}

	public void error(JSONObject ret, JSONObject err, boolean keep) {
	}

	/**
	 * fs:// is the app's own storage, here the folder that the system property uz.fs names (fs
	 * under the working directory by default); widget:// is the widget inside the app's assets.
	 */
	public String makeRealPath(String path) {
		if (path.startsWith("fs://")) {
			return new File(System.getProperty("uz.fs", "fs"), path.substring(5)).getAbsolutePath();
		}
		if (path.startsWith("widget://")) {
			return "file:///android_asset/widget/" + path.substring(9);
		}
		return path;
	}
}
