/*
 * The contract for a statistics plug-in. The SDK forwards to it setup, the Activity's resume and
 * pause, role milestones, registration and payment results, and permission answers.
 */
package com.obnetia.framework.plugin;

import android.content.Context;

import org.json.JSONObject;

/**
 * A statistics plug-in: the SDK hands it the game's life-cycle, role, register and pay events.
 */
public abstract class IStatisticsPlugin {
    public abstract void initStatistics(Context context);

    public abstract void initMedia(Context context);

    public abstract void eventOnResume(Context context);

    public abstract void eventOnPause(Context context);

    public abstract void createRoleEvent();

    public abstract void enterGameEvent();

    public abstract void roleUpEvent();

    public abstract void exitGameEvent();

    /**
     * Receives failed registrations as well as successful ones.
     */
    public abstract void registerEvent(String method, boolean is_success);

    /**
     * js carries the order's fields; isSuccess tells the plug-in whether the payment went through.
     */
    public abstract void payEvent(JSONObject js, boolean isSuccess);

    /**
     * Takes the same arguments as Activity.onRequestPermissionsResult, so they can be passed
     * straight through.
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
