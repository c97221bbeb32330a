/*
 * A spinner dialog whose theme and layout are looked up by name. setMessage changes the loading
 * text inside that layout.
 */
package com.prilelor.gameapi.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obnetia.framework.util.ResourcesUtil;

/**
 * A small spinner with a message, shown while the SDK waits.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        // If no style with that name exists, the id is 0, and Dialog then falls back to the
        // default dialog theme.
        super(context, ResourcesUtil.getStyleId(context, "PrileLor_ProgressDialog"));
        setContentView(ResourcesUtil.getLayoutId(context, "prilelor_progress_dialog_v2"));
        // Only touches outside the dialog are ignored; the dialog stays cancelable, so Back still
        // closes it.
        setCanceledOnTouchOutside(false);
    }

    public static ProgressDialog createDialog(Context context) {
        return new ProgressDialog(context);
    }

    /**
     * Finds the text view in the content set by the constructor; if the id is missing,
     * findViewById returns null and this throws NullPointerException.
     */
    public void setMessage(String message) {
        ((TextView) findViewById(ResourcesUtil.getViewID(getContext(), "loading_tv"))).setText(message);
    }
}
