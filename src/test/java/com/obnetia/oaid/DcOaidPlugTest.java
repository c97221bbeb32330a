/*
 * Tests the OAID path against the MdidSdkHelper used here, which treats a device with an
 * ANDROID_ID as supported and answers later on the main looper. The base class's init starts the
 * fetch, so the tests wait for DcOaid to hold an id and for the write_OAID_success event at the
 * backend. A new ANDROID_ID followed by a re-init must give a different id, and an empty one gives
 * no support and empty ids. A shadow with a fixed result code checks how MiitHelper passes codes
 * on and how DcOaidPlug's startRun turns them into 1 or 0.
 */
package com.obnetia.oaid;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.obnetia.framework.plugin.DcOaid;
import com.obnetia.openapi.JyslSDK;
import com.obnetia.openapi.SdkTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class DcOaidPlugTest extends SdkTestBase {

    @Test
    public void initFetchesTheDevicesOaidAndReportsIt() {
        // The base class's init already asked for the id; this waits for the posted answer to
        // land.
        waitFor("the OAID", () -> !DcOaid.getInstance().getOaid().isEmpty());
        String first = DcOaid.getInstance().getOaid();
        awaitEvents("write_OAID_success");

        // Each ANDROID_ID gives its own derived OAID, so the second init must replace the first
        // id.
        setAndroidId("test-device-0002");
        JyslSDK.getInstance().init(activity);
        waitFor("the second OAID", () -> !DcOaid.getInstance().getOaid().isEmpty());
        assertNotEquals(first, DcOaid.getInstance().getOaid());
    }

    @Test
    public void supportFollowsTheDevice() {
        DcOaidPlug supported = new DcOaidPlug();
        // 1 for a device with an ANDROID_ID; the support flag is set only once the main looper
        // runs the answer.
        assertEquals(1, supported.startRun());
        waitFor("support", supported::getSupport);
        assertEquals(DcOaid.getInstance().getOaid(), supported.getOaid());

        // An empty ANDROID_ID makes the identifier helper answer unsupported, returning 1008612.
        setAndroidId("");
        JyslSDK.getInstance().init(activity);
        DcOaidPlug unsupported = new DcOaidPlug();
        assertEquals(0, unsupported.startRun());
        // The condition is always true, so this only runs the main looper once, letting the posted
        // unsupported answer arrive.
        waitFor("the answer", () -> true);
        assertFalse(unsupported.getSupport());
        assertEquals("", unsupported.getOaid());
        // The shared DcOaid is cleared as well, not left holding the earlier id.
        assertEquals("", DcOaid.getInstance().getOaid());
    }

    @Test
    @Config(shadows = FixedResultMdid.class)
    public void resultCodesMapAndDecideTheStart() {
        MiitHelper helper = new MiitHelper(ids -> { });
        // Codes 1008611 to 1008615 are expected back from getDeviceIds unchanged.
        for (int code = 1008611; code <= 1008615; code++) {
            FixedResultMdid.result = code;
            assertEquals(code, helper.getDeviceIds());
        }
        // Any other code, such as 0 or the neighbours 1008610 and 1008616, is expected to come
        // back as 1.
        for (int code : new int[]{0, 1, 1008610, 1008616}) {
            FixedResultMdid.result = code;
            assertEquals(1, helper.getDeviceIds());
        }
        // Pairs of result code and expected startRun: 0, 1 and 1008614 give 1, while 1008612 and
        // 1008615 give 0.
        int[][] starts = {{0, 1}, {1, 1}, {1008614, 1}, {1008612, 0}, {1008615, 0}};
        for (int[] start : starts) {
            FixedResultMdid.result = start[0];
            assertEquals("start for " + start[0], start[1], new DcOaidPlug().startRun());
        }
        // Shows the shadow answered the calls, so the codes above were really the fixed ones.
        assertTrue(FixedResultMdid.calls > 0);
    }

    private void setAndroidId(String id) {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** The identifier service answering a fixed result code. */
    @Implements(MdidSdkHelper.class)
    public static class FixedResultMdid {
        /**
         * Static because Robolectric calls the shadow's static method; each loop sets it before
         * the call it governs.
         */
        static int result;
        static int calls;

        @Implementation
        protected static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
            calls++;
            return result;
        }
    }
}
