/*
 * Checks that DcProgressDialog, once shown, shows a frame animation with more than one frame that
 * is already running. It also checks that pressing Back both dismisses the dialog and notifies its
 * cancel listener.
 */
package com.obnetia.framework.recharge;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.openapi.SdkTestBase;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DcProgressDialogTest extends SdkTestBase {

    @Test
    public void showsItsAnimationAndBackCancels() {
        DcProgressDialog dialog = new DcProgressDialog(activity);
        // An AtomicBoolean is used because a lambda can only capture variables that are
        // effectively final.
        AtomicBoolean cancelled = new AtomicBoolean();
        dialog.setOnCancelListener(d -> cancelled.set(true));
        dialog.show();
        ImageView loading = dialog.findViewById(ResourcesUtil.getDrawableId(activity, "prilelor_security_loading"));
        AnimationDrawable animation = (AnimationDrawable) loading.getDrawable();
        // A single-frame animation would not visibly animate, so more than one frame is required.
        assertTrue(animation.getNumberOfFrames() > 1);
        assertTrue(animation.isRunning());

        // The Back key event is sent straight to onKeyDown instead of going through the window.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Runs the queued dismissal before the checks, so the dialog is closed and the cancel
        // listener has fired.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(cancelled.get());
    }
}
