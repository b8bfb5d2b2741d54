package com.synotor.sdk;

import java.util.ArrayList;

/**
 * Stand-in for the door controller's SDK (a device, not rebuilt): the scan's callback.
 */
public interface ScanCallback {

	/** Each controller found, with its signal strength at the same index. */
	void onScanResult(ArrayList<String> devSns, ArrayList<Integer> rssis);

	void onScanResultAtOnce(String devSn, int rssi);
}
