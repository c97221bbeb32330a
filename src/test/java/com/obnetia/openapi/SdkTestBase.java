/*
 * Gives each SDK test the same start: one loopback backend shared by all tests in the JVM, a fresh
 * Robolectric activity with a fixed ANDROID_ID, the SDK initialised on it, and the server URL
 * pointed at the backend. It notes how many events the backend already holds, so awaitEvents looks
 * only at events from the current test. waitFor drives the main looper itself, because posted SDK
 * work runs only when a test idles it.
 */
package com.obnetia.openapi;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.obnetia.framework.PrileLorConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.SdkBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the SDK as the game does, against an in-process backend stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so one server and its port outlive each test; port 0 lets the system pick a free
     * port.
     */
    protected static SdkBackend backend;
    protected Activity activity;
    /**
     * Count of backend events when the test began; awaitEvents skips that many.
     */
    private int eventMark;

    @Before
    public void startSdk() throws IOException {
        if (backend == null) {
            backend = new SdkBackend(0);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-0001");
        JyslSDK.getInstance().init(activity);
        // Reset for each test, since JyslSDKTest points this static at an unreachable address.
        PrileLorConfig.JYSL_SERVER_URL = "http://127.0.0.1:" + backend.getPort();
        PrileLorConfig.onEnterRoleInfo = null;
        // Taken after init, yet events init sends later, such as write_OAID_success, arrive after
        // the mark and count for this test.
        eventMark = backend.getEvents().size();
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Wall-clock deadline. The condition is checked after each idle and before the deadline,
        // so a condition met on the last pass still returns; the 20 ms sleep lets background HTTP
        // threads progress.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void awaitEvents(String... names) {
        waitFor("events " + Arrays.toString(names), () -> {
            List<String> all = backend.getEvents();
            // containsAll ignores order and counts, so one arrival satisfies a name listed twice.
            return all.subList(eventMark, all.size()).containsAll(Arrays.asList(names));
        });
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept; the level and any throwable are dropped.
            messages.add(item.msg);
        }
        return messages;
    }
}
