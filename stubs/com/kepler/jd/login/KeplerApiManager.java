/*
 * Imitates the Kepler entry point in memory: asyncInitSdk sets a shared started flag, login
 * succeeds only once that flag is set, and each open call starts an OPEN_PAGE Activity instead of
 * showing a JD page as the real SDK does.
 */
package com.kepler.jd.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import org.json.JSONException;

/**
 * Stand-in for JD's Kepler SDK (a sign-in and shop service, not rebuilt). It starts when it gets
 * both an app key and a secret. Each page it opens is an Activity intent with the action
 * OPEN_PAGE and the extras "page", "arg" (url, sku or search key) and "h5" (true: the web-view
 * page, false: the app page).
 */
public class KeplerApiManager {

    public static final String OPEN_PAGE = "com.kepler.jd.OPEN_PAGE";
    /** authFailed's code while the SDK has not started. */
    public static final int ERR_NOT_STARTED = 1;
    /** onErrCall's code for an empty sku or a num below 1. */
    public static final int ERR_CART_ITEM = 2;
    /** OpenAppAction's status once the app page is open. */
    public static final int STATUS_OPENED = 3;
    private static final String TAG = "Kepler";

    private static final KeplerApiManager sService = new KeplerApiManager();
    private static Application sApp;
    private static boolean sStarted;
    private boolean mSignedIn;

    public static void asyncInitSdk(Application app, String appKey, String keySecret,
                                    AsyncInitListener listener) {
        sApp = app;
        sStarted = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(keySecret);
        if (sStarted) {
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    public static KeplerApiManager getWebViewService() {
        return sService;
    }

    public void login(Activity activity, LoginListener listener) {
        // Succeeds at once with null user info and shows no sign-in page, unlike the real SDK.
        mSignedIn = sStarted;
        if (sStarted) {
            listener.authSuccess(null);
        } else {
            listener.authFailed(ERR_NOT_STARTED);
        }
    }

    public void cancelAuth(Context context) {
        Log.d(TAG, mSignedIn ? "cancelAuth: sign-in ended" : "cancelAuth: no sign-in to end");
        mSignedIn = false;
    }

    public void openJDUrlWebViewPage(String url, KeplerAttachParameter parameter)
            throws KeplerBufferOverflowException {
        open(sApp, "url", url, true);
    }

    public void openItemDetailsWebViewPage(String sku, KeplerAttachParameter parameter)
            throws KeplerBufferOverflowException {
        open(sApp, "detail", sku, true);
    }

    public void openOrderListWebViewPage(KeplerAttachParameter parameter)
            throws KeplerBufferOverflowException {
        open(sApp, "orderList", null, true);
    }

    public void openNavigationWebViewPage(KeplerAttachParameter parameter)
            throws KeplerBufferOverflowException {
        open(sApp, "navigation", null, true);
    }

    public void openSearchWebViewPage(String searchKey, KeplerAttachParameter parameter)
            throws KeplerBufferOverflowException {
        open(sApp, "search", searchKey, true);
    }

    public void openCartWebViewPage(KeplerAttachParameter parameter)
            throws KeplerBufferOverflowException {
        open(sApp, "cart", null, true);
    }

    public KelperTask openItemDetailsPage(String sku, KeplerAttachParameter parameter, Context context,
                                          OpenAppAction action, int timeout)
            throws KeplerBufferOverflowException, JSONException {
        // The timeout and parameter are ignored here, and action hears STATUS_OPENED straight
        // away.
        return openApp(context, "detail", sku, action);
    }

    public KelperTask openOrderListPage(KeplerAttachParameter parameter, Context context,
                                        OpenAppAction action, int timeout)
            throws KeplerBufferOverflowException, JSONException {
        return openApp(context, "orderList", null, action);
    }

    public KelperTask openNavigationPage(KeplerAttachParameter parameter, Context context,
                                         OpenAppAction action, int timeout)
            throws KeplerBufferOverflowException, JSONException {
        return openApp(context, "navigation", null, action);
    }

    public KelperTask openSearchPage(String searchKey, KeplerAttachParameter parameter, Context context,
                                     OpenAppAction action, int timeout)
            throws KeplerBufferOverflowException, JSONException {
        return openApp(context, "search", searchKey, action);
    }

    public KelperTask openCartPage(KeplerAttachParameter parameter, Context context,
                                   OpenAppAction action, int timeout)
            throws KeplerBufferOverflowException, JSONException {
        return openApp(context, "cart", null, action);
    }

    /** Adds the items when each sku is given with a num of at least 1, else adds none. */
    public void add2Cart(Activity activity, String[] skus, int[] nums, ActionCallBck callback) {
        for (int i = 0; i < skus.length; i++) {
            if (TextUtils.isEmpty(skus[i]) || nums[i] < 1) {
                callback.onErrCall(ERR_CART_ITEM, "empty sku or num below 1");
                return;
            }
        }
        // Unlike the real SDK, which adds the items to the user's JD cart, this only checks skus
        // and nums before reporting success.
        callback.onDateCall(0, "added");
    }

    private static KelperTask openApp(Context context, String page, String arg, OpenAppAction action) {
        open(context, page, arg, false);
        action.onStatus(STATUS_OPENED);
        return new KelperTask();
    }

    private static void open(Context context, String page, String arg, boolean h5) {
        context.startActivity(new Intent(OPEN_PAGE).putExtra("page", page).putExtra("arg", arg)
                .putExtra("h5", h5).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
