/*
 * Checks the server for a newer app version, decides whether to show an update dialog, downloads
 * the APK in the background and launches the system installer. checkNewVersion dispatches a
 * request whose success callback parses VersionInfo and calls update. update compares versions,
 * throttles optional updates, and shows a dialog whose buttons call back by method name. Choosing
 * update calls downloadApk, which enqueues a task ending in onInstallApk or onUpdateErrorCallBack.
 * initVersion must run first, since mContext and STORAGE_PATH are set only there.
 */
package com.ym.ecpark.o2ostore.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.content.FileProvider;

import app.net.http.RequestDispatcher;
import com.norvatro.ard.cactus.dialog.DialogManager;
import app.notify.NotificationBuilder;
import app.notify.NotificationManager;

import com.ym.ecpark.o2ostore.AppConfig;
import com.ym.ecpark.o2ostore.AppVeteran;
import com.ym.ecpark.o2ostore.R;
import com.ym.ecpark.o2ostore.bean.ApiResponse;
import com.ym.ecpark.o2ostore.bean.VersionInfo;
import com.ym.ecpark.o2ostore.dialog.CurrencyDialog;
import com.ym.ecpark.o2ostore.dialog.UpdateDialog;
import com.ym.ecpark.o2ostore.request.VersionRequest;
import com.norvatro.ard.cactus.uiaf.ActivityStack;
import com.norvatro.ard.cactus.uiaf.MessageBus;

import app.cache.CacheManager;
import app.util.DateUtils;
import app.util.StringUtils;
import app.net.http.HttpTask;
import json.bind.JsonUtil;

import java.io.File;
import java.io.Serializable;

@Keep
public class UpdateVersionHelper {

    /**
     * 单例
     */
    private static UpdateVersionHelper sHelper;
    /**
     * Set only in initVersion, and used for toasts, strings and the install intent.
     */
    private Context mContext;
    /**
     * Defaults to "1.0" until initVersion or setOriginalVersion replaces it.
     */
    private volatile String originalVersion = "1.0";
    public String APK_NAME = "update.apk";
    public String STORAGE_PATH;
    private boolean isNeedShowNotification = true;   //是否显示下载notification， 默认使用
    private boolean isNeedShowDialog = true;         //是否显示POP对话框
    /**
     * Blocks new dialogs from update until a dialog button handler resets it.
     */
    private boolean isShowingDialog = false;
    /**
     * Set by downloadApk and cleared by either download callback; while true, further downloads
     * and update dialogs are refused.
     */
    private boolean isDownloading = false;
    /**
     * Created lazily and shared, so each notification method reconfigures the same builder.
     */
    private NotificationBuilder builder = null;
    private String title = "版本升级提示";
    private String content = "新版本正在后台下载中，请稍候....";
    private String completeContent = "新版本下载完成";
    private String errorContent = "新版apk下载失败!";

    private UpdateVersionHelper() {

    }

    /**
     * 获取单例Help类
     *
     * @return UpdateVersionHelper 更新帮助类
     */
    public static UpdateVersionHelper getHelper() {
        // Locks on every call rather than using double-checked locking.
        synchronized (UpdateVersionHelper.class) {
            if (sHelper == null) {
                sHelper = new UpdateVersionHelper();
            }
        }
        return sHelper;
    }

    @Keep
    private void onDialogCancel(UpdateDialog dialog) {
        DialogManager.dismiss(dialog);
        isShowingDialog = false;
    }

    @Keep
    private void onDialogUpdate(UpdateDialog dialog) {
        downloadApk(dialog.getApkUrl());
        isShowingDialog = false;
    }

    /**
     * The task result is the path where the APK was saved.
     */
    @Keep
    private void onInstallApk(HttpTask task) {
        isDownloading = false;
        if (isNeedShowNotification) {
            showDownloadCompleteNotification();
        }
        Toast.makeText(mContext, "apk下载完成,开始安装!!!", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File((String) task.getResult());
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileProvider", file);
            if (uri != null) {
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } else if (Build.VERSION.SDK_INT >= 11) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        } else {
            Toast.makeText(mContext, "APK已经下载", Toast.LENGTH_SHORT).show();
        }
    }

    @Keep
    private void onUpdateErrorCallBack(HttpTask task) {
        if (isDownloading) {
            showDownloadErrorNotification();
            isDownloading = false;
        }

        Toast.makeText(mContext, mContext.getString(R.string.tips_for_version_detect_error), Toast.LENGTH_LONG).show();
    }

    @Keep
    private void onUpdateVersionCallBack(HttpTask task) {
        ApiResponse response = (ApiResponse) task.getResult();
        // A non-200 reply shows the server message; a valid reply is ignored while a download
        // runs.
        if (response.getCode() == 200) {
            VersionInfo info = JsonUtil.fromJson(VersionInfo.class, response.getData());
            if (info != null) {
                if (!isDownloading) {
                    update(info);
                }
            }
        } else {
            Toast.makeText(mContext, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showDownloadCompleteNotification() {
        if (builder == null) {
            builder = new NotificationBuilder(AppVeteran.getContext());
        }
        builder.configure(title, completeContent, null, R.drawable.logo, false);
        NotificationManager.getInstance().show(builder);
    }

    private void showDownloadErrorNotification() {
        if (builder == null) {
            builder = new NotificationBuilder(AppVeteran.getContext());
        }
        builder.configure(title, errorContent, null, R.drawable.logo, false);
        NotificationManager.getInstance().show(builder);
    }

    private void showDownloadNotification() {
        if (builder == null) {
            builder = new NotificationBuilder(AppVeteran.getContext());
        }
        // The in-progress notification passes true as the last argument, where the complete and
        // error notifications pass false.
        builder.configure(title, content, null, R.drawable.logo, true);
        NotificationManager.getInstance().show(builder);
    }

    public void checkNewVersion() {
        VersionRequest versionRequest = new VersionRequest();
        // Uses sHelper as the listener, which exists because this method can only be called on the
        // instance getHelper created.
        RequestDispatcher.getInstance().dispatch(versionRequest, sHelper);
    }

    /**
     * APK 下载
     *
     * @param url APK 下载地址
     */
    public void downloadApk(String url) {
        // isDownloading is set before enqueueing, so a second tap shows a toast instead of
        // starting another download.
        if (isDownloading) {
            Toast.makeText(mContext, "apk正在下载中，请稍等....", Toast.LENGTH_SHORT).show();
            return;
        }

        isDownloading = true;
        HttpTask downloadTask = new HttpTask();
        downloadTask.setBackground(true);
        downloadTask.setNotifyOnFinish(true);
        // Relative URLs are joined to the API base, e.g. "/app/x.apk" becomes AppConfig.apiUrl +
        // "/app/x.apk".
        if (url.startsWith("http")) {
            downloadTask.setUrl(url);
        } else {
            downloadTask.setUrl(AppConfig.apiUrl + url);
        }
        downloadTask.setListener(this);
        downloadTask.setSuccessCallback("onInstallApk");
        downloadTask.setErrorCallback("onUpdateErrorCallBack");
        downloadTask.setSavePath(STORAGE_PATH + APK_NAME);
        RequestDispatcher.getInstance().enqueue(downloadTask);
        showDownloadNotification();
    }

    public String getOriginalVersion() {
        return originalVersion;
    }

    /**
     * Init version code and name
     */
    public void initVersion(Context context, String storagePath) {
        // A null context throws at once, since everything else here needs it. A failed package
        // lookup leaves originalVersion unchanged.
        if (context == null) {
            throw new NullPointerException("UpdateVersionHelper initVersion() context can be not null !!!");
        }
        mContext = context;
        //获取版本名称
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            originalVersion = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        //获取存储地址
        try {
            // E.g. "/data/x" gives "/data/x/apk/", and the APK is saved as
            // "/data/x/apk/update.apk".
            STORAGE_PATH = storagePath + "/apk/";
        } catch (Exception e) {
            e.printStackTrace();
            try {
                STORAGE_PATH = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
            } catch (Exception exception) {
                STORAGE_PATH = "/sdcard/Download/";
                exception.printStackTrace();
            }
        }
    }

    public void setNeedShowDialog(boolean needShowDialog) {
        isNeedShowDialog = needShowDialog;
    }

    /**
     * alter with your own app
     *
     * @param version 版本号，如："1.2.0"
     */
    public void setOriginalVersion(String version) {
        // Null or empty input is ignored, keeping the previous version.
        if (StringUtils.isNotEmpty(version)) {
            originalVersion = version;
        }
    }

    /**
     * 更新APK
     */
    public void update(VersionInfo vEntity) {
        // Calls from other threads are reposted to the main thread and this call returns.
        if (Looper.myLooper() != Looper.getMainLooper()) { // dialogs are built on the main thread
            MessageBus.getInstance().getHandler().post(() -> update(vEntity));
            return;
        }
        try {
            if (vEntity == null || isDownloading || isShowingDialog) {
                return;
            }
            boolean isNeedUpdate = false;
            boolean isNeedAlert = true;
            int maxAlertTimes = vEntity.getAlertMaxTimes();
            // An update is needed only when the server version is strictly greater.
            if (compareVersion(vEntity.getVersion(), originalVersion) > 0) {
                isNeedUpdate = true;
            }
            CacheManager cacheManager = AppVeteran.getCacheManager();

            // For optional updates, an alert is allowed if the version differs from the last one
            // alerted or isNeedShowDialog is set. Otherwise no alert if one was already shown
            // today. On a later day the alert depends on the stored count: "2" alerts and stores
            // "1", "1" alerts and stores "0", and "0" stays silent. With no stored time, the alert
            // is allowed.
            if (vEntity.getForced() == 0) {
                String lastVision = cacheManager.getString("update_version");//最后保存的更新版本号
                if (!vEntity.getVersion().equals(lastVision) || isNeedShowDialog) {
                    isNeedAlert = true;
                } else {
                    Serializable lastUpdateTime = cacheManager.getSerializable("last_update_time"); //最后弹出的累计时间
                    if (lastUpdateTime != null) {
                        if (DateUtils.isToday((Long) lastUpdateTime)) {
                            isNeedAlert = false;
                        } else {
                            String alertMaxTimesBak = cacheManager.getString("alertMaxTimes");//最后累计时间弹出的次数
                            if (StringUtils.isNotEmpty(alertMaxTimesBak)) {
                                maxAlertTimes = Integer.parseInt(alertMaxTimesBak);
                                isNeedAlert = maxAlertTimes > 0;
                            }
                        }
                    }
                }
            }

            // isNeedShowDialog defaults to true, so a dialog appears on every check, showing the
            // "newest version" notice when no update is needed.
            if ((isNeedUpdate && isNeedAlert) || isNeedShowDialog) {
                UpdateDialog dialog = CurrencyDialog.builder(UpdateDialog.class, ActivityStack.getInstance().getCurrentActivity());
                dialog.setTitle(mContext.getString(R.string.tips_for_dialog_update_title));
                dialog.setCallBackTarget(this);
                if (isNeedUpdate && isNeedAlert && mContext != null) {
                    String content = vEntity.getDescription();
                    // Literal backslash-n sequences from the server become real line breaks.
                    dialog.setContent(content.replace("\\n", "\n"));
                    // Forced updates get no cancel button, leaving only the update action.
                    if (vEntity.getForced() == 0) {
                        dialog.setLeftBtnClickListener("onDialogCancel", mContext.getString(R.string.msg_later_update));
                    }
                    dialog.setApkUrl(vEntity.getUrl());
                    dialog.setRightBtnClickListener("onDialogUpdate", mContext.getString(R.string.msg_immediate_update));
                } else {
                    dialog.setCenter();
                    dialog.setContent(originalVersion + mContext.getString(R.string.tips_for_version_is_newest));
                    dialog.setRightBtnClickListener("onDialogCancel", mContext.getString(R.string.msg_know_it));
                }
                if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                    MessageBus.getInstance().getHandler().post(() -> DialogManager.show(dialog));
                } else {
                    DialogManager.show(dialog);
                }
                isShowingDialog = true;
                // Bookkeeping is written only for optional updates, including when the dialog is
                // the "newest version" notice.
                if (vEntity.getForced() == 0) {
                    cacheManager.put("last_update_time", System.currentTimeMillis());
                    cacheManager.put("alertMaxTimes", String.valueOf(maxAlertTimes - 1));
                    cacheManager.put("update_version", vEntity.getVersion());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated numeric segments, treating missing ones as 0: "1.10" vs "1.9" is
     * positive, and "1.2" vs "1.2.0" is 0. A non-numeric segment throws NumberFormatException,
     * which update catches, so no dialog is shown.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

}
