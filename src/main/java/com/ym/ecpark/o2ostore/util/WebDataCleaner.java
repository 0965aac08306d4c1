package com.ym.ecpark.o2ostore.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

/** Clears what the WebViews keep of a signed-in user: saved form and auth data, cookies, storage. */
public class WebDataCleaner {

    public static void clearWebViewDatabases(Context context) {
        WebViewDatabase database = WebViewDatabase.getInstance(context);
        database.clearFormData();
        database.clearHttpAuthUsernamePassword();
    }

    public static void clearCookies() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public static void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }
}
