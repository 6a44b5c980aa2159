/*
 * Robolectric tests of the notification bell, the notifications screen and the repeating alarm
 * that posts a system notification, run against the backend from BackendTest. The tests set up two
 * accounts that share a child. Ben's actions are done by switching the ServerApi token to his
 * login and then back to Anna's, so Anna receives notifications. The app is then started with
 * Anna's stored login, which schedules the alarm. The tests fire that alarm by hand through the
 * alarm manager shadow and check the badge, the list rows, the system notification and the
 * NOTIFICATION_CHANGED broadcast. Server calls are made through call, which waits for each success
 * callback before going on.
 */
package com.zalvilia.android.views.notifications;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.adapters.NotficationAdapter;
import com.zalvilia.android.postModels.ComposePostFactory;
import com.zalvilia.android.postModels.ComposePostFactoryTypes;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Notification;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.feedviews.feedView;
import com.zalvilia.android.widgets.NotificationCounterImage;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends BackendTest {

    @Test
    public void readsTheOtherAccountsPostAndCommentFromTheBell() throws Exception {
        String anna = sharedChildWithBen();
        asBen(() -> {
            // The post and the comment are made as Ben, so they count as new notifications for
            // Anna.
            String postId = post("First steps");
            call(done -> ServerApi.getInstance(app).postComment(postId, "So proud", done::set, null));
        }, anna);
        feedView feed = startApp();
        // Firing the scheduled alarm makes the app fetch notifications; a post plus a comment make
        // the badge reach 2.
        alarm().fireAlarm(alarm().peekNextScheduledAlarm());
        NotificationCounterImage bell = (NotificationCounterImage) feed.getSupportActionBar().getCustomView()
                .findViewById(R.id.regular_topbar_save_btn);
        assertTrue(waitFor(() -> badge(bell) == 2));

        bell.performClick();
        notificationsView screen = openNext(feed, notificationsView.class);
        ListView list = (ListView) screen.findViewById(R.id.notifications_view_list);
        // The list is ready once it has the notification adapter and two rows laid out.
        assertTrue(waitFor(() -> list.getAdapter() instanceof NotficationAdapter && list.getChildCount() == 2));
        // Newest first: the comment row comes before the post row.
        assertEquals(Arrays.asList("Ben Berg commented on a post for Mia Berg", "Ben Berg added a new post for Mia Berg"),
                texts(list, R.id.notification_item_main_text));
        String today = DateTime.now().toString("d MMMM yyyy");
        // Both rows show today's date in the pattern "d MMMM yyyy".
        assertEquals(Arrays.asList(today, today), texts(list, R.id.notification_item_time_since));
        // Every row first shows the unread icon.
        assertTrue(marked(list, R.drawable.profile_image_all_kids_green));

        // Half a second later they are marked read on the backend; the list reloads and the bell clears.
        assertTrue(waitFor(() -> list.getChildCount() == 2 && marked(list, R.drawable.profile_image_all_kids_sidemenu)));
        assertEquals(0, badge(bell));
        assertEquals(0, MainSettings.getNumOfNotifications(app));
    }

    @Test
    public void showsTheEmptyTextWithoutNotifications() throws Exception {
        signIn("anna@example.org");
        feedView feed = startApp();
        feed.getSupportActionBar().getCustomView().findViewById(R.id.regular_topbar_save_btn).performClick();
        notificationsView screen = openNext(feed, notificationsView.class);
        ListView list = (ListView) screen.findViewById(R.id.notifications_view_list);
        assertTrue(waitFor(() -> list.getAdapter() instanceof NotficationAdapter));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view_text_container).getVisibility());
        assertEquals("You have no notifications", ((TextView) screen.findViewById(R.id.empty_view_text)).getText().toString());
    }

    @Test
    public void alarmPostsOneSystemNotificationAndClearsItOnceRead() throws Exception {
        String anna = sharedChildWithBen();
        asBen(() -> post("First steps"), anna);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // the start fetches the user settings that hold the texts, well before the alarm's first tick
        assertTrue(waitFor(() -> MainSettings.getUserSettings(app) != null));
        ShadowAlarmManager.ScheduledAlarm tick = alarm().peekNextScheduledAlarm();
        // The alarm repeats every fifteen minutes.
        assertEquals(AlarmManager.INTERVAL_FIFTEEN_MINUTES, tick.interval);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        alarm().fireAlarm(tick);
        // One post gives a single system notification, with id 1, and a changed count of 1 in the
        // broadcast and in settings.
        assertTrue(waitFor(() -> shadowOf(manager).size() == 1));
        android.app.Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("New notifications", shadowOf(shown).getContentTitle().toString());
        assertEquals("You have unread notifications", shadowOf(shown).getContentText().toString());
        assertEquals(1, changedCount());
        assertEquals(1, MainSettings.getNumOfNotifications(app));
        // Sending the notification's intent starts LoginActivity.
        shown.contentIntent.send();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once everything is read, the next tick clears the app's notifications and the count.
        List<String> ids = new ArrayList<>();
        // Collects the ids of all of Anna's notifications so they can all be marked read in one
        // call.
        call(done -> ServerApi.getInstance(app).getNotifications(value -> {
            for (Notification n : value) ids.add(n.getNotificationId());
            done.set(true);
        }, null));
        call(done -> ServerApi.getInstance(app).markNotificationsAsRead(ids, done::set, null));
        alarm().fireAlarm(alarm().peekNextScheduledAlarm());
        assertTrue(waitFor(() -> shadowOf(manager).size() == 0 && changedCount() == 0));
        assertEquals(0, MainSettings.getNumOfNotifications(app));
    }

    // ---- helpers ----

    /** Ben registers; Anna signs in, makes Mia and invites Ben's e-mail as a contributor. Returns Anna's token. */
    private String sharedChildWithBen() {
        ServerApi api = ServerApi.getInstance(app);
        // Ben's account must exist before Anna invites his e-mail.
        call(done -> api.registerNewUser("Ben", "Berg", "M", new DateTime(1988, 3, 2, 0, 0), "ben@example.org", "en-US",
                "secret1", "secret1", done::set, null));
        String anna = signIn("anna@example.org");
        AtomicReference<String> mia = new AtomicReference<>();
        call(done -> api.createChild("F", "Mother", "Mia", "Berg", "2020-03-01T00:00:00", "", "", "", "",
                value -> done.set(mia.getAndSet(value.getProfileId()) == null), null));
        call(done -> api.inviteFollower("ben@example.org", "", "", mia.get(), "Ben", "Berg", "Father", "Contributor", done::set, null));
        return anna;
    }

    /** Runs the steps with Ben's login, then gives the app Anna's back. */
    private void asBen(Runnable steps, String anna) {
        ServerApi api = ServerApi.getInstance(app);
        AtomicReference<String> ben = new AtomicReference<>();
        // The cast picks the OnSuccess overload for the lambda, which keeps the token Ben's login
        // returns.
        api.loginEmailPassword("ben@example.org", "secret1", (OnSuccess<TokenLoginResponse>) value -> ben.set(value.getToken()), null);
        assertTrue(waitFor(() -> ben.get() != null));
        // Later ServerApi calls in steps run as Ben until Anna's token is put back.
        api.updateToken(ben.get());
        steps.run();
        api.updateToken(anna);
    }

    /** A note post for the caller's first child; returns its id. */
    private String post(String text) {
        ServerApi api = ServerApi.getInstance(app);
        AtomicReference<String> child = new AtomicReference<>(), postId = new AtomicReference<>();
        // Takes the caller's first profile as the child for the post.
        call(done -> api.getProfiles(value -> done.set(child.getAndSet(value.get(0).getProfileId()) == null), null));
        call(done -> api.createPost(ComposePostFactory.createConfigBy(ComposePostFactoryTypes.NOTE_POST), null, null, text, null,
                Collections.singletonList(child.get()), Collections.<String>emptyList(), null, done::set, null));
        // The new post's id is read from the first item of that child's news feed.
        call(done -> api.getNewsFeed(child.get(), null, null, 1, value -> done.set(postId.getAndSet(value.get(0).getPostId()) == null), null));
        return postId.get();
    }

    /**
     * Starts one server call whose success callback stores a value in done.
     */
    private interface Call { void start(AtomicReference<Object> done); }

    /** Starts a ServerApi call and waits for its success callback. */
    private static void call(Call c) {
        AtomicReference<Object> done = new AtomicReference<>();
        c.start(done);
        assertTrue(waitFor(() -> done.get() != null));
    }

    /** Starts the app with the stored login (which sets the alarm) and returns the feed. */
    private feedView startApp() {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(waitFor(() -> MainSettings.getUserSettings(app) != null));
        return openNext(start, feedView.class);
    }

    private ShadowAlarmManager alarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The count the bell draws in its badge. */
    private static int badge(NotificationCounterImage bell) {
        try {
            // Reads the bell's private currentShowing field by reflection; a missing field fails
            // the test with an AssertionError.
            Field f = NotificationCounterImage.class.getDeclaredField("currentShowing");
            f.setAccessible(true);
            return f.getInt(bell);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The count in the last NOTIFICATION_CHANGED broadcast. */
    private int changedCount() {
        // Searches from the latest broadcast backwards and returns its "notifications" extra, or
        // -1 when there is no such broadcast or extra.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--)
            if ("com.zalvilia.android.NOTIFICATION_CHANGED".equals(sent.get(i).getAction()))
                return sent.get(i).getIntExtra("notifications", -1);
        return -1;
    }

    /**
     * Reads only the rows laid out as children of the list, not every adapter item.
     */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Whether every row shows this read or unread icon. */
    private static boolean marked(ListView list, int icon) {
        // A row counts as marked when its drawable has the same constant state as one loaded from
        // the icon resource. An empty list counts as marked.
        Drawable.ConstantState expected = list.getResources().getDrawable(icon).getConstantState();
        for (int i = 0; i < list.getChildCount(); i++)
            if (((ImageView) list.getChildAt(i).findViewById(R.id.notification_item_image)).getDrawable().getConstantState() != expected)
                return false;
        return true;
    }
}
