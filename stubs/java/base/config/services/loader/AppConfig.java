/*
 * STAND-IN for the HMS/AGConnect services configuration reader (not served). The real one reads
 * agconnect-services.json; this one reads the app's manifest meta-data, where a path such as
 * "client/app_id" is the key.
 */
package base.config.services.loader;

import android.content.Context;

public class AppConfig {

    private final Context context;

    private AppConfig(Context context) {
        this.context = context;
    }

    public static AppConfig fromContext(Context context) {
        return new AppConfig(context);
    }

    public String getString(String path) {
        try {
            android.os.Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString(path);
        } catch (Exception e) {
            return null;
        }
    }
}
