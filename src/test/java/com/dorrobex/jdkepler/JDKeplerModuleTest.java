/*
 * Checks the module's page calls through Start. It asserts on the answers and started activities
 * that Start.call returns, and on the module's last log line. Each test has its own Start, so the
 * module begins uninitialised; init with a key and secret is what turns sign-in and SDK start-up
 * into success.
 */
package com.dorrobex.jdkepler;

import static org.junit.Assert.assertEquals;

import com.h3583611562.utz.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JDKeplerModuleTest {

    /**
     * Start prints each started activity as "started", its action and its extras as JSON. This
     * constant is everything before the extras.
     */
    private static final String OPEN = "started com.kepler.jd.OPEN_PAGE ";
    private final Start start = new Start();

    private List<String> call(String line) throws Exception {
        return start.call("JDKeplerModule " + line);
    }

    /**
     * The newest line logged under the module's tag. It throws an index error if there is none.
     */
    private String lastKeplerLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Kepler");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startsOnlyWithKeyAndSecret() throws Exception {
        // Creating the module already logs; before init, the last line holds the failure message.
        JDKeplerModule module = (JDKeplerModule) start.part("JDKeplerModule");
        assertEquals(true, lastKeplerLog().contains("授权失败"));
        module.init("key", "secret");
        assertEquals("Kepler asyncInitSdk onSuccess ", lastKeplerLog());
    }

    @Test
    public void loginAnswersWhetherItSignedIn() throws Exception {
        // Before init the answer is success:false and after it success:true, both sent through
        // success rather than error.
        assertEquals("[success {\"success\":false}]", call("login").toString());
        ((JDKeplerModule) start.part("JDKeplerModule")).init("key", "secret");
        assertEquals("[success {\"success\":true}]", call("login").toString());
    }

    @Test
    public void cancelAuthEndsTheSignInWithNoAnswer() throws Exception {
        ((JDKeplerModule) start.part("JDKeplerModule")).init("key", "secret");
        call("login");
        // cancelAuth sends nothing back to the page; its only trace is the log line.
        assertEquals(Collections.emptyList(), call("cancelAuth"));
        assertEquals("cancelAuth: sign-in ended", lastKeplerLog());
    }

    @Test
    public void openByH5FalseOpensAppPagesUntilH5IsBack() throws Exception {
        call("openByH5 {\"h5\":false}");
        assertEquals("[" + OPEN + "{\"arg\":\"42\",\"h5\":false,\"page\":\"detail\"}]", call("openDetail {\"sku\":\"42\"}").toString());
        // An empty object turns h5 back on, so a missing h5 counts as true.
        call("openByH5 {}");
        assertEquals("[" + OPEN + "{\"arg\":\"42\",\"h5\":true,\"page\":\"detail\"}]", call("openDetail {\"sku\":\"42\"}").toString());
    }

    @Test
    public void eachOpenShowsItsPage() throws Exception {
        assertEquals("[" + OPEN + "{\"arg\":\"tea\",\"h5\":true,\"page\":\"search\"}]", call("openSearch {\"searchKey\":\"tea\"}").toString());
        // Calls without an argument carry arg null in the extras.
        assertEquals("[" + OPEN + "{\"arg\":null,\"h5\":true,\"page\":\"orderList\"}]", call("openOrderList").toString());
        call("openByH5 {\"h5\":false}");
        assertEquals("[" + OPEN + "{\"arg\":\"tea\",\"h5\":false,\"page\":\"search\"}]", call("openSearch {\"searchKey\":\"tea\"}").toString());
        assertEquals("[" + OPEN + "{\"arg\":null,\"h5\":false,\"page\":\"navigation\"}]", call("openNav").toString());
        assertEquals("[" + OPEN + "{\"arg\":null,\"h5\":false,\"page\":\"cart\"}]", call("openShoppingCart").toString());
        // The slashes show escaped because JSONObject escapes '/' inside strings.
        assertEquals("[" + OPEN + "{\"arg\":\"https:\\/\\/m.jd.com\",\"h5\":true,\"page\":\"url\"}]",
                call("openPage {\"url\":\"https://m.jd.com\"}").toString());
    }

    @Test
    public void addToCartAnswersTheSdksResult() throws Exception {
        assertEquals("[success {\"success\":true}]", call("addToCart {\"sku\":\"42\",\"num\":3}").toString());
        assertEquals("[success {\"success\":true}]", call("addToCart {\"sku\":\"42\"}").toString());
        // An empty sku is refused through error with code 2, while a missing num is accepted.
        assertEquals("[error {\"success\":false} {\"code\":2}]", call("addToCart {\"sku\":\"\"}").toString());
    }
}
