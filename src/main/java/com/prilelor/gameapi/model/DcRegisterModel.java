/*
 * Runs quick registration: a background thread posts the chosen type to the backend's
 * /quick_register path. On a code-0 answer it reads the generated account and password, stores
 * both in the private "PrileLorData" preferences, and shows them to the player in a long toast.
 * Any refusal, missing field, network error or JSON error becomes a toast instead. showToast is
 * also what DcDialogManager uses to report login results, and it relies on JyslSDK and x having
 * been initialised.
 */
package com.prilelor.gameapi.model;

import android.content.Context;
import android.widget.Toast;

import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.x;
import com.obnetia.openapi.JyslSDK;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Quick registration: the backend makes up an account and its password, which are kept in
 * SharedPreferences "PrileLorData" and shown to the player.
 */
public class DcRegisterModel {

    /**
     * type is the only form field sent; a null type is sent as an empty value.
     */
    public static void goQuickRegister(final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    // Blocks its worker thread until the backend answers or the five-second
                    // timeouts run out.
                    JSONObject answer = EventController.post("/quick_register", Collections.singletonMap("type", type));
                    if (answer.optInt("code", -1) == 0) {
                        // Both fields are read before anything is stored. If either is missing,
                        // getString throws and nothing is written to the preferences.
                        String account = answer.getString("account");
                        String password = answer.getString("password");
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "account", account);
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "password", password);
                        // The player sees both the account and the password in the toast.
                        message = "注册成功 账号:" + account + " 密码:" + password;
                    } else {
                        message = answer.optString("msg");
                    }
                } catch (Exception e) {
                    // Covers network, HTTP and JSON failures alike; a null getMessage shows as
                    // "null".
                    message = "注册失败: " + e.getMessage();
                }
                DcLogUtil.d("goQuickRegister: " + message);
                showToast(message);
            }
        }).start();
    }

    /**
     * Shows text to the player from any thread.
     */
    public static void showToast(final String text) {
        // Posts to the main thread, so this may be called from worker threads such as the ones
        // above.
        JyslSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the Application context from x rather than an Activity, so the toast does
                // not depend on any dialog still being open.
                Toast.makeText(x.app(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
