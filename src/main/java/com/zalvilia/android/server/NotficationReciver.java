/*
 * Alarm-driven receiver that polls the server for notifications. SetAlarm schedules an inexact
 * repeating RTC_WAKEUP broadcast to this receiver about every fifteen minutes. Each delivery
 * fetches the list and counts the unread items. It then updates the stored count and broadcast,
 * and lets NotificationHandler show a notice.
 */
package com.zalvilia.android.server;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvilia.android.server.interfaces.ErrorMessage;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Notification;

import java.util.List;

public class NotficationReciver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		ServerApi.getInstance(context).getNotifications(
				new OnSuccess<List<Notification>>() {

					@Override
					public void onSuccess(List<Notification> value) {
						NotificationHandler handler = new NotificationHandler(
								context);
						// The count is taken here because the broadcast and stored count must be
						// updated even when no notice is shown; for example, three unread items
						// out of five gives 3.
						int unseen = 0;
						for (Notification not : value) {
							if (!not.getIsRead())
								unseen += 1;
						}

						NotificationHandler.handleBroadCastAndStorage(context,
								unseen);
						handler.handleNotifictions(value);
					}
				}, new OnError() {
					// Errors are ignored, and the next repeating alarm fetches again.
					@Override
					public void onError(ErrorMessage errorText) {
					}
				});
	}

	public static void SetAlarm(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, NotficationReciver.class);
		// Request code 500 identifies this PendingIntent, so CancelAlarm has to use the same code
		// to match it.
		PendingIntent pi = PendingIntent.getBroadcast(context, 500, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// A trigger time of 0 lies in the past, so the first broadcast fires right away.
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0,
				AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
	}

	public void CancelAlarm(Context context) {
		Intent intent = new Intent(context, NotficationReciver.class);
		// same request code as in SetAlarm so the scheduled intent is matched
		PendingIntent sender = PendingIntent.getBroadcast(context, 500, intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

}
