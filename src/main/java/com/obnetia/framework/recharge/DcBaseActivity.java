package com.obnetia.framework.recharge;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the SDK's dialogs; keeps the Context they were made with.
 */
public class DcBaseActivity extends Dialog {
    /**
     * Kept as passed in, because Dialog.getContext() can return a themed wrapper instead.
     */
    protected Context mContext;

    public DcBaseActivity(Context context) {
        super(context);
        mContext = context;
    }

    public DcBaseActivity(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
}
