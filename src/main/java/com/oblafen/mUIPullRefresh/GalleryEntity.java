/*
 * Holds one gallery item as two strings, both null until set: an image location and its caption.
 * HorizontalScrollViewAdapter reads both when binding a view.
 */
package com.oblafen.mUIPullRefresh;

public class GalleryEntity {
	
	private String mMapUrl = null;
	private String mMapTips = null;
	public String getmMapTips() {
		return mMapTips;
	}
	public void setmMapTips(String mMapTips) {
		this.mMapTips = mMapTips;
	}
	public String getmMapUrl() {
		return mMapUrl;
	}
	public void setmMapUrl(String mMapUrl) {
		this.mMapUrl = mMapUrl;
	}
	@Override
	public String toString() {
		return "GalleryEntity [mMapUrl=" + mMapUrl + ", mMapTips=" + mMapTips + "]";
	}
	
	
}
