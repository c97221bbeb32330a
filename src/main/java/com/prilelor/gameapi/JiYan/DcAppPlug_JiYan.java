/*
 * Adds one-tap phone-number login through OneLoginHelper, gated by isOpenJiYan. initAppPlug sets
 * up the helper with the configured app id. openLoginAuth stores the callback, arms a three-second
 * main-thread timeout, builds the auth page with initConfig and requests a token. The request
 * callbacks stop the timeout through cancelDialog and report back through the JiYanCallback.
 * isLoading, mHandler and mlistener are shared between openLoginAuth, the timeout runnable and
 * cancelDialog.
 */
package com.prilelor.gameapi.JiYan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.callback.JiYanCallback;
import com.obnetia.framework.plugin.IQuickLgPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.ScreenUtils;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.gameapi.activity.DcDialogManager;
import com.prilelor.gameapi.model.DcRegisterModel;
import com.prilelor.gameapi.view.ProgressDialog;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DcAppPlug_JiYan extends IQuickLgPlugin {

    /**
     * Set true by each openLoginAuth and false by cancelDialog, so every attempt gets its own
     * timeout.
     */
    private boolean isLoading = true;
    /**
     * A new handler is created on the main looper by each openLoginAuth, and cancelDialog sets it
     * back to null, so null means no timeout is pending.
     */
    private Handler mHandler;

    /**
     * Posted 3000 ms after openLoginAuth. It reports failure only if no callback has run
     * cancelDialog since then. It reads mlistener, which openLoginAuth sets before posting.
     */
    private Runnable loginTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLoading) {
                DcLogUtil.d("jiYan  超时");
                mlistener.fail();
            }
        }
    };

    @Override
    public void initAppPlug(Context context) {
        // When the plugin is disabled, nothing is set up here. When it is enabled, the same
        // configured app id is passed to both init and register.
        if (isOpenJiYan()) {
            DcLogUtil.d("极验sdk init begin");
            OneLoginHelper.with()
                    .setLogEnable(true)
                    .init(context, PrileLorConfig.JYSL_PLUG_APPID_JIYAN)
                    .register(PrileLorConfig.JYSL_PLUG_APPID_JIYAN);
        }
    }

    /**
     * Only the timeout runnable reads this field. The request callbacks use the listener parameter
     * they capture, which is the same object for the current attempt.
     */
    private JiYanCallback mlistener;

    /**
     * Builds the auth page for one request. It inflates two layouts, registers three custom views
     * under the keys "title", "other_button" and "title_button", and returns the theme. It runs on
     * every openLoginAuth, so the views are inflated again for each attempt.
     */
    private OneLoginThemeConfig initConfig(final Context context) {
        //添加自定义控件
        LayoutInflater inflater1 = LayoutInflater.from(context);
        RelativeLayout relativeLayout = (RelativeLayout) inflater1.inflate(ResourcesUtil.getLayoutId(context, "prilelor_login_four_item_view_v4"), null);
        RelativeLayout.LayoutParams layoutParamsOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The side margins are raw pixels, while the top offset of 208 is converted from dp by
        // ScreenUtils.dip2px.
        layoutParamsOther.setMargins(30, ScreenUtils.dip2px(context, 208), 30, 0);
        layoutParamsOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout.setLayoutParams(layoutParamsOther);
        View login_type_1 = relativeLayout.findViewById(ResourcesUtil.getViewID(context, "login_type_1"));
        View login_type_2 = relativeLayout.findViewById(ResourcesUtil.getViewID(context, "login_type_2"));
        View login_type_3 = relativeLayout.findViewById(ResourcesUtil.getViewID(context, "login_type_3"));
        View login_type_4 = relativeLayout.findViewById(ResourcesUtil.getViewID(context, "login_type_4"));

        ImageView login_type_1_iv = relativeLayout.findViewById(ResourcesUtil.getViewID(context, "login_type_1_iv"));
        ImageView login_type_2_iv = relativeLayout.findViewById(ResourcesUtil.getViewID(context, "login_type_2_iv"));
        ImageView login_type_3_iv = relativeLayout.findViewById(ResourcesUtil.getViewID(context, "login_type_3_iv"));
        ImageView login_type_4_iv = relativeLayout.findViewById(ResourcesUtil.getViewID(context, "login_type_4_iv"));

        // Only slots 2 and 3 are shown. INVISIBLE rather than GONE keeps the space of slots 1 and
        // 4, so the two visible buttons stay in their layout positions.
        login_type_1.setVisibility(View.INVISIBLE);
        login_type_2.setVisibility(View.VISIBLE);
        login_type_3.setVisibility(View.VISIBLE);
        login_type_4.setVisibility(View.INVISIBLE);

        login_type_2_iv.setImageResource(ResourcesUtil.getDrawableId(context, "prilelor_account_reg_icon_v4"));
        login_type_3_iv.setImageResource(ResourcesUtil.getDrawableId(context, "prilelor_account_login_icon_v4"));

        // The register button closes the auth page first and then opens quick registration, but
        // only for partner id "1" or "312". With the default "0" from a missing setting, the click
        // only closes the page.
        login_type_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAuthActivity();
                String mPartnerId = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "0");
                // 支持 312
                if (mPartnerId.equals("1") || mPartnerId.equals("312")) {
                    DcRegisterModel.goQuickRegister("1");
                }
            }
        });

        // The account-login button uses the same partner-id check and shows dialog 9 over the SDK
        // activity.
        login_type_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAuthActivity();
                String mPartnerId = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "0");
                // 支持 312
                if (mPartnerId.equals("1") || mPartnerId.equals("312")) {
                    DcDialogManager.show(JyslSDK.getInstance().getActivity(), 9);
                }
            }
        });


        //添加"其他登录方式"按钮到一键登录页面
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout relative = (RelativeLayout) inflater.inflate(ResourcesUtil.getLayoutId(context, "gt_otherui_login_nav"), null);
        RelativeLayout.LayoutParams layoutOther = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutOther.setMargins(0, ScreenUtils.dip2px(context, 180), 0, 0);
        // These ids are resolved against the SDK activity rather than the context parameter, and
        // openLoginAuth passes that same activity in. The two text colors read here are reused
        // below, so the added title, number and privacy text match the layout.
        TextView prilelor_merge_jiyan = relative.findViewById(ResourcesUtil.getViewID(JyslSDK.getInstance().getActivity(), "prilelor_merge_jiyan"));
        TextView prilelor_merge2_jiyan = relative.findViewById(ResourcesUtil.getViewID(JyslSDK.getInstance().getActivity(), "prilelor_merge2_jiyan"));
        int currentTextColor = prilelor_merge_jiyan.getCurrentTextColor();
        int currentTextColor2 = prilelor_merge2_jiyan.getCurrentTextColor();
        layoutOther.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative.setLayoutParams(layoutOther);

        // The title is built in code: bold, 20 sp, centered and 20 dp from the top, in the first
        // layout color.
        TextView mTex = new TextView(context);
        mTex.setText("手机号登录");
        mTex.setTextColor(currentTextColor);
        mTex.getPaint().setFakeBoldText(true);
        mTex.setBackgroundColor(Color.TRANSPARENT);
        mTex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        RelativeLayout.LayoutParams mLayoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mLayoutParams1.setMargins(0, ScreenUtils.dip2px(context, 20), 0, 0);
        mTex.setLayoutParams(mLayoutParams1);
        // Each custom view is registered under its own key, so the title, the other-login row and
        // the button row are added separately.
        OneLoginHelper.with()
                //顶部栏添加文字
                .addOneLoginRegisterViewConfig("title", new AuthRegisterViewConfig.Builder()
                        .setView(mTex)
                        .setRootViewId(1)
                        .build())
                //添加其他登录方式按钮
                .addOneLoginRegisterViewConfig("other_button", new AuthRegisterViewConfig.Builder()
                        .setView(relative)
                        .setRootViewId(0)
                        .build());
        //标题下添加四方按钮
        OneLoginHelper.with().addOneLoginRegisterViewConfig("title_button", new AuthRegisterViewConfig.Builder()
                .setView(relativeLayout)
                .setRootViewId(0)
                .build());

        // The number view takes the first layout color and the privacy clauses take the second.
        // Image arguments are passed as resource names, not ids.
        return new OneLoginThemeConfig.Builder()
                .setDialogTheme(true, 304, 305, 0, 0, false, true)
                //授权页面背景
                .setAuthBGImgPath("prilelor_square_gray_bg_v3")
                //导航栏
                .setAuthNavReturnImgView("gt_one_login_ic_chevron_left_black", 0, 0, true, View.GONE)
                .setAuthNavTextView("", 0xffffffff, 0, false, "", 0xffffffff, 0)
                //logo
                .setLogoImgView("prilelor_shanyan_lan_logo_v2", 0, 0, true, 0, 0, 0)
                //号码栏
                .setNumberView(currentTextColor, 24, 10, 0, 0)
                //登录按钮区域
                .setLogBtnLayout("prilelor_red_bg_v3", 268, 45, 62, 0, 0)

                //登录按钮文字
                .setLogBtnTextView("一键登录", 0xffffffff, 18)

                .setSwitchView("切换账号", 0xff3973ff, 14, true, 0, 0, 0)
                //登录loading
                .setLogBtnLoadingView("", 20, 20, 12)
                //隐私栏
                .setPrivacyLayout(265, 0, 96, 0, true)

                .setPrivacyClauseView(currentTextColor2, currentTextColor2, 10)
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.defaultFromStyle(Typeface.NORMAL))
                .setPrivacyClauseTextStrings(
                        "我已阅读并同意", "用户协议", "https://docs.geetest.com/onelogin/overview/prodes/", "", "、", "隐私信息", "https://docs.geetest.com/onelogin/deploy/android", "", "和", "", "", "")
                .setPrivacyAddFrenchQuotes(true)
                .setPrivacyCheckBox("prilelor_disagree_v2", "prilelor_agree_v2", false, 15, 15)
                .build();
    }


    /**
     * 拉起sdk进行取号操作
     *
     * @param listener 取号结果回调
     */
    @Override
    public void openLoginAuth(final JiYanCallback listener) {
        // When the plugin is disabled, this call fails at once and synchronously, with no timeout
        // and no dialog.
        if (isOpenJiYan()) {
            this.mlistener = listener;
            // Setting isLoading to true again lets this attempt's timeout report even after an
            // earlier attempt cleared the flag.
            isLoading = true;
            mHandler = new Handler(Looper.getMainLooper());
            // The first of onResult, onBackButtonClick or onAuthActivityCreate cancels this
            // timeout. So it only limits the wait until the auth page appears or a result arrives,
            // not the user's time on the page.
            mHandler.postDelayed(loginTimeoutRunnable, 3000);
            // The progress dialog is created here but shown only in onLoginLoading, and onResult
            // dismisses it.
            final ProgressDialog dialog = ProgressDialog.createDialog(JyslSDK.getInstance().getActivity());
            OneLoginHelper.with().requestToken(initConfig(JyslSDK.getInstance().getActivity()), new AbstractOneLoginListener() {
                @Override
                public void onResult(final JSONObject jsonObject) {
                    // The work is moved to the main thread because it dismisses a dialog and calls
                    // the listener.
                    JyslSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //取号响应结果回调
                                cancelDialog();
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                DcLogUtil.d("jiYan " + jsonObject.toString());

                                // getInt throws when status is missing or not a number, which
                                // leads to fail in the catch. Any other non-200 status, such as
                                // 500, reaches getPhone as "500" with an empty map.
                                if (jsonObject.getInt("status") != 200) {
                                    SortedMap<String, String> sdkParam = new TreeMap<>();
                                    listener.getPhone(jsonObject.optString("status"), sdkParam);
                                    return;
                                }
                                SortedMap<String, String> sdkParam = new TreeMap<>();
                                // process_id and token use getString, so a missing value throws
                                // and ends in fail. authcode uses optString and becomes "" when
                                // absent.
                                sdkParam.put("process_id", jsonObject.getString("process_id"));
                                sdkParam.put("token", jsonObject.getString("token"));
                                sdkParam.put("authcode", jsonObject.optString("authcode"));
                                sdkParam.put("app_id", PrileLorConfig.JYSL_PLUG_APPID_JIYAN);
                                sdkParam.put("type", "applogin"); //取号登录 applogin
                                listener.getPhone(jsonObject.optString("status"), sdkParam);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.fail();
                            }
                        }
                    });

                }

                @Override
                public void onLoginLoading() {
                    // Called when the login request starts loading. It shows the dialog that
                    // onResult later dismisses.
                    dialog.setMessage("一键登录中");
                    dialog.show();
                }

                @Override
                public void onBackButtonClick() {
                    //返回按钮点击回调
                    cancelDialog();
                    // cancelDialog runs first, so the pending timeout cannot also call fail for
                    // this attempt.
                    listener.fail();
                }

                @Override
                public void onAuthActivityCreate(Activity activity) {
                    // This call only stops the timeout. The listener hears later, through onResult
                    // or onBackButtonClick.
                    cancelDialog();
                    //授权页拉起回调
                }

            });
        } else {
            listener.fail();
        }
    }

    /**
     * Static, and it skips isOpenJiYan. It only reports what OneLoginHelper says about its
     * pre-fetched token result.
     */
    public static boolean getPhoneInfo() {
        return OneLoginHelper.with().isPreGetTokenResultValidate();
    }

    /**
     * 是否开启极验号码认证插件
     *
     * @return true：开启，false：关闭
     */
    public boolean isOpenJiYan() {
        // A status of "0" disables the plugin whatever the app id is. Otherwise a non-empty app id
        // is required, so status "1" with an empty app id still returns false.
        if (PrileLorConfig.JYSL_JY_APP_STATUS.equals("0")) {
            return false;
        }
        if (!TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPID_JIYAN)) {
            DcLogUtil.d("极验sdk is open");
            return true;
        }
        return false;
    }

    @Override
    public void dismissAuthActivity() {
        // The custom register and login buttons call this before they switch to their own flow.
        OneLoginHelper.with().dismissAuthActivity();
    }

    /**
     * Despite its name, this leaves the progress dialog alone. It clears isLoading, removes
     * everything pending on the handler, including the timeout, and drops the handler, so repeated
     * calls do nothing.
     */
    public void cancelDialog() {
        isLoading = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
