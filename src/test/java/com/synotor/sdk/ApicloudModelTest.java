/*
 * Checks the model's page calls through Start, each naming a controller by devSn, and reads
 * answers as the printed list that Start.call returns. cards and getDeviceConfig read back what
 * earlier calls changed on the same controller.
 */
package com.synotor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.h3583611562.utz.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The SDK's controllers outlive a test, so each test reaches its own devSn. */
@RunWith(RobolectricTestRunner.class)
public class ApicloudModelTest {

    /**
     * Both outcomes are answered through success, with ret 0 or ret 1.
     */
    private static final String OK = "[success {\"ret\":0}]";
    private static final String REFUSED = "[success {\"ret\":1}]";
    private final Start start = new Start();

    /**
     * more is spliced in after devSn, so it must be empty or begin with a comma.
     */
    private String call(String method, String devSn, String more) throws Exception {
        return start.call("ApicloudModel " + method + " {\"devSn\":\"" + devSn + "\"" + more + "}").toString();
    }

    private String cards(String devSn) throws Exception {
        String config = call("getDeviceConfig", devSn, "");
        // Keeps only the digits after cardsNumbers, such as "2". With no match, replaceAll returns
        // the whole answer unchanged, which then fails the comparison.
        return config.replaceAll(".*\"cardsNumbers\":(\\d+).*", "$1");
    }

    @Test
    public void opendoorAnswersAtOnceWhenItCannotStart() throws Exception {
        assertEquals(OK, call("opendoor", "open1", ""));
        // With no devSn the call can't start, and it answers ret -1 at once.
        assertEquals("[success {\"ret\":-1}]", start.call("ApicloudModel opendoor {}").toString());
    }

    @Test
    public void scandeviceReportsEachControllerAfterScanTime() throws Exception {
        call("opendoor", "scan1", "");
        // The answer maps each controller found within 500 ms to its signal strength, a negative
        // number.
        List<String> found = start.call("ApicloudModel scandevice {\"scanTime\":500}");
        assertTrue(found.toString(), found.get(0).matches("success \\{\"ret\":0,\"devRssiDict\":\\{.*\"scan1\":-\\d+.*}}"));
        // Without scanTime the scan answers ret -25.
        assertEquals("[success {\"ret\":-25}]", start.call("ApicloudModel scandevice {}").toString());
    }

    @Test
    public void modifyPwdTakesTheDefaultOldPwdAndRefusesAWrongOne() throws Exception {
        // With no oldPwd the default is accepted the first time. Once the password is 111111 the
        // same call is refused, until 111111 is sent as oldPwd.
        assertEquals(OK, call("modifyPwd", "pwd1", ",\"newPwd\":\"111111\""));
        assertEquals(REFUSED, call("modifyPwd", "pwd1", ",\"newPwd\":\"222222\""));
        assertEquals(OK, call("modifyPwd", "pwd1", ",\"oldPwd\":\"111111\",\"newPwd\":\"222222\""));
    }

    @Test
    public void resetDeviceConfigAnswersTheDevicesResult() throws Exception {
        assertEquals(OK, call("resetDeviceConfig", "reset1", ""));
    }

    @Test
    public void eachCardSwipeModeReachesTheController() throws Exception {
        String[] methods = {"swipeAddCardModel", "swipeCardDeleteModel", "existSwipeCardAddModel", "existSwipeCardDeleteModel"};
        // Modes 6 to 9 pair with the methods in order, so swipeAddCardModel must leave control 6
        // and existSwipeCardDeleteModel control 9.
        for (int mode = 6; mode <= 9; mode++) {
            assertEquals(OK, call(methods[mode - 6], "mode1", ""));
            assertTrue(call("getDeviceConfig", "mode1", "").contains("\"control\":" + mode));
        }
    }

    @Test
    public void cardsAreWrittenDeletedAndCleared() throws Exception {
        // Writing two cards gives 2, deleting one gives 1, and deleteDeviceData brings it to 0.
        assertEquals(OK, call("writeCard", "card1", ",\"cardData\":[\"11\",\"22\"]"));
        assertEquals("2", cards("card1"));
        assertEquals(OK, call("deleteCard", "card1", ",\"cardData\":[\"11\"]"));
        assertEquals("1", cards("card1"));
        assertEquals(OK, call("deleteDeviceData", "card1", ""));
        assertEquals("0", cards("card1"));
    }

    @Test
    public void cardCallsWithoutCardDataGetNoAnswer() throws Exception {
        // No cardData means no answer at all, so the printed list is empty.
        assertEquals("[]", call("writeCard", "card2", ""));
        assertEquals("[]", call("deleteCard", "card2", ""));
    }

    @Test
    public void configWiFiHandsTheSettingsToTheController() throws Exception {
        assertEquals(OK, call("configWiFi", "wifi1", ",\"ipAddress\":\"127.0.0.1\",\"port\":8000,\"WiFiName\":\"home\",\"WiFiPassword\":\"pw\""));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LibDevModel");
        // The controller logs the Wi-Fi name and the server it was handed under the LibDevModel
        // tag.
        assertEquals("wifi1: Wi-Fi home, server 127.0.0.1:8000", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void getDeviceConfigReportsTheControllersConfig() throws Exception {
        call("writeCard", "config1", ",\"cardData\":[\"11\"]");
        // The one written card shows as cardsNumbers 1; the other values are what this new
        // controller reports.
        assertEquals("[success {\"ret\":0,\"deviceConfigParam\":{\"wiegand\":26,\"openDelay\":3,\"cardsNumbers\":1,"
                + "\"phoneNumbers\":0,\"control\":0,\"maxContainer\":1000,\"systemVersion\":1}}]", call("getDeviceConfig", "config1", ""));
    }
}
