/*
 * Checks that NetworkFeatureHelper passes the legacy ConnectivityManager routing calls through to
 * the framework. The first test runs against Robolectric's standard ConnectivityManager, where the
 * helper must answer -1 from stop and false from the route request. The second test installs
 * LegacyConnectivity, which records the feature passed to start and returns fixed values. The
 * helper must then hand those values back unchanged.
 */
package com.geetest.onepassv2.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.obnetia.openapi.SdkTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetworkFeatureHelperTest extends SdkTestBase {

    /**
     * Fetched again on each use, always from the Activity that SdkTestBase provides.
     */
    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void refusedLegacyCallsGiveMinusOneAndFalse() {
        // start's result is not checked; the call only has to complete without throwing.
        NetworkFeatureHelper.startNetworkFeature(connectivity(), ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
        assertEquals(-1, NetworkFeatureHelper.stopNetworkFeature(connectivity(), ConnectivityManager.TYPE_MOBILE, "enableHIPRI"));
        // The host is passed as a packed int, exactly as requestRouteToHost expects.
        assertFalse(NetworkFeatureHelper.requestRouteToHost(connectivity(), ConnectivityManager.TYPE_MOBILE, 0x0100007f));
    }

    @Test
    @Config(shadows = LegacyConnectivity.class)
    public void answersWhatTheFrameworkAnswers() {
        NetworkFeatureHelper.startNetworkFeature(connectivity(), ConnectivityManager.TYPE_MOBILE, "enableHIPRI");
        // Proves that start forwards the feature string it was given.
        assertEquals("enableHIPRI", LegacyConnectivity.started);
        // The shadow returns 3 for stop, so 3 here shows the framework's value is returned as it
        // is.
        assertEquals(3, NetworkFeatureHelper.stopNetworkFeature(connectivity(), ConnectivityManager.TYPE_MOBILE, "enableHIPRI"));
        assertTrue(NetworkFeatureHelper.requestRouteToHost(connectivity(), ConnectivityManager.TYPE_MOBILE, 0x0100007f));
    }

    /** A framework that still serves the legacy routing calls. */
    @Implements(ConnectivityManager.class)
    public static class LegacyConnectivity extends ShadowConnectivityManager {
        /**
         * Static, so it keeps its value after the test that set it; only start writes it.
         */
        static String started;

        /**
         * Robolectric calls this in place of the real method whenever the shadow is active.
         */
        @Implementation
        protected int startUsingNetworkFeature(int networkType, String feature) {
            started = feature;
            return 1;
        }

        @Implementation
        protected int stopUsingNetworkFeature(int networkType, String feature) {
            return 3;
        }

        @Implementation
        protected boolean requestRouteToHost(int networkType, int hostAddress) {
            return true;
        }
    }
}
