package app.notify;

import android.app.NotificationChannel;
import android.content.Context;
import android.os.Build;

/** Posts the app's status-bar notifications on its one channel. */
public class NotificationManager {

	static final String CHANNEL_ID = "app_notice";
	private static final NotificationManager instance = new NotificationManager();
	private android.app.NotificationManager manager;

	public static NotificationManager getInstance() {
		return instance;
	}

	public void init(Context context) {
		manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					android.app.NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	/** Shows the builder's notification under its id; a later one with the same id replaces it. */
	public void show(NotificationBuilder builder) {
		if (manager == null) {
			init(builder.getContext());
		}
		manager.notify(builder.getNotificationId(), builder.build());
	}
}
