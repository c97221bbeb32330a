package com.obnetia.framework.util;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.obnetia.openapi.SdkTestBase;

import org.junit.Test;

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
        notch.init(activity, (isHasNotch, notchSeat, notchRect) ->
                answers.add(isHasNotch + " " + notchSeat + " " + notchRect + " " + (Looper.myLooper() == Looper.getMainLooper())));
        assertTrue("answers later, on the UI thread", answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[false 0 null true]", answers.toString());

        assertEquals("{\"Notch\":false,\"Notch_rect\":\"\"}", notch.checkIsHasNotch());
        assertEquals(0, notch.getNotchHeight());

        notch.fullView(activity);
        View decor = activity.getWindow().getDecorView();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        assertEquals(flags, decor.getSystemUiVisibility() & flags);
        assertTrue(notch.getScreenViewHeight() > 0);
        assertEquals(decor.getHeight(), notch.getScreenViewHeight());
    }
}
