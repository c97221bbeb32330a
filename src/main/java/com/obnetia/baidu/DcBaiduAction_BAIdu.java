/*
 * Bridges the game's statistics plugin hooks to the BaiduAction library, and acts only when both
 * the Baidu app id and app key in PrileLorConfig are non-empty. initMedia starts the library with
 * those two values, and initStatistics supplies the OAID, a legacy permission result and the
 * privacy status. The event hooks then log register, level-up and purchase actions. Purchase
 * upload depends on the JYSL_UP_Baidu mode, a minimum price and a flag kept in shared preferences
 * that every upload clears, so in mode "2" later purchases are skipped once that flag is cleared.
 */
package com.obnetia.baidu;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.plugin.DcOaid;
import com.obnetia.framework.plugin.IStatisticsPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.EventetcUtils;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.framework.util.x;

import org.json.JSONException;
import org.json.JSONObject;

public class DcBaiduAction_BAIdu extends IStatisticsPlugin {

    public DcBaiduAction_BAIdu() {
    }

    @Override
    public void initStatistics(Context context) {
        if (isOpenBaidu()) {
            // Only on Android P and above, this posts a task that hands the OAID from DcOaid to
            // the library 2000 ms later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DcLogUtil.d("baidu_oaid: " + DcOaid.getInstance().getOaid());
                        BaiduAction.setOaid(DcOaid.getInstance().getOaid());

                    }
                }, 2000);
            }


            // Before M there is no runtime permission prompt, so the library is passed a granted
            // READ_PHONE_STATE result under request code 1024.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE};
                int[] grantResults = new int[]{PackageManager.PERMISSION_GRANTED};
                BaiduAction.onRequestPermissionsResult(1024, permission, grantResults);
            }

            BaiduAction.setPrivacyStatus(1);
        }
    }

    @Override
    public void initMedia(Context context) {
        if (isOpenBaidu()) {
            DcLogUtil.d("Baidu initAppLog");
            BaiduAction.enableClip(false);
            BaiduAction.setPrintLog(true);
            // isOpenBaidu only checks that the app id is non-empty, so an id that is not a plain
            // integer makes parseInt throw NumberFormatException here.
            BaiduAction.init(x.app(), Integer.parseInt(PrileLorConfig.JYSL_PLUG_APPID_Baidu), PrileLorConfig.JYSL_PLUG_APPEKY_Baidu);

            BaiduAction.setActivateInterval(context, 30);
        }
    }


    @Override
    public void eventOnResume(Context context) {
        if (!isOpenBaidu()) {
            return;
        }

        try {
            DcLogUtil.d("Baidu onPageResume");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void eventOnPause(Context context) {
        if (!isOpenBaidu()) {
            return;
        }

        DcLogUtil.d("Baidu onPagePause");
    }

    @Override
    public void createRoleEvent() {
        // Role info must have been entered first, and apart from the log line nothing is sent for
        // role creation.
        if (!isOpenBaidu() || (PrileLorConfig.onEnterRoleInfo == null)) {
            return;
        }
        DcLogUtil.d("Baidu createRoleEvent");
    }

    @Override
    public void enterGameEvent() {

    }

    @Override
    public void roleUpEvent() {
        if (!isOpenBaidu() || (PrileLorConfig.onEnterRoleInfo == null)) {
            return;
        }
        DcLogUtil.d("Baidu roleUpEvent");

        try {
            // Sends PrileLorConfig.sRoleLevel as the only parameter of the UPGRADE action; a
            // JSONException is only printed.
            JSONObject upgradeParam = new JSONObject();
            upgradeParam.put("UPGRADE", PrileLorConfig.sRoleLevel);
            BaiduAction.logAction("UPGRADE", upgradeParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exitGameEvent() {

    }

    @Override
    public void registerEvent(String method, boolean is_success) {
        // Failed registrations are dropped even before the enable check.
        if (!is_success) {
            return;
        }
        if (!isOpenBaidu()) {
            return;
        }

        DcLogUtil.d("Baidu uploadRegisterEvent");

        // Records the registration method through EventetcUtils, then logs a REGISTER action with
        // an empty parameter object.
        EventetcUtils.BeginThird_reg_event(x.app(), method, "");
        JSONObject registerParam = new JSONObject();
        BaiduAction.logAction("REGISTER", registerParam);
    }


    /**
     * 玩家支付上报
     */
    @Override
    public void payEvent(JSONObject js, boolean isSuccess) {
        if (!isOpenBaidu()) {
            return;
        }

        if (!isSuccess) {
            return;
        }

        // Each field falls back to 0 or an empty string when its key is absent. getInt truncates,
        // so a price of 6.5 becomes 6. A price that cannot be read as a number throws into the
        // catch below, and then nothing is sent.
        try {
            int currency_amount = 0;
            if (js.has("price")) {
                currency_amount = js.getInt("price");
            }
            String productName = "";
            if (js.has("productName")) {
                productName = js.getString("productName");
            }
            String payType = "";
            if (js.has("payType")) {
                payType = js.getString("payType");
            }
            String productId = "";
            if (js.has("productId")) {
                productId = js.getString("productId");
            }
            String productDesc = "";
            if (js.has("productDesc")) {
                productDesc = js.getString("productDesc");
            }
            String cpBill = "";
            if (js.has("cpBill")) {
                cpBill = js.getString("cpBill");
            }

            // This goes out for every successful purchase while the plugin is enabled, before the
            // mode and minimum-price checks.
            EventController.sendEvent("up_Baidu_pay", "event", PrileLorConfig.Ad_Id, "");

            // Reads as "1" when nothing has been stored yet.
            String canUP = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "PrileLorBaiduUp", "1");
            if (isOpenBaidu() && PrileLorConfig.JYSL_UP_Baidu.equals("1")) {
                // A threshold of 0 or less means no minimum. For example, with a threshold of 30 a
                // price of 6 returns here, so PURCHASE is not logged.
                if (PrileLorConfig.JYSL_UP_MONEY_Baidu > 0) {
                    if (currency_amount < PrileLorConfig.JYSL_UP_MONEY_Baidu) {
                        return;
                    }
                }

                DcLogUtil.d("Baidu uploadPurchaseEvent_1");

                // The flag is cleared in mode "1" as well, even though that mode ignores it, so
                // switching to mode "2" later finds it already at "0".
                SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "PrileLorBaiduUp", "0");
                EventController.sendEvent("third_statistics_pay_event", "event", "", "");
                JSONObject purchaseParam = new JSONObject();
                // Price is multiplied by 100, so a price of 6 is sent as purchase_money 600.
                purchaseParam.put("purchase_money", currency_amount * 100);

                BaiduAction.logAction("PURCHASE", purchaseParam);
            } else if (isOpenBaidu() && PrileLorConfig.JYSL_UP_Baidu.equals("2") && canUP.equals("1")) {
                DcLogUtil.d("Baidu uploadPurchaseEvent_2");

                SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), Context.MODE_PRIVATE, "PrileLorData", "PrileLorBaiduUp", "0");
                EventController.sendEvent("third_statistics_pay_event", "event", "", "");
                JSONObject purchaseParam = new JSONObject();
                purchaseParam.put("purchase_money", currency_amount * 100);

                BaiduAction.logAction("PURCHASE", purchaseParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that key and id are non-empty, not that they are valid, and logs on every call
     * that returns true.
     */
    private static boolean isOpenBaidu() {
        if (TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPEKY_Baidu) || TextUtils.isEmpty(PrileLorConfig.JYSL_PLUG_APPID_Baidu)) {
            return false;
        }

        DcLogUtil.d("Baidu is open");
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Forwards the result unchanged, and only while the plugin is enabled.
        if (isOpenBaidu()) {
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

}
