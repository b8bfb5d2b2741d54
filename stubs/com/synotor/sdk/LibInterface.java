package com.synotor.sdk;

import android.os.Bundle;

/**
 * Stand-in for the door controller's SDK (a device, not rebuilt): its result callback.
 */
public class LibInterface {

	public interface ManagerCallback {
		/** result: 0 when the controller did it, else the reason it refused; bundle: what it reports. */
		void setResult(int result, Bundle bundle);
	}
}
