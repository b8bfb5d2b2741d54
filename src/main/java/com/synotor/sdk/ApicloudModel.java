/*
 * Exposes door-controller operations to JavaScript. Each jsmethod_ call builds a LibDevModel from
 * its parameters with getDevModel, starts a LibDevModel operation with one of the callback fields,
 * and, if the start code is nonzero, replies at once with {"ret": code}. When the start code is 0,
 * the call context is kept in the static gModuleContext and the callback replies later through it
 * via runOnUiThread. Because there is one static slot, starting a second operation before the
 * first callback fires sends the first operation's reply to the second caller.
 */
package com.synotor.sdk;

import android.os.Bundle;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApicloudModel extends UZModule {

	/**
	 * Static, so shared by every instance of the module; it is written only after a start returns
	 * 0 and is read by each callback when it replies.
	 */
	private static UZModuleContext gModuleContext;

	public ApicloudModel(UZWebView webView) {
		super(webView);
	}

	/**
	 * Copies each key only when it is present and non-null. Absent devSn, devMac, devType, eKey
	 * and cardno keep whatever LibDevModel initializes them to, while absent startDate and endDate
	 * are set to an empty string.
	 */
	private LibDevModel getDevModel(UZModuleContext moduleContext) {
		LibDevModel device = new LibDevModel();
		if (!moduleContext.isNull("devSn")) {
			device.devSn = moduleContext.optString("devSn");
		}
		if (!moduleContext.isNull("devMac")) {
			device.devMac = moduleContext.optString("devMac");
		}
		if (!moduleContext.isNull("devType")) {
			device.devType = moduleContext.optInt("devType");
		}
		if (!moduleContext.isNull("eKey")) {
			device.eKey = moduleContext.optString("eKey");
		}
		if (!moduleContext.isNull("endDate")) {
			device.endDate = moduleContext.optString("endDate");
		} else {
			device.endDate = "";
		}
		if (!moduleContext.isNull("startDate")) {
			device.startDate = moduleContext.optString("startDate");
		} else {
			device.startDate = "";
		}

		if (!moduleContext.isNull("cardno")) {
			device.cardno = moduleContext.optString("cardno");
		}

		return device;
	}

	/**
	 * Wraps a status code as {"ret": result}; for example -25 becomes {"ret":-25}. Every immediate
	 * reply and the plain result callbacks use this shape.
	 */
	private JSONObject getRetJson(int result) {
		JSONObject ret = new JSONObject();

		try {
			ret.put("ret", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return ret;
	}

	
	/**
	 * Reply path for jsmethod_opendoor: forwards the library's result code to gModuleContext and
	 * ignores the bundle.
	 */
	LibInterface.ManagerCallback mgCallback = new LibInterface.ManagerCallback() {

		@Override
		public void setResult(final int result, Bundle bundle) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					gModuleContext.success(getRetJson(result), true);
				}
			});
		}
	};

	public void jsmethod_opendoor(UZModuleContext moduleContext) {

		LibDevModel device = getDevModel(moduleContext);
		int result = LibDevModel.openDoor(getContext(), device,
				mgCallback);
		// A zero start code means the reply will come from mgCallback, so the context is stored;
		// any other code is final and is answered here.
		if (result == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(result), true);
		}
	}

	/**
	 * Reply path for jsmethod_scandevice; onScanResult turns the found serials and signal
	 * strengths into one reply.
	 */
	final ScanCallback scanCallback = new ScanCallback() {

		@Override
		public void onScanResult(final ArrayList<String> devSns,
				final ArrayList<Integer> rssis) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Without a stored context, the scan result is dropped.
					if (gModuleContext != null) {
						JSONObject retJson = new JSONObject();

						try {
							JSONObject devRssiDict = new JSONObject();
							// Pairs serials with strengths by index: devSns ["A","B"] and rssis
							// [-60,-71] give {"A":-60,"B":-71}, while a null or empty list gives
							// {"ret":0,"devRssiDict":{}}.
							if (devSns != null && devSns.size() > 0 ) {
								
								// rssis must hold at least as many entries as devSns, and a serial
								// that appears twice keeps the later strength.
								for (int i = 0; i < devSns.size(); i++) {
									devRssiDict.put(devSns.get(i), rssis.get(i));
								}
							}

							retJson.put("ret", 0);
							retJson.put("devRssiDict", devRssiDict);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						gModuleContext.success(retJson, true);
					}

				}
			});
		}

		@Override
		public void onScanResultAtOnce(final String devSn, final int rssi) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

				}
			});
		}

	};

	/**
	 * Scans for devices; "scanTime" is required, otherwise -25 is returned.
	 */
	public void jsmethod_scandevice(UZModuleContext moduleContext) {
		if (!moduleContext.isNull("scanTime")) {
			// scanTime is read as text and parsed, so a value that is not a decimal integer makes
			// parseInt throw NumberFormatException.
			int scanTime = Integer.parseInt(moduleContext.optString("scanTime"));
			int result = LibDevModel.scanDevice(getContext(), false,
					scanTime, scanCallback);
			if (result == 0) {
				gModuleContext = moduleContext;
			} else {
				moduleContext.success(getRetJson(result), true);
			}
		} else {
			moduleContext.success(getRetJson(-25), true);
		}
	}


	/**
	 * Same reply as mgCallback, held as a separate instance for jsmethod_resetDeviceConfig.
	 */
	final LibInterface.ManagerCallback resetCallback = new LibInterface.ManagerCallback() {
		
		@Override
		public void setResult(final int result, Bundle bundle) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					gModuleContext.success(getRetJson(result), true);
				}
			});
		}
	};
	
	public void jsmethod_resetDeviceConfig(UZModuleContext moduleContext) {
		LibDevModel device = getDevModel(moduleContext);
		int result = LibDevModel.resetDeviceConfig(getContext(), device,
				resetCallback);
		if (result == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(result), true);
		}

	}

	/**
	 * Same {"ret": result} reply, used by jsmethod_modifyPwd.
	 */
	final LibInterface.ManagerCallback deviceModifyCallback = new LibInterface.ManagerCallback() {

		@Override
		public void setResult(final int result, Bundle bundle) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					gModuleContext.success(getRetJson(result), true);
				}
			});
		}
	};

	public void jsmethod_modifyPwd(UZModuleContext moduleContext) {
		String oldPWD = null;
		// newPWD stays null when "newPwd" is absent and is passed on as null; only the old
		// password has a fallback.
		String newPWD = null;

		if (!moduleContext.isNull("oldPwd")) {
			oldPWD = moduleContext.optString("oldPwd");
		}

		if (!moduleContext.isNull("newPwd")) {
			newPWD = moduleContext.optString("newPwd");
		}

		// fall back to the default device password
		if (oldPWD == null || oldPWD.length() == 0) {
			oldPWD = "000000";
		}

		LibDevModel libDev = getDevModel(moduleContext);
		int ret = LibDevModel.modifyPwd(getContext(), libDev, oldPWD, newPWD, deviceModifyCallback);

		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}

	/**
	 * Shared reply path for the card, delete-data and Wi-Fi operations; each reports {"ret":
	 * result} to whichever context was stored last.
	 */
	final LibInterface.ManagerCallback callback = new LibInterface.ManagerCallback() {

		@Override
		public void setResult(final int result, Bundle bundle) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					gModuleContext.success(getRetJson(result), true);
				}
			});
		}
	};

	
	public void jsmethod_swipeAddCardModel(UZModuleContext moduleContext) {
		LibDevModel libDev = getDevModel(moduleContext);
		// The four swipe-card methods differ only in the command number passed to controlDevice
		// (6, 8, 7, 9), and each passes null as the fourth argument.
		int ret = LibDevModel.controlDevice(getContext(),
				6, libDev, null, callback);
		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}


	public void jsmethod_existSwipeCardAddModel(UZModuleContext moduleContext) {
		LibDevModel libDev = getDevModel(moduleContext);
		int ret = LibDevModel.controlDevice(getContext(),
				8, libDev, null, callback);
		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}


	public void jsmethod_swipeCardDeleteModel(UZModuleContext moduleContext) {
		LibDevModel libDev = getDevModel(moduleContext);
		int ret = LibDevModel.controlDevice(getContext(),
				7, libDev, null, callback);
		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}


	public void jsmethod_existSwipeCardDeleteModel(UZModuleContext moduleContext) {
		LibDevModel libDev = getDevModel(moduleContext);
		int ret = LibDevModel.controlDevice(getContext(),
				9, libDev, null, callback);
		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}

	
	public void jsmethod_deleteDeviceData(UZModuleContext moduleContext) {
		LibDevModel libDev = getDevModel(moduleContext);
		int ret = LibDevModel.deleteDeviceData(getContext(), libDev, callback);
		
		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}

	
	/**
	 * Writes the card numbers given as the "cardData" array.
	 * @throws JSONException 
	 */
	public void jsmethod_writeCard(UZModuleContext moduleContext) throws JSONException {
		// Cards are collected in array order, each read with getString, and passed to the library
		// as a list.
		List<String> cardData = new ArrayList<String>();
		
		if (!moduleContext.isNull("cardData")) {
			JSONArray cards = moduleContext.optJSONArray("cardData");
			
			for (int i = 0; i < cards.length(); i++) {
				cardData.add(cards.getString(i));
			}
		
		} else {
			
			// With no "cardData" the method returns without calling success, so the JavaScript
			// side receives no reply.
			return;
		}
		
		LibDevModel libDev = getDevModel(moduleContext);
		int ret = LibDevModel.writeCard(getContext(), libDev, cardData, callback, true);
		
		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}

	
	/**
	 * Deletes the card numbers given as the "cardData" array.
	 */
	public void jsmethod_deleteCard(UZModuleContext moduleContext)  throws JSONException {
		List<String> cardData = new ArrayList<String>();
		
		if (!moduleContext.isNull("cardData")) {
			JSONArray cards = moduleContext.optJSONArray("cardData");
			
			for (int i = 0; i < cards.length(); i++) {
				cardData.add(cards.getString(i));
			}
			
		} else {
			// As in jsmethod_writeCard, a missing "cardData" ends the call with no reply.
			return;
		}	
		LibDevModel libDev = getDevModel(moduleContext);
		
		int ret = LibDevModel.deleteCard(getContext(), libDev, cardData, callback);

		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}

	
	/**
	 * Params: "ipAddress", "port", "WiFiName", "WiFiPassword".
	 */
	public void jsmethod_configWiFi(UZModuleContext moduleContext) throws JSONException {

		// Only parameters present in the call are put in the bundle; an absent one leaves its key
		// out rather than storing a default.
		Bundle bundle = new Bundle();

		if (!moduleContext.isNull("ipAddress")) {
			bundle.putString("com.synotor.sdk.ConstantsUtils.IP_ADDRESS",
					moduleContext.optString("ipAddress"));
		}

		if (!moduleContext.isNull("port")) {
			bundle.putInt("com.synotor.sdk.ConstantsUtils.PORT", moduleContext.optInt("port"));
		}
		
		if (!moduleContext.isNull("WiFiName")) {
			bundle.putString("com.synotor.sdk.ConstantsUtils.AP_NAME",
					moduleContext.optString("WiFiName"));
		}

		if (!moduleContext.isNull("WiFiPassword")) {
			bundle.putString("com.synotor.sdk.ConstantsUtils.AP_PASSWORD",
					moduleContext.optString("WiFiPassword"));
		}

		LibDevModel libDev = getDevModel(moduleContext);
		
		int ret = LibDevModel.configWifi(getContext(), libDev, bundle, callback);

		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}

	/**
	 * Reply path for jsmethod_getDeviceConfig: copies each known bundle key that is present into
	 * deviceConfigParam under a shorter name and sends it with the result code.
	 */
	final LibInterface.ManagerCallback getSysCallback = new LibInterface.ManagerCallback() {
		@Override
		public void setResult(final int result, final Bundle bundle) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (gModuleContext != null) {
						JSONObject retJson = new JSONObject();
						JSONObject deviceConfigParam = new JSONObject();
						try {

							// A null bundle still yields a reply, with deviceConfigParam as an
							// empty object beside "ret".
							if (bundle != null) {
								if (bundle
										.containsKey("com.synotor.sdk.ConstantsUtils.WIEGAND")) {
									deviceConfigParam.put("wiegand",
											bundle.getInt("com.synotor.sdk.ConstantsUtils.WIEGAND"));
								}
								
								if (bundle.containsKey("com.synotor.sdk.ConstantsUtils.OPEN_DELAY")) {
									deviceConfigParam.put(
										"openDelay",
										bundle.getInt("com.synotor.sdk.ConstantsUtils.OPEN_DELAY") & 0xFF);
	
								}
								if (bundle.containsKey("com.synotor.sdk.ConstantsUtils.REG_CARDS_NUMS")) {
									deviceConfigParam.put("cardsNumbers", 
										bundle.getInt("com.synotor.sdk.ConstantsUtils.REG_CARDS_NUMS"));
								}
								
								if (bundle.containsKey("com.synotor.sdk.ConstantsUtils.REG_PHONE_NUMS")) {
									deviceConfigParam.put(
										"phoneNumbers", 
										bundle.getInt("com.synotor.sdk.ConstantsUtils.REG_PHONE_NUMS"));
								}
								
								if (bundle.containsKey("com.synotor.sdk.ConstantsUtils.CONTROL")) {
									deviceConfigParam.put("control",
								    	bundle.getInt("com.synotor.sdk.ConstantsUtils.CONTROL"));
								}
									
								if (bundle.containsKey("com.synotor.sdk.ConstantsUtils.MAX_CONTAINER")) {
									deviceConfigParam.put("maxContainer",
											bundle.getInt("com.synotor.sdk.ConstantsUtils.MAX_CONTAINER"));
								}
								
								if (bundle.containsKey("com.synotor.sdk.ConstantsUtils.DEV_VERSION")) {
									deviceConfigParam.put("systemVersion",
											bundle.getInt("com.synotor.sdk.ConstantsUtils.DEV_VERSION"));
								}
								
							}
							// "ret" carries the library's result even when nonzero, alongside
							// whatever parameters were copied.
							retJson.put("ret", result);
							retJson.put("deviceConfigParam", deviceConfigParam);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						gModuleContext.success(retJson, true);
					}
				}
			});
		}

	};

	/**
	 * deviceConfigParam appears only on the callback path; a nonzero start code gets just {"ret":
	 * code}.
	 */
	public void jsmethod_getDeviceConfig(UZModuleContext moduleContext) throws JSONException {
		LibDevModel libDev = getDevModel(moduleContext);
		int ret = LibDevModel.getDeviceConfig(getContext(), libDev, getSysCallback);
		if (ret == 0) {
			gModuleContext = moduleContext;
		} else {
			moduleContext.success(getRetJson(ret), true);
		}
	}
	
}
