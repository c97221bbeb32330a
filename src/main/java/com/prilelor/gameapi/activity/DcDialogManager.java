/*
 * Opens SDK dialogs chosen by a numeric type; only type 9, the account login dialog, is handled
 * here. That dialog is built from layout and view ids looked up by name. Its login button hands
 * the entered account and password to a background thread, which posts them to the backend's
 * /login path. A success stores the account and token in the private "PrileLorData" preferences
 * and dismisses the dialog on the main thread. Every outcome, success or failure, ends in a toast
 * shown through DcRegisterModel.showToast. A failure leaves the dialog open so the player can try
 * again.
 */
package com.prilelor.gameapi.activity;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.x;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.gameapi.model.DcRegisterModel;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows the SDK's dialogs by type; this fragment holds type 9, the account login dialog.
 */
public class DcDialogManager {

    /**
     * Any type other than 9 opens nothing and is only logged as an error.
     */
    public static void show(Activity activity, int type) {
        if (type == 9) {
            showAccountLogin(activity);
        } else {
            DcLogUtil.e("DcDialogManager: no dialog of type " + type);
        }
    }

    private static void showAccountLogin(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is found by name; if the app has no such layout, the id is 0 and
        // setContentView throws.
        dialog.setContentView(ResourcesUtil.getLayoutId(activity, "prilelor_account_login_v4"));
        // If either view id is missing, findViewById returns null and the click handler fails on
        // getText.
        final EditText username = dialog.findViewById(ResourcesUtil.getViewID(activity, "prilelor_et_username"));
        final EditText password = dialog.findViewById(ResourcesUtil.getViewID(activity, "prilelor_et_password"));
        // Each tap starts its own request, so repeated taps can send several logins at once.
        dialog.findViewById(ResourcesUtil.getViewID(activity, "prilelor_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login(dialog, username.getText().toString(), password.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * Asks the backend off the main thread; on success keeps account and token and closes the
     * dialog, otherwise shows the backend's refusal.
     */
    private static void login(final Dialog dialog, final String account, final String password) {
        // The request runs on its own thread because HttpURLConnection on the main thread throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("account", account);
                    params.put("password", password);
                    // The map keeps insertion order, so the body reads account=...&password=...,
                    // URL-encoded.
                    JSONObject answer = EventController.post("/login", params);
                    // Only a code of 0 counts as success. A missing code defaults to -1, so an
                    // answer without it is treated as a refusal.
                    if (answer.optInt("code", -1) == 0) {
                        // The account is written before the token is read. If a code-0 answer has
                        // no token, getString throws, the account stays stored, and the player
                        // sees the failure message.
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "account", account);
                        SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "token", answer.getString("token"));
                        // dismiss is posted to the main thread because the dialog's window may
                        // only be touched from the UI thread.
                        JyslSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                        message = "登录成功 " + account;
                    } else {
                        // optString returns "" when msg is absent, so the toast would be empty.
                        message = answer.optString("msg");
                    }
                } catch (Exception e) {
                    // getMessage can be null, in which case the text ends in "null".
                    message = "登录失败: " + e.getMessage();
                }
                DcLogUtil.d("account login: " + message);
                // The toast is shown in every case, including success, where it names the account.
                DcRegisterModel.showToast(message);
            }
        }).start();
    }
}
