/*
 * Opens the scan-code pay dialog for sample orders and checks four things. The order's role name
 * and price are shown. The payment URL is loaded into a hidden WebView behind a spinner until the
 * page finishes, and then the two swap. The exit view closes the dialog. The page's "webplugin"
 * JavaScript bridge can reload the page, go back, dial, copy and close. The order is handed over
 * through the static setDcPayParam before the dialog is built, so each open replaces the previous
 * order.
 */
package com.obnetia.framework.recharge;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.openapi.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DcPayScanCodeDialogTest extends SdkTestBase {

    /**
     * The parameters are set before the dialog is constructed and shown, so the dialog sees this
     * order and not the one from a previous open.
     */
    private DcPayScanCodeDialog open(String roleName, int price, String url) {
        DcPayParam param = new DcPayParam();
        param.setRoleName(roleName);
        param.setPrice(price);
        DcPayScanCodeDialog.setDcPayParam(param, url);
        DcPayScanCodeDialog dialog = new DcPayScanCodeDialog(activity);
        dialog.show();
        return dialog;
    }

    private View view(DcPayScanCodeDialog dialog, String id) {
        return dialog.findViewById(ResourcesUtil.getViewID(activity, id));
    }

    private String text(DcPayScanCodeDialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    /**
     * Runs everything queued on the main looper, including work the dialog posts from page and
     * bridge callbacks.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheOrderLoadsItsPageAndExits() {
        // Two orders with different names, prices and URLs check that nothing from the first
        // dialog leaks into the second.
        String[][] orders = {{"Knight", "6", "https://pay.example.com/order/1"}, {"Mage", "328", "https://pay.example.com/order/2"}};
        for (String[] order : orders) {
            DcPayScanCodeDialog dialog = open(order[0], Integer.parseInt(order[1]), order[2]);
            assertEquals("JYSL Game", text(dialog, "prilelor_id_gamename"));
            assertEquals(order[0], text(dialog, "prilelor_id_rolename"));
            // The price must appear as its plain integer text, for example 328 as "328".
            assertEquals(order[1], text(dialog, "prilelor_id_price"));
            WebView page = (WebView) view(dialog, "dc_webview_view");
            View spinner = view(dialog, "prilelor_scancode_load");
            assertEquals(order[2], shadowOf(page).getLastLoadedUrl());
            // Until the page reports it has finished loading, the WebView stays hidden and the
            // spinner stays visible.
            assertEquals(View.GONE, page.getVisibility());
            assertEquals(View.VISIBLE, spinner.getVisibility());

            // Calls the dialog's own WebViewClient directly to simulate the end of a page load.
            shadowOf(page).getWebViewClient().onPageFinished(page, order[2]);
            idle();
            assertEquals(View.VISIBLE, page.getVisibility());
            assertEquals(View.GONE, spinner.getVisibility());

            // A click on the exit view must dismiss the dialog immediately.
            view(dialog, "dc_Exit_Dlalog").performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void pageBridgeActions() {
        DcPayScanCodeDialog dialog = open("Knight", 6, "https://pay.example.com/order/1");
        ShadowWebView page = shadowOf((WebView) view(dialog, "dc_webview_view"));
        // The bridge must be registered under the name "webplugin" as an instance of the dialog's
        // nested webplugin class.
        DcPayScanCodeDialog.webplugin bridge = (DcPayScanCodeDialog.webplugin) page.getJavascriptInterface("webplugin");

        bridge.refresh();
        idle();
        // A refresh must cause exactly one WebView reload once the posted work has run.
        assertEquals(1, page.getReloadInvocations());

        bridge.back();
        idle();
        // back must not call goBack while the page has no history.
        assertEquals("nothing to go back to", 0, page.getGoBackInvocations());
        page.setCanGoBack(true);
        bridge.back();
        idle();
        assertEquals(1, page.getGoBackInvocations());

        // callphone needs no idle; it must start a dial intent at once, with the given string as
        // its data.
        bridge.callphone("tel:4008001234");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        bridge.copy("ORDER-1001");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // copy must place the given text on the system clipboard.
        assertEquals("ORDER-1001", clipboard.getText().toString());

        assertTrue(dialog.isShowing());
        bridge.closeweb();
        idle();
        // closeweb must dismiss the dialog once the main looper has run.
        assertFalse(dialog.isShowing());
    }
}
