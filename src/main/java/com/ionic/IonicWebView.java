package com.ionic;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;

/**
 * The store's Ionic web app in a WebView: the stored {@code index} picks the page, 0 the earnings
 * page, 1 the insurance / query page.
 */
public class IonicWebView extends Activity {

	static final String[] PAGES = { "profit", "insur" };

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		int index = ApplicationTool.getInstance().spData.getIntValue("index", 0);
		webView.loadUrl(Config.getInstance(getApplicationContext()).mntserver + "mnt/czbbb/ionic/www/index.html#/"
				+ PAGES[index == 1 ? 1 : 0]);
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
