/*
 * Lists the user's notifications fetched from the server and, after a short delay, marks the
 * unread ones as read if the screen is still visible. The fetched list is kept in a field that the
 * delayed task reads, and startTimer is only called after that field is set. After a successful
 * mark, the list is fetched again and NotificationHandler is updated, which starts a new timer
 * round.
 */
package com.zalvilia.android.views.notifications;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalvilia.android.MainApplication;
import com.zalvilia.android.R;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.NotficationAdapter;
import com.zalvilia.android.ga.GaACategoryEnums;
import com.zalvilia.android.ga.GaEventEnums;
import com.zalvilia.android.server.NotificationHandler;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Notification;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class notificationsView extends ZalviliaBaseActivity {
    /**
     * The schedule call uses SEEN_AFTER_MS / 10, so the actual delay is 5000 / 10 = 500 ms.
     */
    private static final int SEEN_AFTER_MS = 5000;
    private List<Notification> notifications;

    @Override public void createAndSetView(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            reportScreen("Notifications screen");
        }
        setContentView(R.layout.notifications_view);
        setActionbarBackDisplay(lng.lookup("notifications_navigation_title"));
        updateNotificationList();
    }

    private void updateNotificationList() {
        final ListView listView = getViewById(R.id.notifications_view_list);
        listView.setEmptyView(findViewById(R.id.empty_view_text_container));
        setText("notifications_empty_message", R.id.empty_view_text);
        // An empty placeholder adapter stays in place until the server answers, so the empty view
        // is shown meanwhile.
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1));
        ServerApi.getInstance(this).getNotifications(new OnSuccess<List<Notification>>() {
            @Override
            public void onSuccess(List<Notification> value) {
                // Stored for the timer task, which collects unread ids from it.
                notificationsView.this.notifications = value;
                NotficationAdapter adapter = new NotficationAdapter(notificationsView.this);
                adapter.addAll(value);
                listView.setAdapter(adapter);
                startTimer();
            }
        }, getDefaultErrorHandler());
    }

    private void startTimer() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The only task, so its thread ends once this run is over.
                timer.cancel();
                // Notifications count as seen only if the screen is still visible when the delay
                // runs out.
                if (isThisVisable()) {
                    MainApplication.reportEvent(notificationsView.this, GaEventEnums.UI_EVENT, GaACategoryEnums.DISPLAY, "Notifications seen");
                    List<String> ids = new ArrayList<>();
                    for (Notification not : notifications) {
                        if (!not.getIsRead()) {
                            ids.add(not.getNotificationId());
                        }
                    }
                    // With no unread ids no request is sent, which ends the cycle: after a mark,
                    // the reload starts a new timer, that round finds everything read, and it
                    // stops here.
                    if (ids.size() > 0) {
                        ServerApi.getInstance(notificationsView.this).markNotificationsAsRead(ids, new OnSuccess<String>() {
                            @Override
                            public void onSuccess(String value) {
                                updateNotificationList();
                                NotificationHandler.handleBroadCastAndStorage(notificationsView.this, 0);
                            }
                        }, getDefaultErrorHandler());
                    }
                }
            }
        }, SEEN_AFTER_MS / 10);
    }
}
