/*
 * The entry point the game calls once with its Activity. init stores the Application for x, copies
 * each setting from PlatformConfig into the static fields of PrileLorConfig, then starts the OAID
 * plug-in. After that, the dialogs and models use getActivity for the Activity and runOnMainThread
 * to move work from their background threads onto the UI thread.
 */
package com.obnetia.openapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.plugin.DcOaid;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.x;

/**
 * The SDK's entry point: the game calls init(activity) once, then the plug-ins and dialogs reach
 * its Activity and the main thread through the shared instance.
 */
public class JyslSDK {

    private static JyslSDK instance;
    private Activity mActivity;

    public static synchronized JyslSDK getInstance() {
        if (instance == null) {
            instance = new JyslSDK();
        }
        return instance;
    }

    /**
     * x.init must come before PlatformConfig.getInstance. The config constructor reads the assets
     * through x.app() and caches its result, so the wrong order would leave every setting at its
     * default.
     */
    public void init(Activity activity) {
        mActivity = activity;
        x.init(activity.getApplication());
        PlatformConfig config = PlatformConfig.getInstance();
        PrileLorConfig.Ad_Id = config.getData("Ad_Id", "");
        PrileLorConfig.JYSL_PLUG_APPID_Baidu = config.getData("JYSL_PLUG_APPID_Baidu", "");
        PrileLorConfig.JYSL_PLUG_APPEKY_Baidu = config.getData("JYSL_PLUG_APPEKY_Baidu", "");
        PrileLorConfig.JYSL_UP_Baidu = config.getData("JYSL_UP_Baidu", "");
        // Integer.parseInt throws NumberFormatException if the value is present but not an
        // integer, including an empty value. init then stops before the later settings and the
        // OAID start.
        PrileLorConfig.JYSL_UP_MONEY_Baidu = Integer.parseInt(config.getData("JYSL_UP_MONEY_Baidu", "0"));
        PrileLorConfig.JYSL_PLUG_APPID_JIYAN = config.getData("JYSL_PLUG_APPID_JIYAN", "");
        PrileLorConfig.JYSL_JY_APP_STATUS = config.getData("JYSL_JY_APP_STATUS", "0");
        PrileLorConfig.JYSL_SERVER_URL = config.getData("JYSL_SERVER_URL", "");
        // The OAID plug-in starts last; until it has an id, DcOaid.getOaid answers "".
        DcOaid.getInstance().init(activity);
    }

    /**
     * Returns null until init has run.
     */
    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The runnable is always queued on the main looper, even when called from the main thread, so
     * it runs after the current work rather than immediately.
     */
    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
