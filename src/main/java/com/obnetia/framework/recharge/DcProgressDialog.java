/*
 * Full-screen loading dialog built from a named style and layout, with an animated image that is
 * started in onCreate. Touching outside and the default cancel are both turned off. onKeyDown
 * handles Back itself: it cancels when allowCancel is true and otherwise swallows the key.
 */
package com.obnetia.framework.recharge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.ResourcesUtil;

/**
 * 自定义加载窗口
 */
public class DcProgressDialog extends Dialog {

	private int AniId = 0;
	private Handler handler = new Handler();
	/**
	 * Decides whether Back cancels the dialog, since setCancelable(false) disables the default
	 * handling.
	 */
	private boolean allowCancel = true;

	public DcProgressDialog(Context context) {
		super(context, ResourcesUtil.getStyleId(context,"PrileLor_ProgressDialog"));
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int ViewId = ResourcesUtil.getLayoutId(this.getContext(), "prilelor_layout_security_loading_v2");
		setContentView(ViewId);
		AniId = ResourcesUtil.getDrawableId(this.getContext(), "prilelor_security_loading");
		
		((AnimationDrawable) ((ImageView) findViewById(AniId)).getDrawable())
				.start();
		// Starts the animation again 50 ms after creation, in addition to the immediate start
		// above.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				((AnimationDrawable) ((ImageView) findViewById(AniId))
						.getDrawable()).start();
			}
		}, 50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (allowCancel) {
				DcLogUtil.i("APProgressDialog", "isAllowCancel=true");
				this.cancel();
				// Returns false after cancelling, so the key event is reported as unhandled.
				return false;
			} else {
				DcLogUtil.i("APProgressDialog", "isAllowCancel=false");
				// Consumes Back so the dialog stays on screen.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
