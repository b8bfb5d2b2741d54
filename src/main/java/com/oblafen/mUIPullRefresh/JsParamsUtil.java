/*
 * Turns the fields of a page call's JSON into the header's values: a background colour, a list of
 * gallery entries, and bitmaps read from local files. getInstance hands out one shared instance;
 * getLoacalBitmap is static and needs none.
 */
package com.oblafen.mUIPullRefresh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Reads the header's options from the page's call.
 */
public class JsParamsUtil {

	private static JsParamsUtil sInstance;

	/**
	 * Creates the instance lazily on first use; every later call returns that same object.
	 */
	public static JsParamsUtil getInstance() {
		if (sInstance == null) {
			sInstance = new JsParamsUtil();
		}
		return sInstance;
	}

	/** bgColor, by default a dark grey under which the white gallery captions read well. */
	public int bgColor(UZModuleContext moduleContext) {
		// Color.parseColor throws IllegalArgumentException for text it can't read, such as
		// "333333" without the hash.
		return Color.parseColor(moduleContext.optString("bgColor", "#333333"));
	}

	/** Adds a GalleryEntity to list for each item of data: its image from imageUrl, its caption from text. */
	public void getEntitys(UZModuleContext moduleContext, List<GalleryEntity> list) {
		JSONArray data = moduleContext.optJSONArray("data");
		// Without a data array, the list is left just as the caller passed it.
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			// Entries that are not JSON objects are skipped, so ["x", {...}] adds one entity. A
			// missing imageUrl or text becomes an empty string.
			if (item != null) {
				GalleryEntity entity = new GalleryEntity();
				entity.setmMapUrl(item.optString("imageUrl"));
				entity.setmMapTips(item.optString("text"));
				list.add(entity);
			}
		}
	}

	/** The image in the file at path, or null when there is none to read. */
	public static Bitmap getLoacalBitmap(String path) {
		// A missing file throws FileNotFoundException, an IOException, so the result is null. A
		// file that decodeStream can't read as an image also gives null. The stream is closed in
		// both cases.
		try (FileInputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
