package com.obnetia.framework.plugin;

import android.content.Context;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.oaid.DcOaidPlug;

/**
 * Owns the OAID plug-in: JyslSDK.init starts it, and getOaid answers "" until it has an OAID.
 */
public class DcOaid {
    private static DcOaid instance;
    private IOaidPlugin oaidPlugin;

    public static synchronized DcOaid getInstance() {
        if (instance == null) {
            instance = new DcOaid();
        }
        return instance;
    }

    /**
     * A second call replaces the plug-in and starts a new one.
     */
    public void init(Context context) {
        oaidPlugin = new DcOaidPlug();
        oaidPlugin.initSdk(context);
        DcLogUtil.d("oaid startRun: " + oaidPlugin.startRun());
    }

    public String getOaid() {
        // Returns an empty string until init has made the plug-in.
        return oaidPlugin == null ? "" : oaidPlugin.getOaid();
    }
}
