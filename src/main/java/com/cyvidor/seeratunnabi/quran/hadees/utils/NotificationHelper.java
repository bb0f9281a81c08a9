/*
 * Keeps one download notification under a single fixed id for its whole life. createNotification
 * builds the shared builder, on a low-importance channel where the platform has channels, and
 * posts it as ongoing at 0%. progressUpdate reposts it with a new bar position, and completed or
 * failed swap the icon and text, remove the bar and let the user dismiss it. Only
 * createNotification sets the builder field, so it must be called before any other method.
 */
package com.cyvidor.seeratunnabi.quran.hadees.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cyvidor.seeratunnabi.quran.hadees.R;

/**
 * The download notification: posted at 0%, moved as the file arrives, then marked finished or
 * failed.
 */
public class NotificationHelper {
	private static final String CHANNEL_ID = "downloads";
	/**
	 * Every post uses this id, so each notify replaces the one notification instead of adding
	 * another.
	 */
	private static final int NOTIFICATION_ID = 1;
	private final Context context;
	private final NotificationManager notificationManager;
	private Notification.Builder builder;

	public NotificationHelper(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void createNotification() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.download), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.downloading))
				.setOngoing(true);
		progressUpdate(0);
	}

	public void progressUpdate(int percent) {
		// The maximum is 100, so percent is read as a whole percentage; false makes the bar
		// determinate.
		builder.setProgress(100, percent, false);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	public void completed() {
		end(android.R.drawable.stat_sys_download_done, R.string.download_complete);
	}

	public void failed() {
		end(android.R.drawable.stat_notify_error, R.string.download_failed);
	}

	private void end(int icon, int text) {
		builder.setSmallIcon(icon)
				.setContentText(context.getString(text))
				.setProgress(0, 0, false)
				.setOngoing(false);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
