/*
 * Invokes three ConnectivityManager methods by name through reflection, looking each up afresh on
 * every call and invoking it on the given instance. Lookup and invocation failures are swallowed,
 * so callers get -1 or false as fallback results, and nothing at all from the start call.
 */
package com.geetest.onepassv2.network;

import android.net.ConnectivityManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Calls legacy ConnectivityManager methods through reflection; failures are ignored.
 */
public class NetworkFeatureHelper {
    /**
     * The result of startUsingNetworkFeature is discarded, so callers cannot tell whether the
     * request succeeded.
     */
    public static void startNetworkFeature(ConnectivityManager connectivityManager, int networkType, String feature) {
        try {
            Method method = ConnectivityManager.class
                    .getDeclaredMethod("startUsingNetworkFeature", int.class, String.class);
            method.invoke(connectivityManager, networkType, feature);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
        }
    }

    public static int stopNetworkFeature(ConnectivityManager connectivityManager, int networkType, String feature) {
        try {
            Method method = ConnectivityManager.class
                    .getDeclaredMethod("stopUsingNetworkFeature", int.class, String.class);
            return (int) method.invoke(connectivityManager, networkType, feature);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            // -1 covers a missing method, denied access, or an exception thrown inside the target,
            // which InvocationTargetException wraps.
            return -1;
        }
    }

    public static boolean requestRouteToHost(ConnectivityManager connectivityManager, int networkType, int hostAddress) {
        try {
            // The int-address overload is looked up, so the host must already be encoded as an
            // int.
            Method method = ConnectivityManager.class
                    .getDeclaredMethod("requestRouteToHost", int.class, int.class);
            return (boolean) method.invoke(connectivityManager, networkType,  hostAddress);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
            return false;
        }
    }
}
