/*
 * Shows a payment dialog that fills in the app name, role name and price, then loads a page in a
 * WebView that can call back into Java. Callers must first pass the payment parameters and page
 * address through the static setDcPayParam: onCreate copies the static parameter into the
 * instance, and setListener reads both values. The WebView starts with JavaScript on, no cache,
 * session cookies removed and history cleared, and a spinner stays visible until a page finishes.
 * The inner webplugin class is the page's JavaScript bridge, and its working methods post their UI
 * work to the main thread through JyslSDK.
 */
package com.obnetia.framework.recharge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.listener.DcOnItemClickListener;
import com.obnetia.framework.util.ResourcesUtil;
import com.obnetia.openapi.JyslSDK;

public class DcPayScanCodeDialog extends DcBaseActivity implements DcOnItemClickListener {

	private Activity mActivity;
	private TextView dc_Exit_Dlalog;
	private WebView dc_webview_view;
	private ProgressBar prilelor_scancode_load;
	private static DcPayParam mSPayParam;
	private DcPayParam mPayParam;
	private static String simgPath;
	private TextView prilelor_id_gamename;
	private TextView prilelor_id_price;
	private TextView prilelor_id_rolename;

	/**
	 * The context must be an Activity, because any other Context fails the cast.
	 */
	public DcPayScanCodeDialog(Context context) {
		super(context);
		mActivity = (Activity) context;

	}

	public DcPayScanCodeDialog(Context context, int Style) {
		super(context, Style);
		mActivity = (Activity) context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Takes a snapshot of the static parameter at creation, so a later setDcPayParam call does
		// not change a dialog that is already built.
		mPayParam = mSPayParam;
		initView();
	}

	protected void findViewById() {
		dc_Exit_Dlalog = this.findViewById(ResourcesUtil
				.getViewID(mActivity, "dc_Exit_Dlalog"));
		dc_webview_view = this.findViewById(ResourcesUtil
				.getViewID(mActivity, "dc_webview_view"));
		prilelor_scancode_load = this.findViewById(ResourcesUtil
				.getViewID(mActivity, "prilelor_scancode_load"));
		prilelor_id_gamename = this.findViewById(ResourcesUtil
				.getViewID(mActivity, "prilelor_id_gamename"));
		prilelor_id_price = this.findViewById(ResourcesUtil
				.getViewID(mActivity, "prilelor_id_price"));
		prilelor_id_rolename = this.findViewById(ResourcesUtil
				.getViewID(mActivity, "prilelor_id_rolename"));

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void loadViewLayout() {
		this.setContentView(ResourcesUtil.getLayoutId(mActivity,
				"prilelor_pay_scancode_dalog_v3"));

	}

	protected void setListener() {
		String appname = ResourcesUtil.getStringFormResouse(mActivity,
				"dcsdkapp_name");
		prilelor_id_gamename.setText(appname);
		// mPayParam must be non-null here, so setDcPayParam has to run before the dialog is shown.
		prilelor_id_rolename.setText(mPayParam.getRoleName());
		prilelor_id_price.setText(mPayParam.getPrice() + "");
		dc_webview_view.getSettings().setJavaScriptEnabled(true);
		dc_webview_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		dc_webview_view.addJavascriptInterface(new webplugin(),
				webplugin.ANDROIDJSPLUG);// 实现javascript调用到本地java方法
		dc_webview_view.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		dc_webview_view.getSettings().setLoadWithOverviewMode(true);
		CookieSyncManager.createInstance(mActivity);
		CookieSyncManager.getInstance().startSync();
		// Drops session cookies and clears cache and history, so each opening starts fresh from
		// simgPath.
		CookieManager.getInstance().removeSessionCookie();
		dc_webview_view.clearCache(true);
		dc_webview_view.clearHistory();
		dc_webview_view.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Measures the view with unspecified size, then swaps the spinner for the WebView
				// on the main thread. This runs after every finished page, including reloads.
				JyslSDK.getInstance().runOnMainThread(new Runnable() {

					@Override
					public void run() {
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						dc_webview_view.measure(w, h);
						prilelor_scancode_load.setVisibility(View.GONE);
						dc_webview_view.setVisibility(View.VISIBLE);
					}
				});

			}
		});
		dc_webview_view.loadUrl(simgPath);

		dc_Exit_Dlalog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DcPayScanCodeDialog.this.dismiss();
			}
		});

	}

	/**
	 * Both values are kept in static fields shared by all instances, so the most recent call wins.
	 */
	public static void setDcPayParam(DcPayParam param, String imgPath) {
		mSPayParam = param;
		simgPath = imgPath;
	}

	public static DcPayParam getsDcPayParam() {
		return mSPayParam;
	}

	protected void initView() {
		// The layout must be set before views are looked up, and views must be found before
		// setListener uses them; otherwise the lookups return null.
		loadViewLayout();
		findViewById();
		setListener();

	}

	@Override
	public void onClick(String channelId, int pos) {

	}

	public class webplugin {
		public final static String ANDROIDJSPLUG = "webplugin";

		@JavascriptInterface
		public void closeweb() {
			JyslSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					DcPayScanCodeDialog.this.dismiss();
				}
			});
		}

		@JavascriptInterface
		public void refresh() {
			JyslSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					dc_webview_view.reload();
				}
			});
		}

		@JavascriptInterface
		public void back() {
			JyslSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Goes back only when there is history; if an exception is thrown, the
						// dialog is dismissed instead.
						if (dc_webview_view.canGoBack()) {
							dc_webview_view.goBack();
						}
					} catch (Exception e) {
						DcPayScanCodeDialog.this.dismiss();
						e.printStackTrace();
					}
				}
			});
		}

		@JavascriptInterface
		public void opengift(String url) {

		}

		@JavascriptInterface
		public void openkefuonline(String url) {

		}

		@JavascriptInterface
		public void callphone(String phone) {
			// The string is parsed as a URI exactly as given and opens the dialer.
			// FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an Activity.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse(phone));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}

		@JavascriptInterface
		public void paySuccess() {

		}

		@JavascriptInterface
		public void payFail() {

		}

		@JavascriptInterface
		public void backGame() {

		}

		@JavascriptInterface
		public void errorBackGame() {

		}

		@JavascriptInterface
		public void copy(String str) {
			// Any failure, such as a missing clipboard service, is swallowed, so the page gets no
			// error.
			try {
				ClipboardManager cm = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(str);
			} catch (Exception e) {

			}
		}
	}
}
