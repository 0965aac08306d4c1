/*
 * Configures a WebView and routes its events to one WebViewListener: page start and finish,
 * progress, titles, errors, SSL problems, URL overrides and file picking. setupWebView must run
 * before pages load, since it installs the settings, a WebViewClient and a ChromeClient. A video
 * file request starts the camera with request code 1123 and keeps the page's ValueCallback in
 * filePathCallback. The host activity must forward onActivityResult here, which resolves the
 * returned Uri on a TaskManager task and answers through deliverResult or cancelFileChooser.
 * Alipay pages set a flag and the cashier URL is remembered so reloadAfterPay can return to it.
 */
package com.ym.ecpark.o2ostore.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.StringUtils;
import app.worker.BaseTask;
import app.worker.TaskManager;

import com.ym.ecpark.o2ostore.util.FileUriHelper;
import com.ym.ecpark.o2ostore.util.FileUtil;
import com.ym.ecpark.o2ostore.util.UriPathResolver;

import quataza.QuataZa;

import java.io.File;

public class WebViewHelper {

    public interface WebViewListener {

        void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error, int errorCode);

        /**
         * 提供给外部显示网页标题（标题中含有 http 时不回调）
         */
        void onReceivedTitle2(WebView view, String title);

        void onPageStart(WebView view, String url, Bitmap favicon);

        void onPageFinish(WebView view, String url);

        void onProgress(WebView view,int newProgress);

        /**
         * Return true when the listener has dealt with the error itself by calling proceed or
         * cancel on the handler; false makes the helper cancel the load.
         */
        boolean onSslError(WebView view, SslErrorHandler handler, SslError error);

        /**
         * 文件选取回调，交由外部回调处理
         * @return true 阻断默认的处理
         */
        boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> uriFilePathCallback, ValueCallback<Uri> filePathCallback, String... acceptType);



        /**
         * Return true to stop the WebView loading url; this is reached only for URLs other than
         * tel, alipay and the WeChat pay prefix.
         */
        boolean shouldOverrideUrl(WebView view, String url);

    }



    protected Activity activity;
    protected WebView webView;
    /**
     * Pending callback from the page's file input; it is cleared after each delivery so a second
     * result is never sent to it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    protected SwipeRefreshLayout refreshLayout = null;

    private WebViewListener listener = null;

    /**
     * 支付宝支付pending后重新刷新页面
     */
    private boolean alipayPending = false;
    /**
     * Last URL seen that contains the cashier desk path; reloadAfterPay loads it again.
     */
    private String cashierUrl;

    /**
     * The activity is kept for startActivityForResult and Uri resolution. A null WebView is
     * rejected right away because every method uses it.
     */
    public WebViewHelper(WebView webView, Activity activity) {
        this.activity = activity;
        this.webView = webView;
        if (webView == null) {
            throw new NullPointerException(" webView is null !!!");
        }
    }

    /**
     * 调用系统摄像头
     */
    private void openVideoCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra("android.intent.extras.CAMERA_FACING",
                    Camera.CameraInfo.CAMERA_FACING_BACK); // 调用后置摄像头
            // 1123 is the request code that ResultTask.stop checks to tell a camera capture apart
            // from other file picks.
            activity.startActivityForResult(intent, 1123);

        } catch (Exception e) {
            Toast.makeText(webView.getContext(), "打开摄像头失败!!!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Called when a page finishes or fails so a pull-to-refresh spinner stops; it does nothing
     * when no layout was set.
     */
    private void stopRefresh() {
        if (refreshLayout != null) {
            if (refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) {
                listener.onProgress(view,newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                // Titles containing "http", such as a bare URL, are not forwarded to the listener.
                if (!title.contains("http")) {
                    listener.onReceivedTitle2(view, title);
                }
            }
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            String acceptType = null;
            // Only the first accepted MIME type is used. A type containing "video" opens the back
            // camera here and keeps the callback for onActivityResult; any other type goes to the
            // listener, and true is returned when there is no listener.
            if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null &&
                    fileChooserParams.getAcceptTypes().length > 0) {
                acceptType = fileChooserParams.getAcceptTypes()[0];
            }
            boolean vidCapture = acceptType != null && acceptType.contains("video");
            if (vidCapture) {
                WebViewHelper.this.filePathCallback = filePathCallback;
                openVideoCamera();
                return true;
            }else{
                // 转交外部处理
                if (listener != null) {
                    return listener.onShowFileChooser2(webView, filePathCallback, null, acceptType);
                }
            }
            return true;
        }

    }

    /**
     * Applies all WebView settings and installs both clients; call it once before the first load,
     * since a later call replaces the clients.
     */
    @SuppressLint({"JavascriptInterface", "ObsoleteSdkInt"})
    public void setupWebView(String ua) {

        WebSettings settings = webView.getSettings();
        //设置支持javaScript
        settings.setJavaScriptEnabled(true);
        // Text zoom is fixed at 100% so the system font scale does not enlarge page text.
        settings.setTextZoom(100);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 缩放
        settings.setSupportZoom(true);
        //内置缩放控件
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // Without multiple windows, links that target a new window load in this same WebView.
        settings.setSupportMultipleWindows(false);
        // 缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);
        // H5
        settings.setAppCacheEnabled(true);
        // 设置可以使用localStorage
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // HTML5允许应用程序使用Geolocation API
        settings.setGeolocationEnabled(true);
        // 保存表单数据
        settings.setSaveFormData(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // 设置数据库缓存路径
        settings.setAppCachePath(webView.getContext().getDir("web_app_cache", 0).getPath());
        settings.setDatabasePath(webView.getContext().getDir("web_databases", 0).getPath());
        // 配置定位
        settings.setGeolocationDatabasePath(webView.getContext().getDir("geolocation", 0).getPath());
        // 插件功能允许加载自定义的插件 ( 例如，Flash )
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 提高渲染优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 不允许从file域访问其他来源的资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File URLs may not read other files or other origins, even though file access itself
            // is allowed above.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 11) {
            // Removes the interface that older WebViews register under this name, so pages cannot
            // reach it from JavaScript.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        // 配置UA
        if(StringUtils.isNotEmpty(ua)){
            // The extra text is appended to the default user agent, so the server sees the normal
            // WebView agent followed by ua.
            settings.setUserAgentString(settings.getUserAgentString()+ua);
        }
        //https 混合模式  加载 http的图片
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets HTTPS pages load some HTTP content such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置网络图片可以被加载
        settings.setBlockNetworkImage(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                stopRefresh();
                if (listener != null) {
                    listener.onPageFinish(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStart(view, url, favicon);
                }

                // Entering an Alipay render page marks a payment in progress, which reloadAfterPay
                // later checks.
                if (url.contains("render.alipay.com")) {
                    alipayPending = true;
                }
                if (url.contains("/wap/cashier/desk")) {
                    cashierUrl = url;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                stopRefresh();
                // This older callback reports to the listener only below API 23; on newer devices
                // the WebResourceRequest overload reports instead, so one error is not reported
                // twice.
                if (Build.VERSION.SDK_INT < 23) {
                    if (listener != null) {
                        listener.onReceivedError2(view, null, null, errorCode);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 优先交由外部处理，外部未处理时取消加载
                if (listener != null && listener.onSslError(view, handler, error)) {
                    return;
                }
                handler.cancel();
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                stopRefresh();
                if (Build.VERSION.SDK_INT >= 21) {
                    // Only main-frame failures are reported, so a failed image or script does not
                    // trigger the page error path. Below API 23 the error object gives no code, so
                    // -100 is passed instead.
                    if (listener != null && request.isForMainFrame()) {

                        if (Build.VERSION.SDK_INT >= 23) {
                            listener.onReceivedError2(view, request, error, error.getErrorCode());
                        } else {
                            listener.onReceivedError2(view, request, error, -100);
                        }
                    }
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself. tel links open the
                // dialer, and Alipay and WeChat pay links open those apps, with a toast if the
                // launch throws. Everything else is left to the listener, and loads normally when
                // there is none.
                boolean flag = false;
                QuataZa.debug("==> WebContainer loading url = " + url);
                if (url.startsWith("tel:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        webView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    flag = true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    // 支付宝客户端
                    try {
                        webView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        Toast.makeText(webView.getContext(), "打开支付宝失败!", Toast.LENGTH_SHORT).show();
                    }
                    flag = true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    // 微信支付
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        webView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(webView.getContext(), "打开微信失败!", Toast.LENGTH_SHORT).show();
                    }
                    flag = true;
                } else {
                    if (listener != null) {
                        flag = listener.shouldOverrideUrl(view, url);
                    }
                }
                return flag;
            }

        });

        webView.setWebChromeClient(new ChromeClient());
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // The pending file callback is cancelled when the result is not OK or no data came back.
        if(resultCode != Activity.RESULT_OK || data == null){
            this.cancelFileChooser();
            return;
        }

        Uri uri = data.getData();
        // The Uri is resolved on a TaskManager task; ResultTask does that work in stop() and then
        // removes itself.
        ResultTask task = new ResultTask(requestCode, uri);
        TaskManager.getInstance().acquireBasic(task, null);
    }



    /**
     * Wraps one Uri in the array form the WebView callback takes, or passes null for no file, then
     * clears the callback so it is answered once.
     */
    private void deliverResult(Uri uri) {
        Uri results[] = null;
        if (uri != null) {
            results = new Uri[]{uri};
        }

        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    private class ResultTask extends BaseTask {

        private int requestCode;
        private Uri uri;
        private String filePath;

       ResultTask(int requestCode, Uri uri){
            this.uri = uri;
            this.requestCode = requestCode;
        }

        @Override
        protected void start() {

        }

        @Override
        protected void stop() {
            // Camera results are passed on unchanged. For other picks the Uri is resolved to a
            // file path: with no path the original Uri is passed, an existing path is passed as a
            // file Uri, and a path that does not exist cancels the chooser.
            if(1123 == requestCode){
                deliverResult(uri);
            } else{
                if(TextUtils.isEmpty(filePath)){
                    try {
                        filePath = UriPathResolver.getFilePath(activity, uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if(TextUtils.isEmpty(filePath)){
                    deliverResult(uri);
                }else if(!TextUtils.isEmpty(filePath) && FileUtil.existsPath(filePath)){
                    Uri fileUri = FileUriHelper.toUri(new File(filePath));
                    deliverResult(fileUri);
                }else{
                    cancelFileChooser();
                }

            }

            // The task unregisters itself from TaskManager once the result has been handled.
            TaskManager.getInstance().stopTask(this);
        }

    }


    /**
     * Reloads the remembered cashier page once after an Alipay round trip and clears the flag, so
     * later calls do nothing until another Alipay page starts.
     */
    public void reloadAfterPay() {
        if (alipayPending) {
            alipayPending = false;
            webView.loadUrl(cashierUrl);
        }
    }

    public void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    /**
     * Answers the page with null so its file input sees the pick as cancelled, then clears the
     * callback.
     */
    public void cancelFileChooser() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    public void setOnWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }


}
