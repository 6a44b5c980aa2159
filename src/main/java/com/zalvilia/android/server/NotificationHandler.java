/*
 * Turns a fetched notification list into visible state.
 */
package com.zalvilia.android.server;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.imageHandling.ImageUtil;
import com.zalvilia.android.language.LangHandler;
import com.zalvilia.android.server.models.Notification;
import com.zalvilia.android.views.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationHandler {

	private Context context;
	private Bitmap largeLogo;

	/**
	 * The launcher icon is decoded once per handler and reused as the large icon of the notice.
	 */
	public NotificationHandler(Context context) {
		this.context = context;
		this.largeLogo = ImageUtil.getBitmapFromDrawable(context,
				R.mipmap.ic_launcher);
	}

	public void handleNotifictions(List<Notification> notificationsList) {

		List<Notification> unSeen = new ArrayList<Notification>();

		for (Notification notification : notificationsList) {
			if (!notification.getIsRead())
				unSeen.add(notification);
		}

		// The title and text are fixed localized strings rather than per-item content, so one
		// unread item or twenty yields the same notice.
		if (unSeen.size() > 0) {
			String title = LangHandler.getInstance(context).lookup(
					"notification_unread_title");
			String message = LangHandler.getInstance(context).lookup(
					"notification_unread_message");
			Intent sourceIntent = new Intent(this.context, LoginActivity.class);
			// Tapping the notice opens LoginActivity, and FLAG_UPDATE_CURRENT reuses any existing
			// PendingIntent with request code 0.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context, 0, sourceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this.context)
					.setLargeIcon(largeLogo)
					.setSmallIcon(R.drawable.icon_notification)
					.setContentTitle(title)
					.setContentIntent(resultPendingIntent)
					.setContentText(message);

			// Auto-cancel removes the notice once the user taps it.
			mBuilder.setAutoCancel(true);
			// A constant id makes each new notice replace the previous one instead of stacking up.
			int mNotificationId = 1;
			NotificationManager mNotifyMgr = (NotificationManager) context
					.getSystemService(context.NOTIFICATION_SERVICE);
			mNotifyMgr.notify(mNotificationId, mBuilder.build());
		}
	}

	/**
	 * Broadcasts the unread count under the notifications extra on the NOTIFICATION_CHANGED
	 * action. It also stores the count in MainSettings, so listeners and later readers agree.
	 */
	public static void handleBroadCastAndStorage(Context con, int numOfUnRead) {
		Intent intent = new Intent(
				"com.zalvilia.android.NOTIFICATION_CHANGED");
		intent.putExtra("notifications", numOfUnRead);
		con.sendBroadcast(intent);

		MainSettings.setNumOfNotifications(con, numOfUnRead);
		// At zero unread, every notification this app has posted is cleared, including any earlier
		// unread notice.
		if (numOfUnRead == 0)
			cancelAllNotifications(con);
	}

	private static void cancelAllNotifications(Context context) {
		NotificationManager mNotifyMgr = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		mNotifyMgr.cancelAll();
	}

}
