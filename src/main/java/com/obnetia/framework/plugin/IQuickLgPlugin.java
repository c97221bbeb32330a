/*
 * The contract for a one-click login plug-in: it is set up with a Context, opens its authorisation
 * screen, and later closes that screen.
 */
package com.obnetia.framework.plugin;

import android.content.Context;

import com.obnetia.framework.callback.JiYanCallback;

/**
 * A one-click login plug-in.
 */
public abstract class IQuickLgPlugin {
    public abstract void initAppPlug(Context context);

    /**
     * The outcome arrives through the listener as either getPhone or fail.
     */
    public abstract void openLoginAuth(JiYanCallback listener);

    public abstract void dismissAuthActivity();
}
