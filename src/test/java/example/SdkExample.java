/*
 * Runs the whole SDK path once, as a game would, and prints what each step gives instead of
 * asserting. It starts the SDK on a Robolectric activity, with the ANDROID_ID taken from the
 * androidId system property, and prints the OAID. Next it starts the Baidu statistics, reports a
 * purchase and prints what the BaiduAction library logged. Then it signs in through the one-click
 * auth page, and finally it shows the scan-code pay dialog and closes it. Only the printed lines
 * and any exception tell the result.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obnetia.baidu.DcBaiduAction_BAIdu;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.callback.JiYanCallback;
import com.obnetia.framework.plugin.DcOaid;
import com.obnetia.framework.recharge.DcPayScanCodeDialog;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.gameapi.JiYan.DcAppPlug_JiYan;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.SortedMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, on Robolectric: builds an Activity, starts the SDK, and drives the plug-ins as
 * the SDK's plug-in loader would. Start the backend stand-in first (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before init, which reads it when fetching the OAID; -DandroidId picks another
        // device.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("androidId", "example-device-0001"));
        JyslSDK.getInstance().init(activity);
        // Idling for zero time runs only the tasks already due, such as the posted OAID answer.
        idle(Duration.ZERO);
        System.out.println("OAID: " + DcOaid.getInstance().getOaid());

        DcBaiduAction_BAIdu baidu = new DcBaiduAction_BAIdu();
        baidu.initStatistics(activity);
        baidu.initMedia(activity);
        // Advances the looper two seconds, so anything the Baidu init scheduled within that time
        // runs before the purchase is reported.
        idle(Duration.ofSeconds(2));
        baidu.payEvent(new JSONObject().put("price", 6).put("productName", "60 gems"), true);
        // BaiduAction logs each call it gets under its tag, so this prints what the plug-in passed
        // on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduAction")) {
            System.out.println("BaiduAction got: " + item.msg);
        }

        final DcAppPlug_JiYan jiyan = new DcAppPlug_JiYan();
        jiyan.initAppPlug(activity);
        System.out.println("one-click login token valid: " + DcAppPlug_JiYan.getPhoneInfo());
        jiyan.openLoginAuth(new JiYanCallback() {
            @Override
            public void getPhone(String status, SortedMap<String, String> params) {
                System.out.println("one-click login: status " + status + " " + params);
                // Closes the auth page from inside the callback once the token has arrived.
                jiyan.dismissAuthActivity();
            }

            @Override
            public void fail() {
                System.out.println("one-click login failed");
            }
        });
        // openLoginAuth shows the page as a dialog at once, so the latest dialog is that page.
        Dialog authPage = ShadowDialog.getLatestDialog();
        ViewGroup page = (ViewGroup) authPage.findViewById(android.R.id.content);
        ViewGroup views = (ViewGroup) page.getChildAt(0);
        System.out.println("auth page shows " + views.getChildCount() + " views");
        ((Button) views.getChildAt(views.getChildCount() - 1)).performClick();
        // The click on the last child, the one-click login button, posts the token answer; idling
        // runs it, which prints the answer and closes the page.
        idle(Duration.ZERO);

        DcPayParam param = new DcPayParam();
        param.setRoleName("Knight Lv.12");
        param.setPrice(6);
        // The pay parameters and page URL are set before the dialog is made and shown.
        DcPayScanCodeDialog.setDcPayParam(param, "https://pay.example.com/order/1001");
        DcPayScanCodeDialog pay = new DcPayScanCodeDialog(activity);
        pay.show();
        System.out.println("pay dialog: " + text(pay, "prilelor_id_gamename") + " | " + text(pay, "prilelor_id_rolename")
                + " | " + text(pay, "prilelor_id_price") + " | page "
                + shadowOf((WebView) pay.findViewById(ResourcesUtil.getViewID(activity, "dc_webview_view"))).getLastLoadedUrl());
        // The exit button; the next line prints whether the click closed the dialog.
        pay.findViewById(ResourcesUtil.getViewID(activity, "dc_Exit_Dlalog")).performClick();
        System.out.println("pay dialog open after exit: " + pay.isShowing());
        Thread.sleep(1000); // lets the events in flight reach the backend
    }

    private static String text(Dialog dialog, String id) {
        // Looks up the TextView by resource name through the dialog's own context.
        return ((TextView) dialog.findViewById(ResourcesUtil.getViewID(dialog.getContext(), id))).getText().toString();
    }

    private static void idle(Duration duration) {
        // Runs the tasks due within the given span of looper time; a zero span runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
