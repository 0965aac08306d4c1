/*
 * Collects a notification's id and content for NotificationManager, which calls build and posts
 * the result under the id. The id starts at 1, so builders that never set one replace each other's
 * notification.
 */
package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/** Holds one notification's id and content. */
public class NotificationBuilder {

	private final Context context;
	private int notificationId = 1;
	private String title;
	private String text;
	private PendingIntent clickIntent;
	private int smallIcon;
	private boolean ongoing;

	public NotificationBuilder(Context context) {
		this.context = context;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public int getNotificationId() {
		return notificationId;
	}

	Context getContext() {
		return context;
	}

	/** Sets the content; an ongoing notification can't be swiped away, a clicked one goes away. */
	public void setContent(String title, String text, PendingIntent click, int smallIconRes, boolean ongoing) {
		this.title = title;
		this.text = text;
		this.clickIntent = click;
		this.smallIcon = smallIconRes;
		this.ongoing = ongoing;
	}

	/**
	 * configure is another name for setContent.
	 */
	public void configure(String title, String text, PendingIntent click, int smallIconRes, boolean ongoing) {
		setContent(title, text, click, smallIconRes, ongoing);
	}

	/**
	 * On Android O and later a notification must name a channel, so the builder uses
	 * NotificationManager's channel id, the one its init creates.
	 */
	Notification build() {
		Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(context, NotificationManager.CHANNEL_ID)
				: new Notification.Builder(context);
		return b.setContentTitle(title).setContentText(text).setSmallIcon(smallIcon)
				.setContentIntent(clickIntent).setOngoing(ongoing).setAutoCancel(!ongoing).build();
	}
}
