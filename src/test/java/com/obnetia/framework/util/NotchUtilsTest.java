/*
 * Checks the notch helper under Robolectric. With no display cutout, init answers its callback
 * only after the main looper runs and reports no notch, and fullView sets short-edges cutout mode
 * and the layout-fullscreen flags on each activity it is given. With a top cutout planted in the
 * view root's last insets, the callback and the notch height report that cutout instead. Both
 * tests re-init the same singleton on the activity the base class builds.
 */
package com.obnetia.framework.util;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.obnetia.openapi.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotchUtilsTest extends SdkTestBase {

    @Test
    public void answersNoCutoutAndMakesTheViewFull() {
        final List<String> answers = new ArrayList<>();
        NotchUtils notch = NotchUtils.getInstance();
        // The callback's last word records whether it ran on the main looper, so the test can see
        // the answer was posted to the UI thread.
        notch.init(activity, (isHasNotch, notchSeat, notchRect) ->
                answers.add(isHasNotch + " " + notchSeat + " " + notchRect + " " + (Looper.myLooper() == Looper.getMainLooper())));
        assertTrue("answers later, on the UI thread", answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // No cutout gives false, seat 0 and a null rect; the final true shows the callback ran on
        // the main looper.
        assertEquals("[false 0 null true]", answers.toString());

        // With no cutout the JSON answer keeps Notch_rect as an empty string, not null.
        assertEquals("{\"Notch\":false,\"Notch_rect\":\"\"}", notch.checkIsHasNotch());
        assertEquals(0, notch.getNotchHeight());

        notch.fullView(activity);
        View decor = activity.getWindow().getDecorView();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
        assertTrue(notch.getScreenViewHeight() > 0);
        // The screen view height is expected to be the decor view's height, which the laid-out
        // activity makes above zero.
        assertEquals(decor.getHeight(), notch.getScreenViewHeight());

        // fullView must also work on an activity other than the one passed to init.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        notch.fullView(second);
        assertEquals("a later activity is made full", flags, second.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }

    @Test
    public void anUprightCutoutGivesTheTopInsetAsHeight() {
        // An 80-pixel top safe inset, with one bounding rect 120 wide (100 to 220) and 80 high
        // along the top edge.
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(new DisplayCutout(
                Insets.of(0, 80, 0, 0), null, new Rect(100, 0, 220, 80), null, null)).build();
        // Planting the insets in the view root's mLastWindowInsets field makes the window report
        // this cutout without a device.
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets", insets);
        final List<String> answers = new ArrayList<>();
        NotchUtils notch = NotchUtils.getInstance();
        notch.init(activity, (isHasNotch, notchSeat, notchRect) -> answers.add(isHasNotch + " " + notchSeat + " " + notchRect));
        shadowOf(Looper.getMainLooper()).idle();
        // The rect list holds the single bounding rect; the seat is 0 here, as in the no-cutout
        // case.
        assertEquals("[true 0 [Rect(100, 0 - 220, 80)]]", answers.toString());
        assertEquals(80, notch.getNotchHeight());

        // With cutoutHeight cleared, the notch answers are still expected to report the cutout and
        // its 80-pixel top inset.
        notch.cutoutHeight = 0;
        assertEquals("{\"Notch\":true,\"Notch_rect\":\"[Rect(100, 0 - 220, 80)]\"}", notch.checkIsHasNotch());
        assertEquals(80, notch.getNotchHeight());
    }
}
