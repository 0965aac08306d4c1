/*
 * Shows the store's home page in a WebView and lets page scripts call into the app through the
 * bridge name "czbbb": opening screens, scanning QR codes, reading number plates, showing or
 * hiding the title bar and refreshing badge counts. The session cookie held by ApplicationTool is
 * copied into the WebView cookie store before each load. When there is no cookie, or the page
 * redirects to login.jsp, reload logs in again on a background thread and posts the outcome to the
 * handler. Worker threads fetch counts and version data and post them to the handler, which runs
 * on the main thread and writes badge numbers back into the page. After a successful login the
 * version check runs, which can lead to update dialogs, a storage permission request and the
 * download service.
 */
package com.garrilin.zcbbbstore.store;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jc.pay.model.BalanceBillSubject;
import com.jc.pay.ui.JcPayActivity;
import com.jc.pay.ui.PayMainActivity;
import com.alibaba.fastjson.JSON;
import com.garrilin.zcbbbstore.ApplicationTool;
import com.garrilin.zcbbbstore.Config;
import com.garrilin.zcbbbstore.SpData;
import com.garrilin.zcbbbstore.dbhelper.DBDao;
import com.garrilin.zcbbbstore.model.HttpResult;
import com.garrilin.zcbbbstore.model.StoreCarInform;
import com.garrilin.zcbbbstore.model.StoreInfo;
import com.garrilin.zcbbbstore.model.UserCardInfo2d;
import com.garrilin.zcbbbstore.model.VersionInfo;
import com.garrilin.zcbbbstore.qrcode.activity.CaptureActivity;
import com.garrilin.zcbbbstore.service.BizLogic;
import com.garrilin.zcbbbstore.util.HlpUtils;
import com.garrilin.zcbbbstore.util.ImageUtil;
import com.garrilin.zcbbbstore.util.TLog;
import com.garrilin.zcbbbstore.util.Utils;
import com.garrilin.zcbbbstore.util.dialog.CustomDialog;
import com.garrilin.zcbbbstore.util.dowload.DownloadService;
import com.garrilin.zcbbbstore.util.dowload.VersionUtils;
import com.garrilin.zcbbbstore.view.BadgeView;
import com.torderel.cashbox.minisdk.CashboxProxy;
import com.ionic.IonicWebView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.dalbelia.plateid.MemoryCameraActivity;
import com.ym.ecpark.o2ostore.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/***
 * 开创工作首页
 */

public class MainNewActivity extends FragmentActivity implements
        View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Set by versionJudge: true when the newer version must be installed, false when the update is
     * optional. Being static, it is not tied to this activity instance.
     */
    public static boolean isShowDialog = false;
    private static final String TAG = null;
    /**
     * Field id that the page passed to ocr(). onActivityResult sends it back together with the
     * recognized plate. Only one request is tracked, so a second ocr() call before the result
     * arrives replaces the first id.
     */
    String ocrFieldId;
    RelativeLayout precontract_relativelayout, documentsTaken_relativelayout,
            idleBusy_relativelayout, seekAdviceFrom_relativelayout;

    ImageView refresh_button;

    ImageView scan_button;

    TextView leftShopName_textview;

    StoreInfo store;

    DBDao db;

    /**
     * Shared loading dialog. reload creates it if it is null, updateNewVersion replaces it,
     * loadUrlWithCookie shows it when asked, and the web client dismisses it when a page finishes
     * or fails. It stays null until reload or updateNewVersion runs.
     */
    Dialog progressDialog;
    Dialog progressDialog_getData;

    /**
     * Message codes (`what` values) for the handler. Each code must differ from every other code
     * the switch tests, or two cases would match the same message.
     */
    public final int GETDATAOK = 5342;
    public final int GETDATAFAIL = 0X4D8;

    /**
     * The OK message carries the VersionInfo in msg.obj. The error message carries nothing and
     * only closes the loading dialog.
     */
    final int msgGetNewVersionOk = 0x32c9;
    final int msgGetNewVersionError = 0x32ca;
    VersionInfo vi;

    final int msgGetProductInfosAvailableMapOk = 0x32cd;
    final int msgGetProductInfosAvailableMapError = 0x32ce;

    /**
     * Posted by the three count fetches when they catch an IOException; the handler shows a
     * network toast.
     */
    final int msgIOerror = 0x01f8;
    final int msgGetReservationInfoCount4StoreOK = 0x05dd;
    final int msgGetReservationInfoCount4StoreError = 0x05de;
    final int msgGetProductNewCountOK = 0x05df;
    final int msgGetProductNewCountError = 0x05e0;

    /**
     * Taken when the instance is built. toSetting pushes setting fragments onto its back stack,
     * and onBackPressed pops them before it leaves the screen.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Written by the worker thread in GetProductInfosAvailableMap4Store before it posts
     * msgGetProductInfosAvailableMapOk. The handler reads it on the main thread after that message
     * arrives.
     */
    StoreCarInform carInform;
    /**
     * Created on first need in setCookie, the first time a session cookie is present.
     */
    CookieSyncManager cookieSyncManager;

    boolean isUpdate = true;

    private WebView webView;

    WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * Counts redirects to login.jsp caught by HelloWebViewClient. Nothing in this class resets it,
     * so the count runs for the whole life of the activity. The sixth redirect (count 6 > 5) posts
     * msgLoginFail instead of logging in again.
     */
    int retryTimes = 0;

    /**
     * Posted by the login callback that reload runs on its worker thread.
     */
    final int msgLoginOk = 1010;
    final int msgLoginFail = 1011;

    /**
     * Built on the main thread while the activity is constructed, so its cases run on the UI
     * thread. Worker threads and login callbacks post here instead of touching views themselves.
     * dispatchMessage calls super first and then switches on msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case msgIOerror:
                Utils.showToast(MainNewActivity.this, "网络异常");
                break;
            // Login succeeded: reload the home page with the new cookie and no dialog, and show
            // the WebView again, which was hidden while login.jsp was on screen.
            case msgLoginOk:
                loadUrlWithCookie(homeUrl, false);
                webView.setVisibility(View.VISIBLE);
                // The dialog must be dismissed before updateNewVersion, because that method puts a
                // new dialog into progressDialog and the old one would stay on screen with nothing
                // left to close it.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                updateNewVersion();
                break;
            case msgLoginFail:
                // hide() keeps the dialog object, so a later reload can show it again through its
                // isShowing check.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.hide();
                }
                HlpUtils.showToast(getApplicationContext(), "无法访问系统,请稍后再试");
                break;
            case GETDATAOK:
                progressDialog_getData.dismiss();
                break;

            case GETDATAFAIL:
                progressDialog_getData.dismiss();
                HttpResult hr1240 = (HttpResult) msg.obj;
                Utils.showToast(MainNewActivity.this, hr1240.getMsg());
                break;
            case msgGetNewVersionOk:
                progressDialog.dismiss();
                vi = (VersionInfo) msg.obj;
                // Integer.parseInt throws NumberFormatException if the version code is not a
                // decimal integer. isShow is false here, so nothing is shown when the app is
                // already current. Example: remote code 37 against installed 36 leads to an update
                // dialog.
                int verCdoe = Integer.parseInt(vi.getVerCode());
                versionJudge(verCdoe, false, vi.isForceUpdate(),
                        "平台更新“\n    增加优化部分功能");
                break;
            case msgGetNewVersionError:
                progressDialog.dismiss();
                break;
            case msgGetProductInfosAvailableMapOk:
                // carInform was filled by the worker thread just before it posted this message, so
                // the total count reflects that fetch.
                if (carInform != null)
                setJSBadge("infoRemind",carInform.getTotalCount());
                break;

            case msgGetProductInfosAvailableMapError:
                Utils.showToast(MainNewActivity.this, "" + msg.obj);
                break;
            case msgGetProductNewCountOK:
                // msg.obj is the HttpResult data and is cast to Integer; a non-integer payload
                // would throw ClassCastException here.
                if (msg.obj != null) {
                    setJSBadge("orderListView",(Integer)msg.obj);
                }
                break;
            case msgGetReservationInfoCount4StoreOK:
                // Same cast as above. The count becomes the "bookOrder" badge in the page.
                if (msg.obj != null) {
                    setJSBadge("bookOrder",(Integer)msg.obj);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * On any broadcast delivered to it, counts the unread consultations again and updates the page
     * badge.
     */
    private BroadcastReceiver NewConsultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getUnread();// 接收到消息
        }
    };

    /**
     * exit() sends ACTION_EXIT with the extra CMD=CMD_STOP_SERVICE. Only receivers that hold
     * PERM_PRIVATE can receive it.
     */
    public static final String ACTION_EXIT = "com.garrilin.zcbbbstore.store.MainActivity.ACTION_EXIT";
    public static final String PERM_PRIVATE = "com.garrilin.zcbbbstore.store.PRIVATE";

    public MainNewActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and above, the status and navigation bars become translucent. The tint
            // manager below then paints the status bar area in main_blue so the content does not
            // show through.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus();
        }
        setContentView(R.layout.main_new);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_blue);
        // Registers this activity in the application's activity list; onDestroy removes it again.
        ApplicationTool.getInstance().activitis.add(this);
        // homeUrl must be set before initView, because initWebView loads it straight away.
        homeUrl = Config.getInstance(getApplicationContext()).mntserver + "mnt/czbbb/appIndex/www/index.html";
        // The display size, dpi and density are only logged.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        String strPM = "手机屏幕分辨率为:" + dm.widthPixels + "* " + dm.heightPixels;
        Log.i("biao", strPM);
        int densityDpi = dm.densityDpi;
        Log.i("biao", "dpi为：" + densityDpi);
        float density = dm.density;
        Log.i("biao", "屏幕密度为：" + density);
        // Order matters: initWebVieww registers the bridge and settings first. initView then calls
        // initWebView, which installs the final client and loads the page. getStoreInfo needs
        // scan_button, which initView assigns.
        initWebVieww();
        initView();
        getStoreInfo();
    }


    private void fixDirPath() {
        // Makes sure the directory returned by ImageUtil.getDirPath exists, creating any missing
        // parent directories as well.
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();//创建文件夹
        }
    }

    private void initWebView() {
        // Runs after initWebVieww, so the client set here replaces the plain HelloWebViewClient
        // set there. Its tel: check comes first, which opens the dialer with ACTION_VIEW. The
        // ACTION_CALL branch in HelloWebViewClient is therefore not reached through this client.
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //是否在WebView中支持放大/缩小
        webSettings.setSupportZoom(true);
        //是否使用内置的缩放控制
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        //是否显示缩放按钮，setBuiltInZoomControls设置为true的情况下有效
        webSettings.setDisplayZoomControls(false);
        //设置此属性，可任意比例缩放。true适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        //设置是否使用WebView推荐的窗口
        webSettings.setUseWideViewPort(true);
        //控制html页面缩放的功能关键代码
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // DOM storage lets page scripts use localStorage and sessionStorage.
        webView.getSettings().setDomStorageEnabled(true);
        // Set cache size to 8 mb
        // webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8); (removed in API 33)

        // Enable Application Caching
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        // webView.getSettings().setAppCachePath(appCachePath); (removed in API 33)
        webView.getSettings().setAllowFileAccess(true);
        // webView.getSettings().setAppCacheEnabled(true); (removed in API 33)

        webView.setWebViewClient(new HelloWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        String url = homeUrl;
        // Loads without the loading dialog. If no session cookie is held, setCookie starts a
        // background login, and the page reloads when msgLoginOk arrives.
        loadUrlWithCookie(url, false);
    }

    /**
     * onActivityResult uses this code to tell a plate-reading result apart from a QR scan
     * (requestCodeScanQR = 1001).
     */
    private static final int requestCodeOcr = 1002;

    @JavascriptInterface
    public void ocr(String ocrFieldId) {
        // Bridge calls arrive on a WebView thread, not the main thread. The field id is stored
        // first, and the permission check and activity start are moved to the UI thread.
        Log.e("ocrFieldId", ocrFieldId);
        this.ocrFieldId = ocrFieldId;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ininCar();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Plate reading needs both CAMERA and READ_PHONE_STATE. Whichever grant arrives, the code
        // checks the other permission and asks for it if it is missing. The camera activity starts
        // only once both are held. Only grantResults[0] is read because each request asks for a
        // single permission; an empty array, as after a cancelled request, counts as denied.
        switch (requestCode) {
            case CAMERA_OK:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    //用户同意使用camera
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                            != PackageManager.PERMISSION_GRANTED) {
                        //被拒绝
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_OK);
                    } else {
                        //同意
                        Intent cameraintent = new Intent(MainNewActivity.this, MemoryCameraActivity.class);
                        cameraintent.putExtra("camera", true);
                        startActivityForResult(cameraintent,requestCodeOcr);
                    }
                } else {
                    // Permission denied
                    Toast.makeText(this, "请手动打开相机和电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case READ_PHONE_STATE_OK:
                //readPhoneState申请权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        //被拒绝
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_OK);
                    } else {
                        //同意
                        Intent cameraintent = new Intent(MainNewActivity.this, MemoryCameraActivity.class);
                        cameraintent.putExtra("camera", true);
                        startActivityForResult(cameraintent,requestCodeOcr);
                    }
                } else {
                    // Permission denied
                    Toast.makeText(this, "请手动打开相机和电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case READ_EXTERNAL_STORAGE_OK:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // vi was set by the msgGetNewVersionOk case before any update dialog could
                    // appear. If access is granted for a forced update, a blocking dialog is shown
                    // first and then the download starts.
                    if (vi.isForceUpdate()) {
                        qiangzhi(null);
                    }
                    //同意使用SD卡读取
                    startService(new Intent(this, DownloadService.class));
                } else {
                    // If access is denied for a forced update, the blocking dialog shows the
                    // message and no download starts. The dialog cannot be cancelled, so the
                    // screen stays locked.
                    if (vi.isForceUpdate()) {
                        qiangzhi("当前是强制更新模式,\n\n请手动打开SD存储权限");
                    }
                    // Permission denied
                    Toast.makeText(this, "请手动打开SD存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    //扫车牌
    private void ininCar() {
        // From API 23, both permissions are checked at run time. If both are held, the camera
        // starts at once. Otherwise CAMERA is requested first, or READ_PHONE_STATE when only that
        // one is missing, and onRequestPermissionsResult continues the chain. Below API 23,
        // permissions are granted at install, so the camera starts directly.
        if (Build.VERSION.SDK_INT >= 23) {
            //判断相机权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                /**
                 * 都通过了，直接跳转。
                 */
                Intent cameraintent = new Intent(MainNewActivity.this, MemoryCameraActivity.class);
                cameraintent.putExtra("camera", true);
                startActivityForResult(cameraintent,requestCodeOcr);

            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_OK);
                //CAMERA_OK是与回调函数相关的常量
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainNewActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        READ_PHONE_STATE_OK);
            }
        } else {
            Intent cameraintent = new Intent(MainNewActivity.this, MemoryCameraActivity.class);
            cameraintent.putExtra("camera", true);
            startActivityForResult(cameraintent,requestCodeOcr);
        }
    }
    /**
     * =================js调原生事件===============
     */

    private void isSaoChePai(String str) {
        // "saoChepai" starts the plate camera; "saoCode" and any other value do nothing. str must
        // not be null, because str.equals would throw.
        Log.e("isSaoChePai", str);
        if (str.equals("saoChepai")) {
            Intent cameraintent = new Intent(MainNewActivity.this, MemoryCameraActivity.class);
            cameraintent.putExtra("camera", true);
            startActivityForResult(cameraintent,requestCodeOcr);
        } else if (str.equals("saoCode")){
        }
    }

    //轻松付
    @JavascriptInterface
    public void toPay(String id) {
        // The id argument is not used. The pay screen gets a BalanceBillSubject named 轻松付 with
        // bill type 0.
        BalanceBillSubject bbs = new BalanceBillSubject();
        bbs.setBillSubjectName("轻松付");
        bbs.setBillType(0);
        Intent it = new Intent(this, JcPayActivity.class);
        it.putExtra("balanceBillSubject", bbs);
        startActivity(it);
    }
    //交易中心
    @JavascriptInterface
    public void toMainPay(String id) {
        Intent it = new Intent(this, PayMainActivity.class);
        startActivity(it);
    }
    //检查设备
    @JavascriptInterface
    public int isPayDevice() {
        // Returns an int for the page: 1 when getBoxSn gives a non-empty value other than the text
        // "false", and 0 otherwise. Example: "false" gives 0.
        String boxSn = CashboxProxy.getBoxSn(MainNewActivity.this);
        return !HlpUtils.isEmpty(boxSn) && !"false".equals(boxSn) ? 1 : 0;
    }
    //跳转保险或查询
    @JavascriptInterface
    public void toInsur() {
        // Stores index 1 in the application's SpData and reads it back; IonicWebView starts only
        // if the read returns 1. toProfit stores 0 before it starts the same activity.
        SpData sp = ApplicationTool.getInstance().spData;
        sp.setintValue("index", 1);
        int test = sp.getIntValue("index",-1);
        if (test == 1){
            Intent it = new Intent();
            it.setClass(this, IonicWebView.class);
            startActivity(it);
        }

    }
    //跳转收益
    @JavascriptInterface
    public void toProfit() {
        // Same flow as toInsur, but with index 0.
        SpData sp = ApplicationTool.getInstance().spData;
        sp.setintValue("index", 0);
        int test = sp.getIntValue("index", -1);
        if (test ==0){
            Intent it = new Intent();
            it.setClass(this, IonicWebView.class);
            startActivity(it);
        }
    }
    //是否隐藏标题栏
    @JavascriptInterface
    public void isHideTitleBar(boolean lean){
        // The view is looked up on the bridge thread, and its visibility is changed on the UI
        // thread. true hides the bar (GONE), false shows it.
        LinearLayout lyMainNew_Titlebar = (LinearLayout) findViewById(R.id.lyMainNew_Titlebar);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lean){
                    lyMainNew_Titlebar.setVisibility(View.GONE);
                }else{
                    lyMainNew_Titlebar.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    //查看标题栏
    @JavascriptInterface
    public int isVisibility(){
        // Maps the title bar's visibility to VISIBLE → 1, INVISIBLE → 0 and GONE → -1.
        int i = -1;
        LinearLayout tilterBar = (LinearLayout) findViewById(R.id.lyMainNew_Titlebar);
        int isBar = tilterBar.getVisibility();
        if (isBar == View.VISIBLE){
            i = 1;
        }else if (isBar == View.INVISIBLE){
            i = 0;
        }else if(isBar == View.GONE){
            i = -1;
        }
        return i;
    }
    @JavascriptInterface
    public int isVisibility(boolean lean){
        // Shows the bar for true and removes it (GONE) for false on the UI thread. The return
        // value is 0 in both cases: true gives VISIBLE, which maps to 0, and false gives GONE,
        // which matches neither branch, so the starting 0 is kept.
        int i = 0;
        LinearLayout tilterBar = (LinearLayout) findViewById(R.id.lyMainNew_Titlebar);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lean){
                    tilterBar.setVisibility(View.VISIBLE);
                }else {
                    tilterBar.setVisibility(View.GONE);
                }
            }
        });
        int isBar = lean ? View.VISIBLE : View.GONE;
        if (isBar == View.VISIBLE){
            i = 0;
        }else if (isBar == View.INVISIBLE){
            i = 4;
        }
        return i;
    }
    public int getStatusBarHeight() {
        // Looks up the platform dimension "status_bar_height" by name. getIdentifier returns 0
        // when no such resource exists, and the height is then 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @JavascriptInterface
    public void openLeftMenu() {
        // Does the same as the menu button: opens the left menu with the current store and user
        // info.
        Intent it = new Intent(this, LeftMenuActivity.class);
        it.putExtra("storeInfo", store);
        it.putExtra("storeUserInfo", ApplicationTool.getInstance().userInfo);
        startActivity(it);
    }

    public void openSearch(){
        // Opens the receive-car page in ProductReportActivity without a title bar; toReceptionCar
        // builds the same intent.
        Intent intent = new Intent(this, ProductReportActivity.class);
        String reportUrl = Config.getInstance(getApplicationContext()).mntserver +
                "czbbb/order/receiveCarView.jsp";
        String titleName = "接车";
        intent.putExtra("reportUrl", reportUrl);
        intent.putExtra("titleName", titleName);
        intent.putExtra("hasTitleBar", false);
        startActivity(intent);
    }

    @JavascriptInterface
    public void openCamera(){
        // Starts the QR scanner under requestCodeScanQR; onActivityResult handles the code it
        // returns.
        doScan();
    }

    /**
     * Assigned in onCreate from the configured mntserver prefix.
     */
    String homeUrl = null;

    private void loadUrlWithCookie(String url4Load, boolean i) {
        // When i is true (the refresh button), the loading dialog is shown if it exists;
        // onPageFinished or onReceivedError closes it. The cookie is set before loadUrl, so the
        // very first request carries it.
        if (i && progressDialog != null) {
            progressDialog.show();
        }
        setCookie(url4Load);
        webView.loadUrl(url4Load);
    }

    private void setCookie(String url4Load) {

        // Builds "name=value; domain=D;path=/mnt" from the session cookie. Example: name SID,
        // value v1, domain D gives "SID=v1; domain=D;path=/mnt". Old session cookies are removed
        // first, then the new cookie is stored for the URL and synced to the WebView.
        Cookie sessionCookie = ApplicationTool.getInstance().mntCookie;
        if (sessionCookie != null) {
            if (cookieSyncManager == null) {
                cookieSyncManager = CookieSyncManager.createInstance(this);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = sessionCookie.getName() + "="
                    + sessionCookie.getValue() + "; domain="
                    + sessionCookie.getDomain() + ";path="
                    + "/mnt";
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();// 移除
            cookieManager.setCookie(url4Load, cookieString);
            cookieSyncManager.sync();
        } else {
            // With no cookie, a background login starts. The URL is still loaded by the caller,
            // and msgLoginOk loads the home page again once login succeeds.
            reload();
        }
    }

    private void reload() {
        // Creates the dialog on first use and shows it only if it is not already showing. The
        // login itself runs on a worker thread, and its callbacks only post messages, because the
        // UI changes have to happen on the main thread.
        if (progressDialog == null) {
            progressDialog = Utils.createLoadingDialog(this, "正在加载...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BizLogic bl = new BizLogic(getApplicationContext());
                // Uses the user id and password kept in ApplicationTool from the earlier login.
                String userName = ApplicationTool.getInstance().loginUserId;
                String password = ApplicationTool.getInstance().LoginPassword;
                bl.mntlogin(userName, password, new BizLogic.LoginResult() {
                    @Override
                    public void loginOk() {
                        handler.obtainMessage(msgLoginOk).sendToTarget();
                    }

                    @Override
                    public void loginFail() {
                        handler.obtainMessage(msgLoginFail).sendToTarget();
                    }
                }, 0);
            }
        }).start();
    }

    private void gotoLogin() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @JavascriptInterface
    public void refreshInformTip() {
        // Called from the page on a bridge thread. getUnread reads the local database on this
        // thread and then moves to the UI thread. The other three start their own worker threads,
        // and each result reaches the page through the handler on its own.
        getUnread();
        getReservationInfoCount4Store();
        GetProductInfosAvailableMap4Store();
        getProductNewCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 数量大于0时显示角标，否则隐藏
     */

    private void setCount(int i, BadgeView count) {
        // A positive count shows a red badge with white text of size 10, position 2 and margin
        // (25, 0). A count of zero or less hides the badge.
        long consultMessageNum = i;
        if (consultMessageNum > 0) {
            count.setText("" + consultMessageNum);
            count.setBadgePosition(2);
            count.setTextColor(Color.WHITE);
            count.setBadgeBackgroundColor(Color.RED);
            count.setTextSize(10);
            count.setBadgeMargin(25, 0);
            count.show();
        } else {
            count.hide();
        }
    }

    private void setProdutOrderNewCount(int count,
                                        BadgeView badgeView) {
        // Uses the same styling rules as setCount, but takes the count as an int directly.
        if (count > 0) {
            badgeView.setText("" + count);
            badgeView.setBadgePosition(2);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBadgeBackgroundColor(Color.RED);
            badgeView.setTextSize(10);
            badgeView.setBadgeMargin(25, 0);
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    private void getUnread(){
        // Counts the rows for the current user's store id. db is created in initView, and userInfo
        // must not be null; exit() sets it to null. The long is cast to int for setJSBadge, so
        // counts above Integer.MAX_VALUE would wrap. The badge is set on the UI thread because
        // this method is also called from the receiver and from bridge threads.
        final long consultMessageNum = db.getAllCount(ApplicationTool
                .getInstance().userInfo.getStoreId());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    setJSBadge("customAdvice",(int)consultMessageNum);
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebVieww() {
        // Sets the chrome client, a plain HelloWebViewClient (which initWebView replaces later),
        // JavaScript and zoom settings. It then exposes this activity as "czbbb", so that page
        // scripts can call its @JavascriptInterface methods.
        webView = (WebView) findViewById(R.id.webView);
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webView.setWebChromeClient(wvcc);
        HelloWebViewClient client = new HelloWebViewClient();
        webView.setWebViewClient(client);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
        webSettings.setSupportZoom(true); // 设置是否在WebView中支持放大/缩小
        webSettings.setBuiltInZoomControls(true);// 是否使用内置的缩放控制
        webSettings.setUseWideViewPort(true); // 设置是否使用WebView推荐的窗口
        webSettings.setLoadWithOverviewMode(true);// 设置此属性，可任意比例缩放。true适应屏幕
        webSettings.setUseWideViewPort(true);

        // Registered before any page loads; initWebView's first loadUrl comes after this call, so
        // the first page already sees the object.
        webView.addJavascriptInterface(this, "czbbb");

    }

    private void initView() {
        // Loads the home page through initWebView before any views are wired. db is created
        // further down, so getUnread only works after initView has run.
        initWebView();
        LinearLayout addImage = (LinearLayout) findViewById(R.id.rl_right_img);
        addImage.setVisibility(View.VISIBLE);

        refresh_button = (ImageView) findViewById(R.id.mainBar_refresh_button);
        refresh_button.setOnClickListener(this);

        TextView reception_textview = (TextView) findViewById(R.id.orderList_textView);
        db = new DBDao(this);

        // 创建菜单监听点击
        ImageView menubutton = (ImageView) findViewById(R.id.mainBar_menu_button);
        // 点击事件 打开左侧菜单
        menubutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // store is filled by getStoreInfo after initView returns. The button can only be
                // tapped later, so store is set by then.
                Intent it = new Intent(MainNewActivity.this,
                        LeftMenuActivity.class);
                it.putExtra("storeInfo", store);
                it.putExtra("storeUserInfo", ApplicationTool.getInstance().userInfo);
                startActivity(it);
            }
        });

        scan_button = (ImageView) findViewById(R.id.mainBar_scan_button);
        // getStoreInfo hides this button and may remove this listener.
        scan_button.setOnClickListener(this);
    }

    private void toMemberConsumption() {
        // ProductReportActivity receives reportUrl, titleName and hasTitleBar=false; the other
        // report screens in this class build the same three extras.
        Intent intent = new Intent(this, ProductReportActivity.class);
        String reportUrl = Config.getInstance(getApplicationContext()).mntserver +
                "czbbb/member-m/storeMember.jsp";
        String titleName = "会员信息";
        intent.putExtra("reportUrl", reportUrl);
        intent.putExtra("titleName", titleName);
        intent.putExtra("hasTitleBar", false);
        startActivity(intent);

    }

    private void to() {
        Intent it = new Intent(this, ReceiveCarQueryActivity.class);
        startActivity(it);
    }

    private void toMemberCard() {
        // Opens the card page only when userInfo.hasRight(4) is true; otherwise it shows a toast.
        // The user info is read through getApplication() here.
        if (((ApplicationTool) getApplication()).userInfo
                .hasRight(4)) {
            Intent intent = new Intent(this, ProductReportActivity.class);
            String reportUrl = Config.getInstance(getApplicationContext()).mntserver
                    + "czbbb/member-m/createStoreMember.jsp";
            String titleName = "会员开卡";// 如果要用字符串资源，这里就用getString
            intent.putExtra("reportUrl", reportUrl);
            intent.putExtra("titleName", titleName);
            intent.putExtra("hasTitleBar", false);
            startActivity(intent);
        } else {
            HlpUtils.showToast(getApplicationContext(), "你没权开卡");

        }
    }

    private void toDocumentsTaken() {
        Intent it = new Intent(this, CarQueryInfoActivity.class);
        startActivity(it);
    }

    @JavascriptInterface
    public void toReservate() {
    //  在线预约
        Intent it = new Intent(this, ReservationActivity.class);
        startActivity(it);
    }

    public void getReservationInfoCount4Store() {
        // Runs the request on a worker thread, sending "1214" with storeId set to an empty string.
        // When ret is 1, the data goes to the handler and becomes the "bookOrder" badge. The error
        // message has no case in the handler's switch, so it ends in default and nothing is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("storeId", "");
                    HttpResult hr = ApplicationTool.getInstance().bl
                            .GetOrderResultMap(data, "1214");
                    if (hr.getRet() == 1) {
                        handler.obtainMessage(msgGetReservationInfoCount4StoreOK,
                                hr.getData()).sendToTarget();
                    } else {
                        handler.obtainMessage(msgGetReservationInfoCount4StoreError,
                                hr.getMsg()).sendToTarget();
                    }

                } catch (IOException e) {

                    handler.obtainMessage(msgIOerror).sendToTarget();
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e.toString());
                    handler.obtainMessage(msgGetReservationInfoCount4StoreError,
                            e.toString()).sendToTarget();
                }

            }
        }).start();

    }
    // 传入 id名和数量 设置角标
    protected void setJSBadge(String id,Integer val){
        // Builds a javascript: URL that calls window.setInfoNum. Example: id "orderListView" with
        // val 3 gives javascript:window.setInfoNum("orderListView",3);. A null val is written as
        // null. The id goes in without escaping; every caller passes a fixed literal. loadUrl must
        // run on the UI thread, and the callers are the handler and runOnUiThread.
        String url = "javascript:window.setInfoNum(\"" +
               id+ "\"," +val + ");";
        webView.loadUrl(url);
    }

    public void getProductNewCount() {
        // Same pattern as getReservationInfoCount4Store, with request "2015" and an empty map; a
        // successful result becomes the "orderListView" badge. The error message has no case in
        // the handler either.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> data = new HashMap<String, Object>();
                    HttpResult hr = ApplicationTool.getInstance().bl
                            .GetResultMap(data, "2015");
                    if (hr.getRet() == 1) {
                        handler.obtainMessage(msgGetProductNewCountOK,
                                hr.getData()).sendToTarget();
                    } else {
                        handler.obtainMessage(msgGetProductNewCountError,
                                hr.getMsg()).sendToTarget();

                    }
                } catch (IOException e) {

                    handler.obtainMessage(msgIOerror).sendToTarget();
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e.toString());
                    handler.obtainMessage(msgGetProductNewCountError,
                            e.toString()).sendToTarget();
                }

            }
        }).start();

    }

    public void GetProductInfosAvailableMap4Store() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // fastjson writes the untyped data as a JSON string and parses it back into
                    // StoreCarInform, turning whatever structure getData returns into the typed
                    // object. carInform is assigned before the OK message is posted, so the
                    // handler reads the new value. Failures go to a message whose text the handler
                    // shows as a toast.
                    HttpResult hr = ApplicationTool.getInstance().bl
                            .GetResult("128");
                    if (hr.getRet() == 1) {
                        String json = JSON.toJSONString(hr.getData());
                        carInform = JSON.parseObject(json, StoreCarInform.class);
                        handler.obtainMessage(msgGetProductInfosAvailableMapOk).sendToTarget();
                    } else {
                        handler.obtainMessage(msgGetProductInfosAvailableMapError,
                                hr.getMsg()).sendToTarget();

                    }
                } catch (IOException e) {
                    handler.obtainMessage(msgIOerror).sendToTarget();
                    e.printStackTrace();
                } catch (Exception e) {
                    System.out.println(e.toString());
                    handler.obtainMessage(msgGetProductInfosAvailableMapError,
                            e.toString()).sendToTarget();
                }

            }
        }).start();

    }

    private void getStoreInfo() {
        // Both branches hide the scan button, and the second also removes its click listener. QR
        // scanning can still be started from the page through openCamera.
        store = ApplicationTool.getInstance().userInfo.getStoreInfo();
        if (store != null && store.getStoreInfoExt() != null
                && "1".equals(store.getStoreInfoExt().getHasUc2d())) {
            scan_button.setVisibility(View.GONE);

        } else {
            scan_button.setVisibility(View.GONE);
            scan_button.setOnClickListener(null);

        }

    }

    public void toOrderManage() {
        Intent intent = new Intent(this, OrderManagerActivity.class);
        startActivity(intent);
    }

    public void toOrderList() {
        Intent intent = new Intent(this, ProductReportActivity.class);
        String reportUrl = Config.getInstance(getApplicationContext()).mntserver +
                "czbbb/order/orderListView.jsp";
        String titleName = "订单列表";
        intent.putExtra("reportUrl", reportUrl);
        intent.putExtra("titleName", titleName);
        intent.putExtra("hasTitleBar", false);
        startActivity(intent);
    }

    @JavascriptInterface
    public void toChat() {
        Intent intent = new Intent(this, ChatListActivity.class);
        startActivity(intent);
    }

    public void toReceptionCar() {
        Intent intent = new Intent(this, ProductReportActivity.class);
        String reportUrl = Config.getInstance(getApplicationContext()).mntserver + "czbbb/order/receiveCarView.jsp";
        String titleName = "接车";
        intent.putExtra("reportUrl", reportUrl);
        intent.putExtra("titleName", titleName);
        intent.putExtra("hasTitleBar", false);
        startActivity(intent);
    }

    public void toShopInfo() {
        Intent intent = new Intent(this, ShopInfoActivity.class);
        Bundle bundle = new Bundle();
        // Passes the current store as a Serializable extra; it may be null if userInfo had no
        // store info.
        bundle.putSerializable("store", store);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void toSetting(View v) {
        // Puts StoreSettingFrament into main_relativelayout and adds the change to the back stack,
        // so the next Back press pops it instead of leaving the screen.
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();

        Bundle bundle = new Bundle();
        bundle.putSerializable("store", store);

        StoreSettingFrament fragment = new StoreSettingFrament();
        fragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.main_relativelayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    public void toHelp() {
        Intent intent = new Intent(this, ProductReportActivity.class);
        // No hasTitleBar extra is passed, so ProductReportActivity uses its own default for it.
        String reportUrl = Config.getInstance(getApplicationContext()).mntserver + "/help/storehelp.html";
        intent.putExtra("reportUrl", reportUrl);
        intent.putExtra("titleName", "帮助中心");
        startActivity(intent);
    }

    protected void updateNewVersion() {
        // Makes a new loading dialog, then tries each prefix in keyHttpUrlPref in order, adding
        // /apks/storeVersion.txt. The first non-null VersionInfo is posted and the loop stops. An
        // exception or a null result moves on to the next prefix. Example: prefixes A and B, where
        // A throws and B answers, give one OK message. If every prefix fails, the error message
        // closes the dialog.
        progressDialog = Utils.createLoadingDialog(this, "正在获取...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                for (String s : Config.getInstance(
                        getApplicationContext()).keyHttpUrlPref) {
                    Config.getInstance(getApplicationContext());
                    String url = s + "/apks/storeVersion.txt";
                    // This local vi hides the field; the field is set in the handler when the OK
                    // message arrives.
                    VersionInfo vi;
                    try {

                        vi = ApplicationTool.getInstance().bl
                                .getVersionInfo(url);
                        TLog.log("-------------vi:" + vi);
                        if (vi != null) {
                            handler.obtainMessage(msgGetNewVersionOk, vi)
                                    .sendToTarget();
                            ok = true;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!ok) {
                    handler.sendEmptyMessage(msgGetNewVersionError);
                }
            }
        }).start();
    }

    public void exit() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown. The window is made full width and only as tall as its
        // content.
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        builder.show();
        Window window = builder.getWindow();

        WindowManager.LayoutParams layoutParams = builder.getWindow().getAttributes();

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setContentView(R.layout.alert_dialog);
        TextView title = (TextView) window.findViewById(R.id.alert_title);
        Button cancelBt = (Button) window.findViewById(R.id.alert_cancel);
        Button comfirmBt = (Button) window.findViewById(R.id.alert_canfirm);
        title.setText("\n确定注销当前用户吗?");
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        comfirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears the saved password and the remember flag, drops the shared
                // session objects and HTTP clients, and broadcasts the stop command.
                // System.exit(0) then ends the process, so all of this must happen before it.
                finish();
                SpData sp = ApplicationTool.getInstance().spData;
                sp.setStringValue("keyLoginPassword", "");
                sp.setBooleanValue("keyRemember", false);
                ApplicationTool.getInstance().userInfo = null;
                ApplicationTool.getInstance().mntCookie = null;
                ApplicationTool.getInstance().mntHttpClient = null;
                ApplicationTool.getInstance().orderHttpClient = null;
                ApplicationTool.getInstance().mUploadHttpClient = null;
                ApplicationTool.getInstance().httpClient = null;
                try {
                    Intent i = new Intent(ACTION_EXIT);
                    i.putExtra("CMD", "CMD_STOP_SERVICE");
                    sendBroadcast(i, PERM_PRIVATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                System.exit(0);

                builder.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Pops a settings fragment if one is on the back stack. Otherwise it opens the home screen
        // instead of finishing, so this activity and its WebView stay alive.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the add in onCreate.
        ApplicationTool.getInstance().activitis.remove(this);
    }

    @JavascriptInterface
    public void openUrl(String url){
        // Opens the URL exactly as the page gave it, in ProductReportActivity without a title bar.
        Intent intent = new Intent(this, ProductReportActivity.class);
        intent.putExtra("reportUrl", url);
        intent.putExtra("hasTitleBar",false);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.mainBar_scan_button:
                doScan();
                break;

            case R.id.mainBar_refresh_button:
                // Refresh reloads the home page and shows the loading dialog while it loads.
                loadUrlWithCookie(homeUrl, true);
                    break;
            default:
                break;
        }
    }

    private void doScan() {
        Intent openCameraIntent = new Intent(this, CaptureActivity.class);
        startActivityForResult(openCameraIntent, requestCodeScanQR);
    }
    final int requestCodeScanQR = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a QR result with RESULT_SCANNED, a value that starts with "uc:" (in any case) has
        // its first three characters removed, and the rest is parsed as JSON into UserCardInfo2d.
        // Example: UC:{"storeId":"7","cardSn":"A1"} opens the member list with storeId 7 and
        // cardSn A1. Other values are ignored.
        if (requestCode == requestCodeScanQR) {
            if (resultCode == CaptureActivity.RESULT_SCANNED) {
                String ret = data.getExtras().getString("result");
                if (!HlpUtils.isEmpty(ret)
                        && ret.toLowerCase().startsWith("uc:")) {
                    ret = ret.substring(3);
                    UserCardInfo2d uci = com.alibaba.fastjson.JSON.parseObject(ret, UserCardInfo2d.class);
                    if (uci != null) {
                        toStoreMember(uci);
                    }
                }
            }
        }
        // For a plate-reading result with RESULT_OK, the stored field id and the plate are passed
        // to the page's ocrCallback, each as a quoted JavaScript literal.
        if (requestCode == requestCodeOcr) {
            if (resultCode == RESULT_OK) {
                String carNo = data.getStringExtra("carNo");
                // 将识别出的车牌号回传给页面
                webView.loadUrl("javascript:ocrCallback(" + toJsStringLiteral(ocrFieldId) + ","
                        + toJsStringLiteral(carNo) + ")");
            }
        }

        // Passes every result on to the superclass so that fragments also receive their results.
        super.onActivityResult(requestCode, resultCode, data);

    }

    private static String toJsStringLiteral(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('\'');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    public void toStoreMember(UserCardInfo2d uci) {
        Intent intent = new Intent(this, ProductReportActivity.class);
        // storeId and cardSn are added to the query string as they are. Example: 7 and A1 give
        // storeMemberList.jsp?storeId=7&cardSnRelated=A1.
        String reportUrl = Config.getInstance(getApplicationContext()).mntserver
                + "czbbb/member-m/storeMemberList.jsp?storeId="
                + uci.getStoreId() + "&cardSnRelated=" + uci.getCardSn();
        String titleName = "会员信息";// 如果要用字符串资源，这里就用getString
        intent.putExtra("reportUrl", reportUrl);
        intent.putExtra("titleName", titleName);
        intent.putExtra("hasTitleBar", false);
        startActivity(intent);
    }

    /**
     * Inner class, so it uses the activity's webView, handler and retryTimes directly.
     */
    public class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) { // 重载此方法可以处理各种操作

            // Returning true means the app has handled the URL; false lets the WebView load it. A
            // redirect to login.jsp means the session is gone: the WebView is hidden and a login
            // retry starts, up to five times.
            boolean b = false;
            if (url != null) {
                if (url.contains("login.jsp")) {

                    webView.setVisibility(View.GONE);
                    retryTimes++;
                    if (retryTimes > 5) {
                        handler.sendEmptyMessage(msgLoginFail);
                    } else {
                        reload();
                    }

                    b = true;

                } else if (url.toLowerCase().startsWith("tel:")) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse(url));
                            startActivity(intent);
                        }
                    });
                    b = true;
                }

            }
            return b;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The WebView stays hidden while login.jsp is showing, so the login form never appears
            // inside the app.
            if (url != null && url.contains("login.jsp")) {
                webView.setVisibility(View.GONE);
            } else {
                webView.setVisibility(View.VISIBLE);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Closes the loading dialog on a load error as well, so it does not stay on screen.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    // 加入版本判断
    public void versionJudge(int newVersion, boolean isShow, boolean forceUpdate, String releaseNote) {
        // newVersion 判断最新版本与当前版本大小
        if (VersionUtils.getVersionCode(this) < newVersion) {
            // Reached only when the installed version code is lower than newVersion, for example
            // 36 against 37. A forced update gets the dialog without a "later" button; an optional
            // update gets the one that has it.
            if (forceUpdate) {
                isShowDialog = true;
                versionDialogBBB(releaseNote);
            } else {
                isShowDialog = false;
                versionDialogAAA(this, releaseNote);
            }

        } else {
            // isShow is false when called from the handler, so only an explicit caller gets the
            // up-to-date toast.
            if (isShow) {
                Toast.makeText(this, "当前已是最新版本", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public void versionDialogAAA(Activity activity, String releaseNote) {


        // The dialog cannot be cancelled, but "稍后" closes it; "立即更新" continues with initSD(false),
        // with no blocking dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setTitle("下载更新");
        builder.setMessage(releaseNote);
        builder.setPositiveButton("立即更新",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        initSD(false);
                    }
                });
        builder.setNegativeButton("稍后",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    public void versionDialogBBB(String releaseNote) {
        // Has no negative button and cannot be cancelled. The key listener also consumes the first
        // Back press, so "立即更新", which calls initSD(true), is the only way to close it.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("下载更新");
        builder.setMessage(releaseNote);
        builder.setPositiveButton("立即更新",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        initSD(true);
                    }
                });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }

            }
        });
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Request codes for onRequestPermissionsResult. Each must differ from the others so the switch
     * can send each result to its case.
     */
    public static final int CAMERA_OK = 0;//使用camera的权限标志
    public static final int READ_PHONE_STATE_OK = 1;//读取手机状态的权限标志
    public static final int READ_EXTERNAL_STORAGE_OK = 103;// 读SD卡的权限标志

    private void initSD(boolean isShowDialog) {
        // From API 23, storage permission is requested if missing, and onRequestPermissionsResult
        // continues from there. Otherwise, or below API 23, a forced update first shows the
        // blocking dialog and then DownloadService starts. The parameter hides the static
        // isShowDialog.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_OK);
            } else {
                if (isShowDialog) {
                    qiangzhi(null);
                }
                startService(new Intent(this, DownloadService.class));
            }
        } else {
            if (isShowDialog) {
                qiangzhi(null);
            }
            startService(new Intent(this, DownloadService.class));
        }
    }

    // 强制更新 显示dialog
    Dialog dialog1;

    public void qiangzhi(String str) {

        // Builds a dialog with no buttons that cannot be cancelled, showing the given text or a
        // default lock message. The reference is kept in dialog1.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(
                this);
        if (str != null) {
            builder1.setMessage(str);
        } else {
            builder1.setMessage("锁定操作,后台更新,请稍后...");
        }
        builder1.setCancelable(false);
        dialog1 = builder1.create();
        dialog1.show();

    }

    // 透明状态栏
    @TargetApi(19)
    protected void setTranslucentStatus() {
        // setFlags with the same value and mask sets only the translucent-status bit.
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
