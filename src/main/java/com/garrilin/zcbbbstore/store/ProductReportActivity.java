/*
 * Shows a web page in a WebView under a title bar that the caller can rename or hide, with the
 * page URL taken from the launching intent. The activity registers itself in ApplicationTool's
 * shared activity list on create and takes itself out on destroy, so it is listed only while it is
 * alive.
 */
package com.garrilin.zcbbbstore.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.view.TitleBarView;
import com.ym.ecpark.o2ostore.R;

/**
 * A page of the store's web server in a WebView. Extras: {@code reportUrl} (the page; the store's
 * web home when absent), {@code titleName}, {@code hasTitleBar} (default true).
 */
public class ProductReportActivity extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_report);
		ApplicationTool.getInstance().activitis.add(this);
		TitleBarView title = (TitleBarView) findViewById(R.id.tbvProductReport_Title);
		String titleName = getIntent().getStringExtra("titleName");
		if (titleName != null)
			title.setTitleValue(titleName);
		// An absent extra reads as true, so the bar is hidden only when the caller passes false
		// explicitly.
		if (!getIntent().getBooleanExtra("hasTitleBar", true))
			title.setVisibility(View.GONE);
		String reportUrl = getIntent().getStringExtra("reportUrl");
		if (reportUrl == null)
			reportUrl = Config.getInstance(getApplicationContext()).mntserver + "mnt/czbbb/appIndex/www/index.html";
		webView = (WebView) findViewById(R.id.wvProductReport);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(reportUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
