/*
 * Handles callbacks the OpenSDK delivers when WeChat returns to this app. onCreate and onNewIntent
 * pass the launching intent to an IWXAPI, which calls back onReq or onResp. A request carrying app
 * extension data is forwarded as {"app_params": extInfo} to UzWx.miniToApp. A response is
 * repackaged as extras on a broadcast limited to this package, and then the activity finishes.
 */
package com.h3583611562.utz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;
import com.uzmap.pkg.uzmodules.uzWx.utils.Util;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {
    private static final String TAG = "WXEntryActivity";
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first on this instance.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = Util.getAppId(getApplicationContext());
        api = WXAPIFactory.createWXAPI(this, appId, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one instead of the
        // intent the activity was first started with.
        setIntent(intent);
        api.handleIntent(intent,this);
    }
    @Override
    public void onReq(BaseReq req) {
        if (req != null) {
            try {
                // The cast throws for any request that is not ShowMessageFromWX.Req, as does the
                // mediaObject cast below for other media types; the empty catch absorbs these, so
                // such requests produce no callback.
                ShowMessageFromWX.Req msg = (ShowMessageFromWX.Req)req;
                if (msg != null) {
                    WXMediaMessage wxMsg = msg.message;
                    WXAppExtendObject obj = (WXAppExtendObject)wxMsg.mediaObject;
                    String extInfo = obj.extInfo;
                    JSONObject result = new JSONObject();
                    result.put("app_params",extInfo);
                    if (UzWx.miniToApp != null) {
                        UzWx.miniToApp.success(result,false);
                    }
                }
            }catch (Exception e) {
            }
        }
    }



    @Override
    public void onResp(BaseResp resp) {
        // Every response carries errCode, type and msg; type 1 is read as an auth response and
        // adds "code", and type 19 adds "extMsg".
        Intent intent = new Intent();
        intent.putExtra("errCode", resp.errCode);
        intent.putExtra("type", resp.getType());
        intent.putExtra("msg", resp.errStr);
        if (resp.getType() ==1) {
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
        }else if (resp.getType() == 19) { // launch mini program response
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProResp.extMsg;
            intent.putExtra("extMsg",extraData);
        }
        // With a package of com.h3583611562.utz the action is "com.h3583611562.utz.weixinshare";
        // setPackage keeps the broadcast inside this app.
        intent.setAction(getPackageName()+".weixinshare" );
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Log.v(TAG,"发送被拒绝");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Log.v(TAG,"发送取消");
                break;
            case BaseResp.ErrCode.ERR_OK:
                Log.v(TAG,"发送成功");
                break;
            default:
                Log.v(TAG,"发送返回");
                break;
        }
        finish();
    }
}
