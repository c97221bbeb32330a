/*
 * Checks the SDK entry point after the base class's init. It keeps the activity and its
 * application, and it loads fixed settings into the static PrileLorConfig fields. It posts work
 * from other threads to the main looper and sends events to the backend. When the backend can't be
 * reached, it logs under the JyslSDK tag rather than throwing.
 */
package com.obnetia.openapi;

import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.util.x;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class JyslSDKTest extends SdkTestBase {

    @Test
    public void initKeepsActivityApplicationAndSettings() {
        assertSame(activity, JyslSDK.getInstance().getActivity());
        assertSame(activity.getApplication(), x.app());
        // The values init is expected to load into the static config fields.
        assertEquals("20261213", PrileLorConfig.JYSL_PLUG_APPID_Baidu);
        assertEquals("jysl-baidu-demo-key", PrileLorConfig.JYSL_PLUG_APPEKY_Baidu);
        assertEquals("1", PrileLorConfig.JYSL_UP_Baidu);
        assertEquals(0, PrileLorConfig.JYSL_UP_MONEY_Baidu);
        assertEquals("jysl_ad_1001", PrileLorConfig.Ad_Id);
        assertEquals("jysl-onelogin-demo", PrileLorConfig.JYSL_PLUG_APPID_JIYAN);
        assertEquals("1", PrileLorConfig.JYSL_JY_APP_STATUS);
    }

    @Test
    public void runOnMainThreadRunsPostedWorkOnTheMainLooper() throws InterruptedException {
        final AtomicReference<Looper> ranOn = new AtomicReference<>();
        // Called from a worker thread, so the runnable must be handed to the main looper rather
        // than run in place.
        Thread worker = new Thread(() -> JyslSDK.getInstance().runOnMainThread(() -> ranOn.set(Looper.myLooper())));
        worker.start();
        worker.join();
        // The worker has ended, but the runnable only runs once waitFor idles the main looper.
        waitFor("the posted runnable", () -> ranOn.get() != null);
        assertSame(Looper.getMainLooper(), ranOn.get());
    }

    @Test
    public void sendEventReachesTheBackend() {
        EventController.sendEvent("game_start", "event", PrileLorConfig.Ad_Id, "");
        awaitEvents("game_start");
    }

    @Test
    public void sendEventToAnUnreachableBackendIsLoggedNotThrown() {
        // Port 1 on loopback has no server here, so the send fails; the base class puts the real
        // URL back before the next test.
        PrileLorConfig.JYSL_SERVER_URL = "http://127.0.0.1:1";
        EventController.sendEvent("lost_event", "event", "", "");
        waitFor("the failure in the log", () -> logs("JyslSDK").stream().anyMatch(m -> m.startsWith("sendEvent lost_event failed")));
    }
}
