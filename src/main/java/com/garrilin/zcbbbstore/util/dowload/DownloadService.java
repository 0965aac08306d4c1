/*
 * Downloads an APK from the static URL into the app's cache on a worker thread, hands it to the
 * system installer through a FileProvider URI, and then stops. DOWN_APK_URL must be set before the
 * service starts, and it is read once per start.
 */
package com.garrilin.zcbbbstore.util.dowload;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/** Downloads the new version's APK (DOWN_APK_URL, set from the version file) and opens the installer on it. */
public class DownloadService extends Service {

	public static String DOWN_APK_URL;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Read now, so a later change to the static field does not affect this download.
		final String url = DOWN_APK_URL;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File dir = new File(getCacheDir(), "apk");
					dir.mkdirs();
					// Fixed name: each download overwrites the previous file.
					File apk = new File(dir, "zcbbbstore.apk");
					try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) > 0)
							out.write(buf, 0, n);
					}
					// The authority must match a provider declared in the manifest whose paths
					// include the cache's apk directory.
					Uri uri = FileProvider.getUriForFile(DownloadService.this, getPackageName() + ".fileProvider", apk);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(uri, "application/vnd.android.package-archive");
					// NEW_TASK is needed to start an activity from a service, and the grant lets
					// the installer read the content URI.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Reached after both success and failure; stopSelf with this id does nothing if a
				// newer start has arrived.
				stopSelf(startId);
			}
		}).start();
		// If the process is killed, the service is not restarted, and the download is lost.
		return START_NOT_STICKY;
	}
}
