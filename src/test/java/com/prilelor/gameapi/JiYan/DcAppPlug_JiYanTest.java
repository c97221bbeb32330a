/*
 * Drives the one-click login plug-in through its auth page under Robolectric. Each test builds a
 * fresh plug-in on the base class's activity, and the Answer callback records what the plug-in
 * hands back. The tests cover the token hand-off, the back press, and quick registration and
 * account login against the backend, with credentials read back from the PrileLorData preferences.
 * They also cover early failures from the config and the three-second timeout when no auth page
 * appears, using a shadow that swallows the token request.
 */
package com.prilelor.gameapi.JiYan;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.callback.JiYanCallback;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.framework.util.SharePreferencesHelper;
import com.obnetia.openapi.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.SortedMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DcAppPlug_JiYanTest extends SdkTestBase {
    private DcAppPlug_JiYan plugin;
    /**
     * JUnit makes a new test instance for each test, so each test starts with an empty Answer and
     * zero failures.
     */
    private final Answer answer = new Answer();

    /** What the plug-in hands back to the SDK. */
    private static class Answer implements JiYanCallback {
        String status;
        SortedMap<String, String> params;
        /**
         * Counts fail calls, so tests can tell one failure from several.
         */
        int fails;

        @Override
        public void getPhone(String status, SortedMap<String, String> params) {
            this.status = status;
            this.params = params;
        }

        @Override
        public void fail() {
            fails++;
        }
    }

    @Before
    public void initPlugin() {
        plugin = new DcAppPlug_JiYan();
        plugin.initAppPlug(activity);
    }

    private Dialog openAuthPage() {
        // The page is shown at once: the latest dialog is already showing when openLoginAuth
        // returns.
        plugin.openLoginAuth(answer);
        Dialog authPage = ShadowDialog.getLatestDialog();
        assertTrue(authPage.isShowing());
        return authPage;
    }

    private View view(Dialog dialog, String id) {
        // Ids are found by resource name at run time through ResourcesUtil.
        return dialog.findViewById(ResourcesUtil.getViewID(activity, id));
    }

    private String kept(String key) {
        // Reads a string from the PrileLorData preferences, giving an empty string when the key is
        // absent.
        return SharePreferencesHelper.getInstance().getCommonPreferences(activity, 0, "PrileLorData", key, "");
    }

    @Test
    public void initAppPlugPrefetchesTheToken() {
        assertTrue(DcAppPlug_JiYan.getPhoneInfo());
    }

    @Test
    public void loginOnTheAuthPageHandsOnTheToken() {
        Dialog authPage = openAuthPage();
        // Of the four login_type buttons, only 2 and 3 show on the auth page.
        assertEquals(View.INVISIBLE, view(authPage, "login_type_1").getVisibility());
        assertEquals(View.VISIBLE, view(authPage, "login_type_2").getVisibility());
        assertEquals(View.VISIBLE, view(authPage, "login_type_3").getVisibility());
        assertEquals(View.INVISIBLE, view(authPage, "login_type_4").getVisibility());
        assertNotNull(view(authPage, "prilelor_merge_jiyan"));
        // The page's own layout is the first child of the content frame; its first child is the
        // title and its last is the login button.
        ViewGroup page = (ViewGroup) ((ViewGroup) authPage.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("手机号登录", ((TextView) page.getChildAt(0)).getText().toString());

        ((Button) page.getChildAt(page.getChildCount() - 1)).performClick();
        // Clicking the page's last child asks for the token, and the answer only runs once the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("200", answer.status);
        // The keys come back in sorted order, as from a SortedMap.
        assertEquals(Arrays.asList("app_id", "authcode", "process_id", "token", "type"), Arrays.asList(answer.params.keySet().toArray()));
        assertEquals("jysl-onelogin-demo", answer.params.get("app_id"));
        assertEquals("applogin", answer.params.get("type"));
        assertFalse(answer.params.get("token").isEmpty());
        // The latest dialog is now the loading one opened for the login, and it has been closed.
        assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());

        // Running four seconds on shows the three-second timeout was called off once the page came
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("no timeout once the page is up", 0, answer.fails);
    }

    @Test
    public void backOnTheAuthPageFails() {
        // A back press on the page counts as exactly one failure and gives no status.
        openAuthPage().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answer.fails);
        assertEquals(null, answer.status);
    }

    @Test
    public void quickRegisterButtonRegistersAndKeepsAnAccount() {
        Dialog authPage = openAuthPage();
        // login_type_2 closes the page and registers a new account on the backend; the toast
        // naming the account appears once the answer returns.
        view(authPage, "login_type_2").performClick();
        assertFalse(authPage.isShowing());
        waitFor("the new account shown", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(kept("account").isEmpty());
        assertFalse(kept("password").isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(kept("account")));
    }

    @Test
    public void accountLoginButtonLogsInOnTheBackend() {
        view(openAuthPage(), "login_type_2").performClick();
        // Registers first, so there is a known account and password to log in with.
        waitFor("the new account", () -> !kept("account").isEmpty());
        String account = kept("account");

        // A new page is opened because the register click closed the old one; login_type_3 opens
        // the account login dialog.
        view(openAuthPage(), "login_type_3").performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        ((EditText) view(login, "prilelor_et_username")).setText(account);
        ((EditText) view(login, "prilelor_et_password")).setText("wrong-password");
        view(login, "prilelor_btn_login").performClick();
        // The backend's refusal message shows as a toast, the dialog stays open and no token is
        // kept.
        waitFor("the refusal", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        assertEquals("", kept("token"));

        ((EditText) view(login, "prilelor_et_password")).setText(kept("password"));
        view(login, "prilelor_btn_login").performClick();
        // With the right password the token is stored and then the dialog closes; both are waited
        // for, as the answer arrives asynchronously.
        waitFor("the token", () -> !kept("token").isEmpty());
        waitFor("the dialog to close", () -> !login.isShowing());
    }

    @Test
    public void failsAtOnceWhenOffAndHandsOnOtherStatuses() {
        // Status "0" fails at once, with no looper idle needed.
        PrileLorConfig.JYSL_JY_APP_STATUS = "0";
        plugin.openLoginAuth(answer);
        assertEquals("status 0", 1, answer.fails);

        PrileLorConfig.JYSL_JY_APP_STATUS = "1";
        // An empty app id is also an immediate failure.
        PrileLorConfig.JYSL_PLUG_APPID_JIYAN = "";
        plugin.openLoginAuth(answer);
        assertEquals("no app id", 2, answer.fails);

        PrileLorConfig.JYSL_PLUG_APPID_JIYAN = "jysl-onelogin-demo";
        // Re-initialising the sign-in helper with an unregistered id makes the request answer 500
        // with empty params, which reach getPhone rather than fail.
        OneLoginHelper.with().init(activity, "an-app-id-never-registered");
        plugin.openLoginAuth(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("500", answer.status);
        assertTrue(answer.params.isEmpty());
        // The boxed small ints are cached, so assertSame compares the value here: the failure
        // count stays at 2.
        assertSame(2, answer.fails);
    }

    @Test
    @Config(shadows = SilentOneLogin.class)
    public void everyAttemptWithoutAnAuthPageFailsAfterThreeSeconds() {
        plugin.openLoginAuth(answer);
        // Acts as if the auth page appeared, which calls off this attempt's timeout.
        SilentOneLogin.listener.onAuthActivityCreate(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, answer.fails);

        // A second attempt where no page ever appears: no failure at 2.9 s, and one just past 3 s.
        plugin.openLoginAuth(answer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, answer.fails);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, answer.fails);
    }

    /** A sign-in service that opens no auth page until the test says so. */
    @Implements(OneLoginHelper.class)
    public static class SilentOneLogin {
        /**
         * Static, so the test can reach the listener the plug-in passed; requestToken keeps it and
         * does nothing else, so no page opens.
         */
        static AbstractOneLoginListener listener;

        @Implementation
        protected void requestToken(OneLoginThemeConfig theme, AbstractOneLoginListener oneLoginListener) {
            listener = oneLoginListener;
        }
    }
}
