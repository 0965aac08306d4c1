/*
 * Shows the web page whose URL arrives in the "intent_key_url" extra, inside a WebView under a
 * title bar (shown when "intent_key_is_show_tile" is set, titled "intent_key_title" until the page
 * gives its own). JavaScript, DOM storage, zoom and overview mode are on, and the cache is
 * bypassed. The page reaches the app through the js.JsCallBack bridge. The bar's left view closes
 * the screen.
 */
package com.ym.ecpark.o2ostore.ui.common;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.helper.TitleBarHelper;
import com.ym.ecpark.o2ostore.js.JsCallBack;
import com.norvatro.ard.cactus.uiaf.BaseActivity;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        TitleBarHelper barHelper = new TitleBarHelper(viewHelper);
        // Only the left view of the title bar is used here.
        barHelper.getRightText().setVisibility(View.GONE);
        barHelper.setBarColor(R.color.white);
        barHelper.setTitleColor(R.color.main_blue);
        barHelper.setLeftClickListener(this);
        viewHelper.setVisible(R.id.title_bar_container, getIntent().getBooleanExtra("intent_key_is_show_tile", false));
        if (getIntent().getStringExtra("intent_key_title") != null) {
            barHelper.setTitle(getIntent().getStringExtra("intent_key_title"));
        }

        webView = (WebView) viewHelper.findView(R.id.webView);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
        webSettings.setDisplayZoomControls(true);//显示放大缩小
        webSettings.setLoadWithOverviewMode(true);//加载网页的时候,控制网页的大小
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//网页不加载缓存
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列式展示布局
        // The value is a percent; the page starts at 25% before overview mode and the wide
        // viewport apply.
        webView.setInitialScale(25);
        webSettings.setTextZoom(100);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null title leaves the previous bar title in place.
                if (title != null) {
                    barHelper.setTitle(title);
                }
            }
        });
        webView.addJavascriptInterface(new JsCallBack(this), JsCallBack.NAME);
        webView.loadUrl(getIntent().getStringExtra("intent_key_url"));
    }

    /** The page could not be loaded: shows the error view in its place. */
    public void showErrorView() {
        webView.setVisibility(View.GONE);
        viewHelper.setVisible(R.id.layoutWebEmpty, true);
    }

    @Override
    public void onClick(View v) {
        // The title bar's left view is the only view with this listener, so any click closes the
        // page.
        finish();
    }
}
