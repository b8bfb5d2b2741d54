package com.synotor.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the door controller's SDK (a device, not rebuilt). It keeps, in memory, one plain
 * controller for each devSn, and each call works on that controller. A call that cannot start
 * returns ERR_START at once; otherwise it returns 0, and the controller's result (0, or ERR_REFUSED)
 * reaches the callback on a later turn of the main thread.
 */
public class LibDevModel {

	public static final int ERR_START = -1;
	public static final int ERR_REFUSED = 1;
	private static final String TAG = "LibDevModel";
	private static final String KEY = "com.synotor.sdk.ConstantsUtils.";
	private static final Map<String, Controller> sControllers = new LinkedHashMap<>();

	public String devSn;
	public String devMac;
	public int devType;
	public String eKey;
	public String startDate;
	public String endDate;
	public String cardno;

	private static class Controller {
		String pwd = "000000";
		final Set<String> cards = new LinkedHashSet<>();
		/** The card-swipe mode, 6 to 9; 0 when none was set. */
		int mode;
		Bundle wifi = new Bundle();
	}

	/** What the controller does with a call: the result, with what it reports put in out. */
	private interface Operation {
		int run(Controller c, Bundle out);
	}

	private static int start(LibDevModel device, final LibInterface.ManagerCallback callback, final Operation op) {
		if (TextUtils.isEmpty(device.devSn)) {
			return ERR_START;
		}
		final Controller c = sControllers.computeIfAbsent(device.devSn, sn -> new Controller());
		new Handler(Looper.getMainLooper()).post(() -> {
			Bundle out = new Bundle();
			callback.setResult(op.run(c, out), out);
		});
		return 0;
	}

	public static int openDoor(Context context, LibDevModel device, LibInterface.ManagerCallback callback) {
		return start(device, callback, (c, out) -> {
			Log.d(TAG, device.devSn + ": door opened");
			return 0;
		});
	}

	/** Reports, after scanTime ms, each controller held, nearer the earlier it was first reached. */
	public static int scanDevice(Context context, boolean atOnce, int scanTime, final ScanCallback callback) {
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			ArrayList<String> devSns = new ArrayList<>(sControllers.keySet());
			ArrayList<Integer> rssis = new ArrayList<>();
			for (int i = 0; i < devSns.size(); i++) {
				rssis.add(-40 - 5 * i);
			}
			callback.onScanResult(devSns, rssis);
		}, scanTime);
		return 0;
	}

	/** Back to the first password, no card-swipe mode and no Wi-Fi; the cards stay. */
	public static int resetDeviceConfig(Context context, LibDevModel device, LibInterface.ManagerCallback callback) {
		return start(device, callback, (c, out) -> {
			c.pwd = "000000";
			c.mode = 0;
			c.wifi = new Bundle();
			return 0;
		});
	}

	public static int modifyPwd(Context context, LibDevModel device, final String oldPwd, final String newPwd,
			LibInterface.ManagerCallback callback) {
		return start(device, callback, (c, out) -> {
			if (!oldPwd.equals(c.pwd)) {
				return ERR_REFUSED;
			}
			c.pwd = newPwd;
			return 0;
		});
	}

	/** mode: 6 swipe to add, 7 swipe to delete, 8 and 9 the same for cards it already holds. */
	public static int controlDevice(Context context, final int mode, LibDevModel device, Bundle extra,
			LibInterface.ManagerCallback callback) {
		if (mode < 6 || mode > 9) {
			return ERR_START;
		}
		return start(device, callback, (c, out) -> {
			c.mode = mode;
			return 0;
		});
	}

	public static int deleteDeviceData(Context context, LibDevModel device, LibInterface.ManagerCallback callback) {
		return start(device, callback, (c, out) -> {
			c.cards.clear();
			return 0;
		});
	}

	/** append false: the cards replace those held. */
	public static int writeCard(Context context, LibDevModel device, final List<String> cards,
			LibInterface.ManagerCallback callback, final boolean append) {
		return start(device, callback, (c, out) -> {
			if (!append) {
				c.cards.clear();
			}
			c.cards.addAll(cards);
			return 0;
		});
	}

	/** Refused, and nothing deleted, when one of the cards is not held. */
	public static int deleteCard(Context context, LibDevModel device, final List<String> cards,
			LibInterface.ManagerCallback callback) {
		return start(device, callback, (c, out) -> {
			if (!c.cards.containsAll(cards)) {
				return ERR_REFUSED;
			}
			c.cards.removeAll(cards);
			return 0;
		});
	}

	public static int configWifi(Context context, LibDevModel device, final Bundle wifi,
			LibInterface.ManagerCallback callback) {
		return start(device, callback, (c, out) -> {
			c.wifi = new Bundle(wifi);
			Log.d(TAG, device.devSn + ": Wi-Fi " + wifi.getString(KEY + "AP_NAME") + ", server "
					+ wifi.getString(KEY + "IP_ADDRESS") + ":" + wifi.getInt(KEY + "PORT"));
			return 0;
		});
	}

	public static int getDeviceConfig(Context context, LibDevModel device, LibInterface.ManagerCallback callback) {
		return start(device, callback, (c, out) -> {
			out.putInt(KEY + "WIEGAND", 26);
			out.putInt(KEY + "OPEN_DELAY", 3);
			out.putInt(KEY + "REG_CARDS_NUMS", c.cards.size());
			out.putInt(KEY + "REG_PHONE_NUMS", 0);
			out.putInt(KEY + "CONTROL", c.mode);
			out.putInt(KEY + "MAX_CONTAINER", 1000);
			out.putInt(KEY + "DEV_VERSION", 1);
			return 0;
		});
	}
}
