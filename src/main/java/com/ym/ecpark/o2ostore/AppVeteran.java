/*
 * Application subclass whose onCreate sets up crash reporting, storage, an encrypted key-value
 * cache, logging, networking and a device id, then fills static fields that other classes read
 * through the getters. Order matters: the cache is built before the log switch, the URL overrides
 * and the stored UUID are read from it, and the device id is set before initParams copies it into
 * the low and high request parameters. Most statics are written once at startup; highParams is
 * later changed by RequestPropertyBuilder on each request.
 */
package com.ym.ecpark.o2ostore;

import app.cache.CacheConfig;
import app.cache.CacheManager;
import app.cache.StringCipher;
import app.event.EventBus;
import app.util.StringUtils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;

import app.net.http.RequestDispatcher;
import app.notify.NotificationManager;
import app.hover.ImageLoader;

import com.baidu.mobstat.StatService;
import com.tencent.bugly.crashreport.CrashReport;
import com.ym.ecpark.o2ostore.helper.SystemHelper;
import com.ym.ecpark.o2ostore.helper.UpdateVersionHelper;
import com.ym.ecpark.o2ostore.net.AppVersionRequest;
import com.ym.ecpark.o2ostore.net.ErrorHandler;
import com.ym.ecpark.o2ostore.net.HighParams;
import com.ym.ecpark.o2ostore.util.DeviceUtil;
import com.ym.ecpark.o2ostore.util.DisplayUtils;
import com.ym.ecpark.o2ostore.wxapi.WxShareHelper;

import connect.network.http.joggle.RequestCallback;

import httpkit.client.tls.HttpsConfig;

import json.bind.JsonUtil;

import quataza.QuataZa;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.UUID;

public class AppVeteran extends Application {

    /**
     * Set first in onCreate; getInstance and getContext both return it, so both give null before
     * onCreate runs.
     */
    private static AppVeteran instance;
    /**
     * Created in onCreate after network setup; getErrorHandler and getEventBus return this same
     * EventBus.
     */
    private static EventBus errorHandler;
    /**
     * Single shared parameter object built in initParams; RequestPropertyBuilder mutates it before
     * each serialization.
     */
    private static HighParams highParams;

    public static String deviceId = "";// 设备ID
    public static int screenWidth;// 屏幕宽
    public static int screenHeight;// 屏幕高
    /**
     * Holds the URL-encoded device model, not a browser user-agent string.
     */
    public static String userAgent = "";// 设备型号
    public static String country = "";// 国家
    public static String language = "";// 语言
    /**
     * Built in initKvStore; getKvStore, getCache and getCacheManager all return this one instance.
     */
    private static CacheManager kvStore;
    /**
     * JSON of the AppVersionRequest built once in initParams; RequestPropertyBuilder sends it
     * unchanged as lp.
     */
    public static String lowParamsJson;

    public static CacheManager getKvStore() {
        return kvStore;
    }

    public static AppVeteran getInstance() {
        return instance;
    }

    public static HighParams getHighParams() {
        return highParams;
    }

    public static EventBus getErrorHandler() {
        return errorHandler;
    }

    public static EventBus getEventBus() {
        return errorHandler;
    }

    public static CacheManager getCache() {
        return kvStore;
    }

    public static CacheManager getCacheManager() {
        return kvStore;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before any other step so the static getters work as soon as the later init calls
        // run.
        instance = this;
        initCrashReport();
        setMaxAspect();
        String storagePath = getStoragePath();// 全局存储根目录
        // Must run before initQuataZa, initNetwork and initDeviceId, which all read kvStore.
        initKvStore(storagePath);// 初始化键值缓存
        ImageLoader.getInstance().init(this);
        initQuataZa(storagePath);// 初始化调试日志
        initNetwork();// 初始化网络请求引擎
        initDeviceId();// 初始化设备码
        errorHandler = new EventBus();
        UpdateVersionHelper.getHelper().initVersion(this, storagePath);
        NotificationManager.getInstance().init(this);
        SystemHelper.getInstance().init();
        WxShareHelper.getInstance().registerApi(this);
        // Runs after initDeviceId so deviceId is filled before it is copied into both parameter
        // objects.
        initParams();
        StatService.autoTrace(this);
    }

    private void initParams() {
        screenWidth = DisplayUtils.getScreenWidth(this);
        screenHeight = DisplayUtils.getScreenHeight(this);
        try {
            // Encodes the model for URL use, e.g. "Pixel 7" becomes "Pixel+7"; if encoding throws,
            // userAgent keeps its empty default.
            userAgent = URLEncoder.encode(DeviceUtil.getModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String country_ = locale.getCountry();
            // An empty country or language leaves the field at its default empty string.
            if (!StringUtils.isEmpty(country_)) {
                country = country_;
            }
            String language_ = locale.getLanguage();
            if (!StringUtils.isEmpty(language_)) {
                language = language_;
            }
        }
        AppVersionRequest appVersionReq = new AppVersionRequest();
        appVersionReq.setOpenUuid(deviceId);
        appVersionReq.setScreenWidth(screenWidth);
        appVersionReq.setScreenHeight(screenHeight);
        appVersionReq.setDeviceModel(userAgent);
        // Platform code 1 matches the platform value RequestPropertyBuilder puts in every request
        // map.
        appVersionReq.setPlatform(1);
        appVersionReq.setSystemVersion(UpdateVersionHelper.getHelper().getOriginalVersion());
        // Serialized only here, so later changes to screen size or device id do not reach
        // lowParamsJson.
        lowParamsJson = JsonUtil.toJson(appVersionReq);
        // 按照接口规定定义高级参数
        highParams = new HighParams();
        highParams.setOpenUuid(deviceId);
        highParams.setVersion(UpdateVersionHelper.getHelper().getOriginalVersion());
        highParams.setOsCountry(country);
        highParams.setOsLanguage(language);
        highParams.setChannel("official");
        highParams.setRoute(14);
        highParams.setChannelMark(10);
        // These calls always overwrite the 360 defaults in HighParams with whatever SystemHelper
        // returns.
        highParams.setLatitude(SystemHelper.getInstance().getLatitude());
        highParams.setLongitude(SystemHelper.getInstance().getLongitude());
        // Seconds, not milliseconds: 1700000000123 ms / 1000 gives 1700000000 through integer
        // division.
        highParams.setLastLoginTime(System.currentTimeMillis() / 1000);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.getInstance().clearMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ImageLoader.getInstance().release();
        WxShareHelper.getInstance().unregisterApi();
        RequestDispatcher.getInstance().release();
    }

    /**
     * 初始化 bugly 崩溃日志收集
     */
    private void initCrashReport() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true);
        CrashReport.setIsDevelopmentDevice(this, true);
    }

    /**
     * 获取存储的根目录
     *
     * @return 可用的存储路径
     */
    public String getStoragePath() {
        String storagePath = null;
        // The external app files dir is used when external storage is mounted or is built-in (not
        // removable); otherwise the internal files dir is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            || !Environment.isExternalStorageRemovable()) {
            File storageDir = getExternalFilesDir(null);
            if (storageDir != null) {
                storagePath = storageDir.getPath();
            }
        } else {
            File storageDir = getFilesDir();
            if (storageDir != null) {
                storagePath = storageDir.getPath();
            }
        }
        // 如果取到的路径为空，再组合一条。
        if (StringUtils.isEmpty(storagePath)) {
            storagePath = "/sdcard/Android/data/" + getPackageName();
        }
        return storagePath;
    }

    /**
     * 初始化键值对缓存
     */
    private void initKvStore(String storePath) {
        CacheConfig config = new CacheConfig();// 初始化一个缓存配置
        config.setEncryptor(new StringCipher());// 填入一个加密器
        try {
            config.setCachePath(storePath + "/KvCache/");// 手动指定存储根目录
        } catch (Exception e) {
            // If the external path is rejected, the app-private KvCache dir is tried; if that also
            // throws, the config keeps no explicit path and the CacheManager is still created.
            try {
                config.setCachePath(getDir("KvCache", Context.MODE_PRIVATE).getPath());// 指定存储根目录为私有目录（当手动指定不成功后）
            } catch (Exception ignored) {
            }
        }
        kvStore = new CacheManager(config);
    }

    /**
     * 设置调试日志存储路径
     */
    private void initQuataZa(String storePath) {
        // Logging is on only when the cached log_enable string parses as true, ignoring case; a
        // missing value makes parseBoolean return false.
        QuataZa.setEnabled(Boolean.parseBoolean(kvStore.getString("log_enable")));
        QuataZa.setTag("CGJ");
        QuataZa.init(storePath + "/QuataZa/main/", storePath + "/QuataZa/slave/", storePath + "/QuataZa/zip/");
    }

    /**
     * 初始化网络请求引擎
     */
    private void initNetwork() {
        RequestCallback config = RequestDispatcher.getInstance().getConfig();
        config.onConfigure(new ErrorHandler());
        // Non-empty cached api_url and web_url override the AppConfig defaults, so every later
        // read of AppConfig sees the override.
        String apiUrl = kvStore.getString("api_url");
        if (StringUtils.isNotEmpty(apiUrl)) {
            AppConfig.apiUrl = apiUrl;
        }
        String webUrl = kvStore.getString("web_url");
        if (StringUtils.isNotEmpty(webUrl)) {
            AppConfig.webUrl = webUrl;
        }
        // Passed after the override so the dispatcher receives the effective API URL.
        config.onFailure(AppConfig.apiUrl);// 配置接口域名

        // TLS settings are built for that same API URL; if construction throws, the trace is
        // printed and onSuccess is not called.
        try {
            HttpsConfig cert = new HttpsConfig(AppConfig.apiUrl, "TLS");
            config.onSuccess(cert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化设备码
     */
    private void initDeviceId() {
        // Falls back in order: ANDROID_ID, then a UUID stored under app_uuid, then a new random
        // UUID with its four dashes removed (36 chars become 32 hex chars), saved so later
        // launches reuse it.
        deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = kvStore.getString("app_uuid");
            if (StringUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                kvStore.put("app_uuid", deviceId);
            }
        }
    }

    public void setMaxAspect() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (appInfo == null) {
            // Because this runs inside onCreate, missing app info stops startup before the cache
            // and network are set up.
            throw new IllegalArgumentException(" get application info = null, has no meta data! ");
        }
        // 声明最大屏幕长宽比
        appInfo.metaData.putString("android.max_aspect", "2.1");
    }
}
