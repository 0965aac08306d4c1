package com.ym.ecpark.o2ostore.dialog;

import android.content.Context;

/** The update prompt of UpdateVersionHelper: a CurrencyDialog that carries the APK's address. */
public class UpdateDialog extends CurrencyDialog {

    private String apkUrl;

    public UpdateDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
