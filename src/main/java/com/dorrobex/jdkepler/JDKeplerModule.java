/*
 * Bridges script calls to the Kepler SDK through KeplerApiManager. The constructor reads an app
 * key and secret from the module's feature config and starts asynchronous SDK setup. Each
 * jsmethod_ method reads its arguments from the UZModuleContext and forwards them to the SDK's
 * web-view service. The one piece of shared state is useH5: jsmethod_openByH5 sets it, and the
 * detail, order-list, navigation, search and cart openers read it to choose between an in-web-view
 * page and an app page. It starts true, so the switch must be made before those calls.
 */
package com.dorrobex.jdkepler;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.kepler.jd.Listener.ActionCallBck;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.Listener.LoginListener;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KelperTask;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class JDKeplerModule extends UZModule {

    /**
     * Chooses the page kind for the openers that check it; true until jsmethod_openByH5 passes
     * false.
     */
    private boolean useH5 = true;
    public JDKeplerModule(UZWebView webView) {
        super(webView);
        // Both values come from the module's feature configuration, and init runs during
        // construction, so each new instance starts its own SDK setup.
        String appKey = getFeatureValue("jdKepler","appKey_android");
        String keySecret = getFeatureValue("jdKepler","appSecret_android");
        init(appKey,keySecret);

    }

    public void init(String appKey,String keySecret){

        // The application context is cast to Application for the SDK. Nothing waits on the
        // listener and both outcomes are only logged, so no jsmethod_ call checks whether setup
        // succeeded.
        KeplerApiManager.asyncInitSdk((Application) context().getApplicationContext(), appKey, keySecret,new AsyncInitListener() {
            @Override
            public void onSuccess() {
                Log.e("Kepler", "Kepler asyncInitSdk onSuccess ");
            }
            @Override
            public void onFailure() {
                Log.e("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
            }
        });

    }

    public void jsmethod_login(final UZModuleContext uzContext) {
        // Either outcome resolves the script call through callback. authSuccess sends success true
        // and drops the user info object; authFailed sends success false and drops the error code.
        LoginListener mLoginListener = new LoginListener() {
            @Override
            public void authSuccess(Object userinfo) {
                callback(uzContext, true);
            }

            @Override
            public void authFailed(int errCode) {
                callback(uzContext, false);
            }
        };
        // context() must be an Activity here, otherwise the cast throws ClassCastException.
        KeplerApiManager.getWebViewService().login((Activity) context(),mLoginListener);
    }

    /**
     * Shared reply helper that sends {"success": <flag>} through uzContext.success. A
     * JSONException is only printed, which leaves the script call without any reply.
     */
    public void callback(UZModuleContext uzContext, boolean success) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("success", success);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_cancelAuth(final UZModuleContext uzContext) {
        // Only the SDK call is made; no reply of any kind goes back to the script.
        KeplerApiManager.getWebViewService().cancelAuth(context());
    }

    /**
     * 默认由h5打开。false，由app打开
     * @param uzContext
     */
    public void jsmethod_openByH5(final UZModuleContext uzContext) {
        // Reads the "h5" argument with true as the default, so a call without it restores web-view
        // mode.
        useH5 = uzContext.optBoolean("h5",true);
    }

    public void jsmethod_openPage(final UZModuleContext uzModuleContext) {
        // Unlike the other openers, this ignores useH5 and always opens the URL in a web-view page
        // with an empty attach parameter. Failures are only printed.
        String url = uzModuleContext.optString("url");
        KeplerAttachParameter attachParameter = new KeplerAttachParameter();
        try {
            KeplerApiManager.getWebViewService().openJDUrlWebViewPage(url, attachParameter);
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        }
    }


    public void jsmethod_openDetail(final UZModuleContext uzModuleContext) {
        String sku = uzModuleContext.optString("sku");
        KeplerAttachParameter attachParameter = new KeplerAttachParameter();
        // true opens the item in a web-view page. false asks the SDK to open the item page in the
        // app, passing the context, a status listener and 3000.
        if(useH5){
            try {
                KeplerApiManager.getWebViewService().openItemDetailsWebViewPage(sku, attachParameter);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            }
        }else{
            KelperTask kelperTask = null;
            try {
                kelperTask = KeplerApiManager.getWebViewService().openItemDetailsPage(sku, attachParameter,
                        context(), new OpenAppAction() {
                            // The status callback is empty, so no open result reaches the script.
                            @Override
                            public void onStatus(int status) {
                            }
                        }, 3000);

            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // kelperTask stays null when the call throws, hence the check before setCancel(true)
            // is applied to the returned task.
            if (kelperTask != null) {
                kelperTask.setCancel(true);
            }
        }
    }
    /**
     * Same useH5 split as jsmethod_openDetail but with no item id. In app mode, setCancel(true) is
     * chained directly on the returned task.
     */
    public void jsmethod_openOrderList(final UZModuleContext uzModuleContext) {
        KeplerAttachParameter attachParameter = new KeplerAttachParameter();
        if(useH5){
            try {
                KeplerApiManager.getWebViewService().openOrderListWebViewPage(attachParameter);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            }
        }else{
            try {
                KeplerApiManager.getWebViewService().openOrderListPage(attachParameter, context(), new OpenAppAction() {
                    @Override
                    public void onStatus(int i) {
                    }
                }, 3000).setCancel(true);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Navigation page by the same useH5 split; neither mode sends a reply to the script.
     */
    public void jsmethod_openNav(final UZModuleContext uzModuleContext) {
        KeplerAttachParameter attachParameter = new KeplerAttachParameter();
        if(useH5){
            try {
                KeplerApiManager.getWebViewService().openNavigationWebViewPage(attachParameter);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            }
        }else{
            try {
                KeplerApiManager.getWebViewService().openNavigationPage(attachParameter,
                        context(), new OpenAppAction() {
                            @Override
                            public void onStatus(int i) {

                            }
                        },3000).setCancel(true);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void jsmethod_openSearch(final UZModuleContext uzContext) {
        KeplerAttachParameter attachParameter = new KeplerAttachParameter();
        // searchKey is passed unchanged to both the web-view and the app search page.
        String searchKey = uzContext.optString("searchKey");
        if(useH5){
            try {
                KeplerApiManager.getWebViewService().openSearchWebViewPage(searchKey,attachParameter);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            }
        }else{
            try {
                KeplerApiManager.getWebViewService().openSearchPage(searchKey,
                        attachParameter, context(), new OpenAppAction() {
                            @Override
                            public void onStatus(int i) {

                            }
                        },3000).setCancel(true);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for the cart page: only the attach parameter, plus the context, an empty
     * listener and 3000 in app mode.
     */
    public void jsmethod_openShoppingCart(final UZModuleContext uzContext) {
        KeplerAttachParameter attachParameter = new KeplerAttachParameter();
        if(useH5){
            try {
                KeplerApiManager.getWebViewService().openCartWebViewPage(attachParameter);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            }
        }else{
            try {
                KeplerApiManager.getWebViewService().openCartPage(attachParameter,
                        context(), new OpenAppAction() {
                            @Override
                            public void onStatus(int i) {

                            }
                        },3000).setCancel(true);
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void jsmethod_addToCart(final UZModuleContext uzModuleContext) {
        String sku = uzModuleContext.optString("sku");
        // num defaults to 1, so sku "100" with no num sends skus ["100"] and nums [1]; each call
        // adds exactly one entry. context() must be an Activity for the cast below.
        int num = uzModuleContext.optInt("num",1);
        String[] skus = new String[]{sku};
        int[] nums = new int[]{num};
        KeplerApiManager.getWebViewService().add2Cart((Activity) context(), skus, nums,
                new ActionCallBck() {
                    @Override
                    public boolean onDateCall(int i, String s) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("success",true);
                            uzModuleContext.success(ret,false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }

                    @Override
                    public boolean onErrCall(int i, String s) {
                        JSONObject ret = new JSONObject();
                        JSONObject err = new JSONObject();

                        try {
                            ret.put("success",false);
                            err.put("code",i);
                            uzModuleContext.error(ret,err,false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });
    }

}
