/*
 * Stand-in for Geetest OneLogin's listener (com.geetest.android:onelogin is not served here): the
 * auth page's answer and events.
 */
package com.geetest.onelogin.listener;

import android.app.Activity;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject jsonObject);

    public void onLoginLoading() {
    }

    public void onBackButtonClick() {
    }

    public void onAuthActivityCreate(Activity activity) {
    }
}
