/*
 * Activity whose whole content view is a WebView showing pages named by extras in its launching
 * intent.
 */
package com.lanrevan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.PaymentInfo;

public class BlueADPayActivity extends Activity {
	private static final String TAG = "LanreVan";
	public WebView mWebView;
	
	PaymentInfo billing = new Billing(this,"",0,"");

	public static BlueADPayActivity instance = null;
	public String mLinePayUrl = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		setContentView(mWebView);
		
		// initView runs after this, so when both extras are set its loadUrl is the last request
		// and its page replaces the one from EXTRA_LINE_URL.
		loadLinePayUrl();
		initView();
		// Assigned only after both page loads have been requested, so code reading this static
		// field finds the WebView already in place.
		instance = this;
		
		Log.i(TAG, "webview");
	}

	private void loadLinePayUrl() {
		mLinePayUrl = this.getIntent().getExtras().getString(Config.EXTRA_LINE_URL);
		
		if (!TextUtils.isEmpty(mLinePayUrl)) {
			mWebView.loadUrl(mLinePayUrl);
		}
	}

	//初始化View
	public void initView() {
		String aUrl = this.getIntent().getStringExtra(Config.EXTRA_URL);
		
		mWebView.loadUrl(aUrl);
		mWebView.reload();
	}
	
}
