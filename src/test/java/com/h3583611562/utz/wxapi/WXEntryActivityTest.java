/*
 * Sends WeChat responses and requests to the app's entry activities through Start and checks what
 * follows. That is a broadcast to this package with the response's fields, whether the activity
 * finished, and the mini-program listener's answer.
 */
package com.h3583611562.utz.wxapi;

import static org.junit.Assert.assertEquals;

import com.h3583611562.utz.Start;
import com.uzmap.pkg.uzmodules.uzWx.UzWx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Start lists a broadcast as its action, target package and extras; this constant is
     * everything but the extras.
     */
    private static final String SHARE = "broadcast com.h3583611562.utz.weixinshare to com.h3583611562.utz ";
    private final Start start = new Start();

    private String call(String line) throws Exception {
        return start.call(line).toString();
    }

    @Test
    public void responsesAreBroadcastToThisAppThenTheActivityCloses() throws Exception {
        // The activity line comes first because wechat records it during the call, while
        // broadcasts are gathered only afterwards.
        assertEquals("[WXEntryActivity finished, " + SHARE + "{\"code\":\"c1\",\"errCode\":0,\"msg\":null,\"type\":1}]",
                call("WXEntryActivity SendAuth.Resp {\"errCode\":0,\"code\":\"c1\"}"));
        assertEquals("[WXEntryActivity finished, " + SHARE + "{\"errCode\":0,\"extMsg\":\"m1\",\"msg\":null,\"type\":19}]",
                call("WXEntryActivity WXLaunchMiniProgram.Resp {\"errCode\":0,\"extMsg\":\"m1\"}"));
        // The response's errStr arrives in the broadcast as msg.
        assertEquals("[WXEntryActivity finished, " + SHARE + "{\"errCode\":-2,\"msg\":\"no\",\"type\":2}]",
                call("WXEntryActivity SendMessageToWX.Resp {\"errCode\":-2,\"errStr\":\"no\"}"));
    }

    @Test
    public void appExtInfoGoesToTheMiniProgramListenerOnlyWhenOneIsRegistered() throws Exception {
        String request = "WXEntryActivity ShowMessageFromWX.Req {\"message\":{\"extInfo\":\"id=7\"}}";
        // UzWx.miniToApp is static, so it is cleared before and after, to keep other tests from
        // seeing a listener.
        UzWx.miniToApp = null;
        assertEquals("[WXEntryActivity still open]", call(request));
        call("UzWx miniToApp");
        // The request's extInfo reaches the listener as app_params, and the activity stays open in
        // both cases.
        assertEquals("[success {\"app_params\":\"id=7\"}, WXEntryActivity still open]", call(request));
        UzWx.miniToApp = null;
    }

    @Test
    public void payResultsAreBroadcastToThisApp() throws Exception {
        String pay = "WXPayEntryActivity finished, broadcast com.h3583611562.utz.weixinpay to com.h3583611562.utz ";
        assertEquals("[" + pay + "{\"errCode\":0}]", call("WXPayEntryActivity PayResp {\"errCode\":0}"));
        assertEquals("[" + pay + "{\"errCode\":-2}]", call("WXPayEntryActivity PayResp {\"errCode\":-2}"));
    }
}
