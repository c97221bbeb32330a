/*
 * Drives the Baidu statistics plug-in through its setup and event methods, and checks the calls it
 * makes, as recorded under the "BaiduAction" log. The tests also check the backend events that
 * some of these calls must send. Behaviour depends on the static settings in PrileLorConfig: app
 * id and key, reporting mode, money floor and entered role info. Tests change those settings
 * between calls to walk through each rule.
 */
package com.obnetia.baidu;

import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.plugin.DcOaid;
import com.obnetia.openapi.SdkTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DcBaiduAction_BAIduTest extends SdkTestBase {
    /**
     * A new plug-in is created before each test, so state kept in the instance does not carry over
     * from one test to the next.
     */
    private DcBaiduAction_BAIdu baidu;

    @Before
    public void createPlugin() {
        baidu = new DcBaiduAction_BAIdu();
    }

    private static List<String> calls() {
        return logs("BaiduAction");
    }

    /**
     * Counts only purchase reports, so the other recorded calls do not affect the payment checks.
     */
    private static long purchases() {
        return calls().stream().filter(c -> c.startsWith("logAction PURCHASE")).count();
    }

    /**
     * The plug-in reads the order's price from the "price" key; productName is included as a
     * typical order field.
     */
    private static JSONObject order(int price) throws Exception {
        return new JSONObject().put("price", price).put("productName", "60 gems");
    }

    @Test
    public void initMediaStartsBaiduWithTheNumericIdAndKey() {
        baidu.initMedia(activity);
        // initMedia must start Baidu with the configured id and key and set an activate interval
        // of 30.
        assertTrue(calls().contains("init 20261213 jysl-baidu-demo-key"));
        assertTrue(calls().contains("setActivateInterval 30"));
    }

    @Test
    public void initStatisticsSetsPrivacyThenForwardsTheOaidAfterTwoSeconds() {
        // Waits until the OAID plug-in has an id, so the forwarded value is not the empty
        // fallback.
        waitFor("the OAID", () -> !DcOaid.getInstance().getOaid().isEmpty());
        baidu.initStatistics(activity);
        assertTrue(calls().contains("setPrivacyStatus 1"));
        String forwarded = "setOaid " + DcOaid.getInstance().getOaid();
        // The main looper's clock is advanced by hand. Nothing is forwarded after 1900 ms, but it
        // is after 100 ms more, which shows the OAID is posted with a two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(calls().contains(forwarded));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(calls().contains(forwarded));
    }

    @Test
    public void roleUpEventSendsTheLevelOnceRoleInfoIsEntered() throws Exception {
        PrileLorConfig.sRoleLevel = "12";
        baidu.roleUpEvent();
        // Until onEnterRoleInfo is set, a level-up sends nothing, even though a level is already
        // stored.
        assertTrue(calls().isEmpty());

        PrileLorConfig.onEnterRoleInfo = new JSONObject().put("roleName", "Knight");
        baidu.roleUpEvent();
        // The level is sent as a string under the key UPGRADE.
        assertEquals(Arrays.asList("logAction UPGRADE {\"UPGRADE\":\"12\"}"), calls());
    }

    @Test
    public void registerEventReportsOnlySuccess() {
        baidu.registerEvent("phone", false);
        // A failed registration reaches neither Baidu nor the backend.
        assertTrue(calls().isEmpty());

        baidu.registerEvent("phone", true);
        assertEquals(Arrays.asList("logAction REGISTER {}"), calls());
        // A successful registration must also send third_reg_event to the backend.
        awaitEvents("third_reg_event");
    }

    @Test
    public void payEventInModeOneReportsThePriceInCents() throws Exception {
        baidu.payEvent(order(6), true);
        // With JYSL_UP_Baidu left unchanged, a price of 6 is reported as purchase_money 600, the
        // price times 100. Two backend events must follow.
        assertEquals(Arrays.asList("logAction PURCHASE {\"purchase_money\":600}"), calls());
        awaitEvents("up_Baidu_pay", "third_statistics_pay_event");
    }

    @Test
    public void payEventRules() throws Exception {
        baidu.payEvent(order(6), false);
        // A failed payment is never reported, whatever the mode.
        assertEquals("a failed payment", 0, purchases());

        PrileLorConfig.JYSL_UP_MONEY_Baidu = 30;
        baidu.payEvent(order(6), true);
        // With a floor of 30, a price of 6 is skipped, while a price of exactly 30 is reported, so
        // the floor is inclusive.
        assertEquals("under the floor", 0, purchases());
        baidu.payEvent(order(30), true);
        assertEquals("at the floor", 1, purchases());

        PrileLorConfig.JYSL_UP_Baidu = "3";
        baidu.payEvent(order(30), true);
        // Mode "3" reports nothing, so the count stays at 1.
        assertEquals("another mode", 1, purchases());

        PrileLorConfig.JYSL_UP_Baidu = "2";
        baidu.payEvent(order(30), true);
        // In mode "2", a purchase already reported in mode 1 means nothing more is reported.
        assertEquals("mode 2 after mode 1 cleared the flag", 1, purchases());
    }

    @Test
    public void payEventInModeTwoReportsOncePerInstall() throws Exception {
        PrileLorConfig.JYSL_UP_Baidu = "2";
        baidu.payEvent(order(6), true);
        baidu.payEvent(order(6), true);
        // In mode "2", only the first successful payment is reported, and the repeat is dropped.
        assertEquals(1, purchases());
    }

    @Test
    public void permissionResultsAreHandedOn() {
        baidu.onRequestPermissionsResult(7, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{0});
        // The request code, permissions and results must be passed on unchanged.
        assertEquals(Arrays.asList("onRequestPermissionsResult 7 [android.permission.READ_PHONE_STATE] [0]"), calls());
    }

    @Test
    public void withoutIdOrKeyNothingReachesBaidu() throws Exception {
        PrileLorConfig.onEnterRoleInfo = new JSONObject();
        PrileLorConfig.JYSL_PLUG_APPEKY_Baidu = "";
        baidu.initMedia(activity);
        baidu.initStatistics(activity);
        PrileLorConfig.JYSL_PLUG_APPEKY_Baidu = "jysl-baidu-demo-key";
        PrileLorConfig.JYSL_PLUG_APPID_Baidu = "";
        baidu.roleUpEvent();
        baidu.registerEvent("phone", true);
        baidu.payEvent(order(6), true);
        baidu.onRequestPermissionsResult(7, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(calls().isEmpty());
    }
}
