/*
 * Stand-in for Geetest OneLogin's OneLoginHelper, a sign-in service (com.geetest.android:onelogin
 * is not served here). register(appId) stands for the pre-fetched token of the app id given to
 * init. requestToken without it answers status 500; with it, the auth page is a Dialog on the
 * init Activity holding the registered custom views and a login button, whose click answers
 * status 200 with a made-up process_id, token and authcode. Back calls onBackButtonClick, and
 * dismissAuthActivity closes the page.
 */
package com.geetest.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps one shared instance from with(), so the Context, app ids, registered views and the open
 * Dialog carry across callers until they are replaced. The Context given to init is cast to
 * Activity in requestToken, so it must be one. The pre-fetch counts only while init's app id is
 * non-null and equal to the one passed to register, and no network call is made.
 */
public class OneLoginHelper {
    private static OneLoginHelper instance;
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private Context context;
    private String appId;
    private String registeredAppId;
    private Dialog authPage;

    public static synchronized OneLoginHelper with() {
        if (instance == null) {
            instance = new OneLoginHelper();
        }
        return instance;
    }

    /**
     * Ignores the flag; this stub writes no logs.
     */
    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        this.context = context;
        this.appId = appId;
        return this;
    }

    public OneLoginHelper register(String appId) {
        registeredAppId = appId;
        return this;
    }

    public boolean isPreGetTokenResultValidate() {
        return appId != null && appId.equals(registeredAppId);
    }

    public OneLoginHelper addOneLoginRegisterViewConfig(String key, AuthRegisterViewConfig config) {
        viewConfigs.put(key, config);
        return this;
    }

    public void requestToken(OneLoginThemeConfig theme, final AbstractOneLoginListener listener) {
        if (!isPreGetTokenResultValidate()) {
            listener.onResult(answer(500, "pre-fetched token is not valid"));
            return;
        }
        Activity activity = (Activity) context;
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        for (AuthRegisterViewConfig config : viewConfigs.values()) {
            View view = config.getView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            page.addView(view);
        }
        Button login = new Button(activity);
        login.setText(theme.getLogBtnText());
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLoginLoading();
                listener.onResult(answer(200, null));
            }
        });
        page.addView(login);
        authPage = new Dialog(activity);
        authPage.setContentView(page);
        authPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onBackButtonClick();
            }
        });
        authPage.show();
        listener.onAuthActivityCreate(activity);
    }

    public void dismissAuthActivity() {
        if (authPage != null) {
            authPage.dismiss();
            authPage = null;
        }
    }

    private static JSONObject answer(int status, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("status", status);
            if (status == 200) {
                result.put("process_id", UUID.randomUUID().toString());
                result.put("token", UUID.randomUUID().toString());
                result.put("authcode", UUID.randomUUID().toString().substring(0, 8));
            } else {
                result.put("msg", msg);
            }
        } catch (JSONException ignored) {
        }
        return result;
    }
}
