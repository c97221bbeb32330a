package com.obnetia.framework.plugin;

import android.content.Context;

/**
 * An OAID plug-in: reads the device's advertising id.
 */
public abstract class IOaidPlugin {
    public abstract void initSdk(Context context);

    /**
     * DcOaid.init only logs the result.
     */
    public abstract int startRun();

    public abstract String getOaid();

    public abstract boolean getSupport();
}
