/*
 * Robolectric UI tests that drive the feed screen against the backend that BackendTest supplies.
 * Each test builds its data through ServerApi: an account, children and dated posts. It then
 * starts LoginActivity until it opens feedView and inspects pager pages, list adapters, dialogs
 * and started intents. Server replies arrive asynchronously, so checks poll conditions through
 * waitFor instead of reading values once. A @Before hook clears static popup flags by reflection,
 * and tests call it again mid-run to act out a restart.
 */
package com.zalvilia.android.views.feedviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.adapters.GenericFragmentStateAdapter;
import com.zalvilia.android.postModels.ComposePostFactory;
import com.zalvilia.android.postModels.ComposePostFactoryTypes;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.children.CreateChild;
import com.zalvilia.android.views.children.addFollower;
import com.zalvilia.android.views.intro.mainIntro;
import com.zalvilia.android.views.login.regularLoginActivity;
import com.zalvilia.android.views.settings.personalSettings.personalSettingsView;
import com.zalvilia.android.views.web.SimpleWebview;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.zalvilia.android.TestSupport.nextStarted;
import static com.zalvilia.android.TestSupport.logIn;
import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * app, signIn and register are not declared here; they come from the BackendTest hierarchy.
 */
public class FeedTest extends BackendTest {

    /**
     * Fixed base time for every post; tests add whole hours to it, so the expected newest-first
     * and oldest-first orders are fixed.
     */
    private static final DateTime DAY = new DateTime(2024, 5, 1, 12, 0);

    /** The popups remember in static fields that they were shown; a new process starts without. */
    @Before
    public void coldStart() throws Exception {
        // The three names resolve inside the viewHandlers package; if a class or its haveShown
        // field is renamed, forName or getDeclaredField throws and every test fails in setup.
        for (String popup : new String[]{"AdditionalInfoPopup", "FollowersInfoPopup", "InfoBoxPopup"}) {
            Field shown = Class.forName("com.zalvilia.android.viewHandlers." + popup).getDeclaredField("haveShown");
            shown.setAccessible(true);
            // The field is static, so the target is null; false lets the next feed start show that
            // popup again.
            shown.set(null, false);
        }
    }

    @Test
    public void browsesAllKidsPagesAndRefreshes() throws Exception {
        signIn("anna@example.org");
        // Mia is born 400 days back and Leo 40, so their age labels differ.
        String mia = child("Mia", 400), leo = child("Leo", 40);
        // Even i goes to Mia and odd i to Leo, so Post 12 is Mia's and Post 11 is Leo's; i == 11
        // is the only wish-list post. Post i is published at DAY plus i hours, so higher numbers
        // sort first.
        for (int i = 1; i <= 12; i++)
            post(i % 2 == 0 ? mia : leo, i == 11 ? ComposePostFactoryTypes.WISH_LIST_POST : ComposePostFactoryTypes.NOTE_POST,
                    "Post " + i, DAY.plusHours(i));
        feedView feed = startApp();
        // Page 0 is the feed of all children; the per-child pages follow it in the pager.
        ListView list = page(feed, 0);

        // Ten posts, newest first, with the two sponsored posts mixed in.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
        // texts drops the sponsored items, so only real posts are compared here.
        assertEquals(Arrays.asList("Post 12", "Post 11", "Post 10", "Post 9", "Post 8", "Post 7", "Post 6", "Post 5",
                "Post 4", "Post 3"), texts(list));
        // Rows 0 and 1 are the first two posts, which the asserts below check by author.
        View mias = row(list, 0), leos = row(list, 1);
        assertEquals("Post 12", text(mias, R.id.news_post_item_text));
        assertEquals("Mia Berg", text(mias, R.id.news_post_item_user_name));
        assertEquals("Leo Berg", text(leos, R.id.news_post_item_user_name));
        // Note posts carry no title, so the title view is hidden; the wish-list post gets the
        // title "Wishes" from the post helper.
        assertEquals(View.GONE, mias.findViewById(R.id.news_post_item_title).getVisibility());
        assertEquals("Wishes", text(leos, R.id.news_post_item_title));
        // The wish-list text is shown with a bullet before it.
        assertEquals("\u2022Post 11", text(leos, R.id.news_post_item_text));

        // Scrolling to the end brings the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        // The second page appends the last two posts at indexes 10 and 11.
        assertTrue(waitFor(() -> texts(list).size() == 12));
        assertEquals(Arrays.asList("Post 2", "Post 1"), texts(list).subList(10, 12));

        // Pulling down reloads from the first page (the refresh listener is called, as Robolectric
        // does not run the spinner animation that calls it after the gesture).
        post(mia, ComposePostFactoryTypes.NOTE_POST, "Post 13", DAY.plusHours(13));
        // The swipe layout is found through the root view of page 0's fragment.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment(feed, 0).getView().findViewById(R.id.simple_list_swipe_refresh);
        // mListener is a private field of the support SwipeRefreshLayout, so this reflective read
        // breaks if the library renames it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // Post 13 on top shows the reload started from the first page; a cleared spinner shows the
        // refresh finished.
        assertTrue(waitFor(() -> !texts(list).isEmpty() && texts(list).get(0).equals("Post 13") && !swipe.isRefreshing()));
    }

    @Test
    public void switchesToOneChildByHeadBarSwipeAndDrawer() throws Exception {
        signIn("anna@example.org");
        String mia = child("Mia", 10), leo = child("Leo", 20);
        post(mia, ComposePostFactoryTypes.NOTE_POST, "Mia smiled", DAY);
        post(leo, ComposePostFactoryTypes.NOTE_POST, "Leo crawled", DAY.plusHours(1));
        feedView feed = startApp();
        ViewPager pager = (ViewPager) feed.findViewById(R.id.main_content_pager);
        ViewGroup heads = (ViewGroup) feed.findViewById(R.id.main_feed_children_top_container);
        // Three heads for two children; the clicks below map head index 1 and 2 straight to pager
        // index 1 and 2.
        assertEquals(3, heads.getChildCount());

        heads.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Only the selected head shows its text label.
        assertEquals(View.VISIBLE, heads.getChildAt(1).findViewById(R.id.topbar_feed_item_text).getVisibility());
        // Mia was created 10 days back, so her header reads "10 days" and her page lists only her
        // post.
        assertChildPage(feed, 1, "Mia Berg", "10 days", "Mia smiled");

        // One swipe moves the pager from Mia's page to Leo's.
        swipeLeft(pager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, heads.getChildAt(2).findViewById(R.id.topbar_feed_item_text).getVisibility());
        assertChildPage(feed, 2, "Leo Berg", "20 days", "Leo crawled");

        ListView drawer = (ListView) feed.findViewById(R.id.left_drawer);
        // Drawer rows are filled in asynchronously, so the test waits for Mia's row before tapping
        // it.
        assertTrue(waitFor(() -> drawerRow(drawer, "Mia") != null));
        // Tapping a child in the drawer selects that child's pager page, here back to 1.
        drawerRow(drawer, "Mia").performClick();
        assertEquals(1, pager.getCurrentItem());
        assertChildPage(feed, 1, "Mia Berg", "10 days", "Mia smiled");
    }

    @Test
    public void filtersAndSortsAChildsFeed() throws Exception {
        signIn("anna@example.org");
        String mia = child("Mia", 10);
        // Publish hours (1, 4, 2, 3) differ from creation order, so the timeline and overview
        // orders can be told apart.
        post(mia, ComposePostFactoryTypes.PHOTO_POST, "At the beach", DAY.plusHours(1));
        post(mia, ComposePostFactoryTypes.QUOTE_POST, "More cake", DAY.plusHours(4));
        post(mia, ComposePostFactoryTypes.NOTE_POST, "Slept well", DAY.plusHours(2));
        post(mia, ComposePostFactoryTypes.WISH_LIST_POST, "A red bike", DAY.plusHours(3));
        feedView feed = startApp();
        ((ViewGroup) feed.findViewById(R.id.main_feed_children_top_container)).getChildAt(1).performClick();
        ListView list = page(feed, 1);
        // All four posts must be loaded before the filter buttons are tapped.
        assertTrue(waitFor(() -> texts(list).size() == 4));

        // Each type button leaves only the one post of that type.
        assertFiltered(list, R.id.child_btn_foto, "At the beach");
        assertFiltered(list, R.id.child_btn_quote, "More cake");
        assertFiltered(list, R.id.child_btn_note, "Slept well");
        assertFiltered(list, R.id.child_btn_wishlist, "A red bike");
        // Timeline runs oldest first by publish hour: beach (1), slept (2), bike (3), cake (4).
        // Overview runs the other way.
        assertFiltered(list, R.id.child_btn_timeline, "At the beach", "Slept well", "A red bike", "More cake");
        assertFiltered(list, R.id.child_btn_overview, "More cake", "A red bike", "Slept well", "At the beach");

        // No drawings: the empty row replaces the old list.
        assertFiltered(list, R.id.child_btn_drawing);
        // Two items remain: the child header at 0 and the empty row at 1.
        assertEquals(2, list.getAdapter().getCount());
        // getView builds row 1 directly instead of reading what the list has drawn.
        assertEquals("There are no posts yet", text(list.getAdapter().getView(1, null, list), R.id.empty_view_feed_text));
    }

    @Test
    public void opensSponsoredPostsAndReloadsOnReturn() throws Exception {
        signIn("anna@example.org");
        String mia = child("Mia", 10);
        post(mia, ComposePostFactoryTypes.NOTE_POST, "Slept well", DAY);
        feedView feed = startApp();
        ListView list = page(feed, 0);
        // One post plus two sponsored items gives three.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3));
        assertEquals("FHAd", item(list, 1).getPostType());
        // The sponsored row hides the text info container that post rows use.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.news_post_text_info_container).getVisibility());
        while (shadowOf(feed).getNextStartedActivity() != null) ;

        // The in-app ad opens the web view; the feed reloads when it closes.
        list.performItemClick(row(list, 1), 1, 0);
        // The drain just before the click leaves only the intent the click started.
        Intent opened = nextStarted(feed);
        // The intent is replayed into a real SimpleWebview so the URL it loaded can be read.
        SimpleWebview web = Robolectric.buildActivity(SimpleWebview.class, opened).setup().get();
        // The WebView is expected as the first child of the content root.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://sponsor.example/kids-shoes", shadowOf(webView).getLastLoadedUrl());
        // A post added while the web view is open makes the reload after return visible.
        post(mia, ComposePostFactoryTypes.NOTE_POST, "Ate carrots", DAY.plusHours(1));
        web.onBackPressed();
        // Robolectric does not deliver results on its own; the reload awaited next follows this
        // canceled result.
        shadowOf(feed).receiveResult(opened, Activity.RESULT_CANCELED, null);
        // The new post comes first, so the list was fetched again.
        assertTrue(waitFor(() -> texts(list).equals(Arrays.asList("Ate carrots", "Slept well"))));

        // The external ad goes to the browser.
        int external = list.getAdapter().getCount() - 1;
        // The last adapter position holds the second sponsored item.
        assertEquals("FHAd", item(list, external).getPostType());
        // The last row may be off-screen, so its view is built through the adapter.
        list.performItemClick(list.getAdapter().getView(external, null, list), external, 0);
        Intent browser = nextStarted(feed);
        // An ACTION_VIEW intent with a data URL hands the link to another app, not to
        // SimpleWebview.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://sponsor.example/photo-books", browser.getDataString());
    }

    @Test
    public void newUserGetsTheGuideOverAnEmptyFeed() {
        signIn("anna@example.org");
        feedView feed = startApp();
        // Without children the feed starts mainIntro right away, and page 0 shows the empty row at
        // position 0.
        Intent guide = nextStarted(feed);
        assertEquals(mainIntro.class.getName(), guide.getComponent().getClassName());
        assertEquals("There are no posts yet", text(row(page(feed, 0), 0), R.id.empty_view_feed_text));

        // Five pages swipe through; the last one's button opens CreateChild.
        mainIntro intro = Robolectric.buildActivity(mainIntro.class, guide).setup().get();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.main_intro_pager);
        // Four swipes step through indexes 1 to 4.
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 1; i < 5; i++) {
            swipeLeft(pager);
            assertEquals(i, pager.getCurrentItem());
        }
        // A resumed page 4 shows the pager really settled on the last page.
        assertTrue(fragment(pager, 4).isResumed());
        assertEquals("Get started", text(fragment(pager, 4).getView(), R.id.intro_fragment_view_title));
        fragment(pager, 4).getView().findViewById(R.id.intro_fragment_view_create).performClick();
        // The create button finishes the guide as well as starting CreateChild.
        assertTrue(intro.isFinishing());
        assertEquals(CreateChild.class.getName(), nextStarted(intro).getComponent().getClassName());

        // Recreated, as on a rotation, the pages keep their texts.
        ActivityController<mainIntro> turned = Robolectric.buildActivity(mainIntro.class, guide).setup();
        // recreate destroys and rebuilds the activity as a configuration change does, so the pages
        // come back from saved state.
        turned.recreate();
        ViewPager turnedPager = (ViewPager) turned.get().findViewById(R.id.main_intro_pager);
        List<String> titles = new ArrayList<>();
        // Only pages attached as pager children are read, not all five.
        for (int i = 0; i < turnedPager.getChildCount(); i++)
            titles.add(text(turnedPager.getChildAt(i), R.id.intro_fragment_view_title));
        // An empty title would mean a restored page lost its text; the message prints the titles
        // if the check fails.
        assertTrue(titles.toString(), titles.contains("Welcome") && !titles.contains(""));

        // Skip just closes it, and the next feed visit does not open it again.
        mainIntro again = Robolectric.buildActivity(mainIntro.class, guide).setup().get();
        again.findViewById(R.id.main_intro_skip_label).performClick();
        assertTrue(again.isFinishing());
        // Skip starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
        feedView second = startApp();
        Intent next;
        // Every intent from the second start is drained and none may be the guide.
        while ((next = shadowOf(second).getNextStartedActivity()) != null)
            assertFalse(next.getComponent().getClassName().equals(mainIntro.class.getName()));
    }

    @Test
    public void remindsOfMissingPhoneFollowersAndServiceInfo() throws Exception {
        // The child below is created with the token that register returns.
        ServerApi.getInstance(app).updateToken(register("anna@example.org", "secret1"));
        child("Mia", 10);

        // The first feed after signing in through the screens: no followers for the child, no phone number.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This test signs in through the login screens, unlike startApp, which reuses a stored
        // login.
        regularLoginActivity login = logIn(start, "anna@example.org", "secret1");
        feedView feed = openNext(login, feedView.class);
        while (shadowOf(feed).getNextStartedActivity() != null) ;
        // The followers popup's settings button opens addFollower.
        popup("No followers yet").findViewById(R.id.buttonSettings).performClick();
        assertEquals(addFollower.class.getName(), nextStarted(feed).getComponent().getClassName());
        Dialog phone = popup("No phone number");
        phone.findViewById(R.id.buttonSettings).performClick();
        // The phone popup closes once its button is pressed.
        assertFalse(phone.isShowing());
        assertEquals(personalSettingsView.class.getName(), nextStarted(feed).getComponent().getClassName());
        // None of these steps may show the "Unknown error" toast.
        assertFalse(ShadowToast.showedToast("Unknown error"));

        // Next start: the service info box with my details, and the followers popup again.
        coldStart();
        feed = startApp();
        while (shadowOf(feed).getNextStartedActivity() != null) ;
        Dialog info = popup("Your details");
        // The info box is filled from the signed-in user's name and primary mail.
        assertEquals("Anna Berg", text(info.getWindow().getDecorView(), R.id.popupbox_name));
        assertEquals("anna@example.org", text(info.getWindow().getDecorView(), R.id.popupbox_primary_mail));
        // The negative button of the info box opens personal settings.
        info.findViewById(R.id.popupbox_negative_btn).performClick();
        assertEquals(personalSettingsView.class.getName(), nextStarted(feed).getComponent().getClassName());
        popup("No followers yet").findViewById(R.id.buttonHideForever).performClick();

        // After "don't show again" neither reminder comes back.
        coldStart();
        // Dialogs shown before this point are left out of the final check.
        int before = ShadowDialog.getShownDialogs().size();
        MainSettings.setHasFollowers(true); // the follower counts' reply sets it back
        startApp();
        // Once the flag drops, the follower reply has arrived, so the popups had their chance to
        // show before the check.
        assertTrue(waitFor(() -> !MainSettings.isHasFollowers()));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
            assertTrue(title(d), !title(d).equals("No phone number") && !title(d).equals("No followers yet"));
    }

    // ---- helpers ----

    /** Starts the app with the stored login, as after an earlier sign-in, and returns the feed. */
    private feedView startApp() {
        // setup runs the full lifecycle; with a login already stored, LoginActivity goes on to the
        // feed.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(waitFor(() -> MainSettings.getUserSettings(app) != null));
        feedView feed = openNext(start, feedView.class);
        // One page per profile plus page 0; once page 0 has its view, callers can use page(feed,
        // 0) at once.
        assertTrue(waitFor(() -> pages(feed).getCount() == MainSettings.getProfiles(app).size() + 1
                && page(feed, 0) != null));
        return feed;
    }

    private String child(String name, int daysOld) {
        // createChild is asynchronous; its callback stores the profile id and waitFor polls until
        // it is set.
        AtomicReference<String> id = new AtomicReference<>();
        // The birth date is today minus daysOld at midnight, e.g. 10 gives the "10 days" label.
        ServerApi.getInstance(app).createChild("F", "Mother", name, "Berg", LocalDate.now().minusDays(daysOld) + "T00:00:00",
                "", "", "", "", value -> id.set(value.getProfileId()), null);
        assertTrue(waitFor(() -> id.get() != null));
        return id.get();
    }

    private void post(String childId, ComposePostFactoryTypes type, String text, DateTime published) {
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Only wish-list posts get the title "Wishes"; each post goes to exactly one child, and
        // done::set stores the callback's value.
        ServerApi.getInstance(app).createPost(ComposePostFactory.createConfigBy(type), published,
                type == ComposePostFactoryTypes.WISH_LIST_POST ? "Wishes" : null, text, null,
                Collections.singletonList(childId), Collections.<String>emptyList(), null, done::set, null);
        assertTrue(waitFor(() -> done.get() != null));
    }

    private static GenericFragmentStateAdapter<?> pages(feedView feed) {
        // The feed pager's adapter is cast to GenericFragmentStateAdapter to reach its fragments.
        return (GenericFragmentStateAdapter<?>) ((ViewPager) feed.findViewById(R.id.main_content_pager)).getAdapter();
    }

    private static Fragment fragment(feedView feed, int index) {
        return pages(feed).getItem(index);
    }

    private static Fragment fragment(ViewPager pager, int index) {
        // Same lookup for any pager; the intro test uses it.
        return ((GenericFragmentStateAdapter<?>) pager.getAdapter()).getItem(index);
    }

    /** The list of one feed page, once the pager has built it. */
    private static ListView page(feedView feed, int index) {
        View root = fragment(feed, index).getView();
        // null until the fragment has a view; startApp and the waitFor conditions depend on this
        // null.
        return root == null ? null : (ListView) root.findViewById(R.id.feed_view_list);
    }

    private static NewsPost item(ListView list, int position) {
        // The cast requires every adapter item to be a NewsPost or null.
        return (NewsPost) list.getAdapter().getItem(position);
    }

    /** The texts of the posts listed, ads and header left out. */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<>();
        // Null items and items of type "FHAd" are skipped; the rest give their primary text in
        // adapter order.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (item(list, i) != null && !item(list, i).getPostType().equals("FHAd"))
                texts.add(item(list, i).getPrimaryText());
        return texts;
    }

    /** The row drawn on screen at this list position. */
    private static View row(ListView list, int position) {
        // ListView children hold only the drawn rows, counted from the first visible one: position
        // 5 with first visible 3 is child 2.
        waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void assertChildPage(feedView feed, int index, String name, String age, String... posts) {
        // Waits until the page exists and lists exactly these posts; the child header is row 0.
        assertTrue(waitFor(() -> page(feed, index) != null && texts(page(feed, index)).equals(Arrays.asList(posts))));
        View header = row(page(feed, index), 0);
        assertEquals(name, text(header, R.id.child_overview_name));
        assertEquals(age, text(header, R.id.child_overview_age));
    }

    /** Taps a filter button in the child header and waits for exactly these posts. */
    private static void assertFiltered(ListView list, int button, String... posts) {
        // The filter buttons sit in header row 0.
        row(list, 0).findViewById(button).performClick();
        assertTrue(waitFor(() -> texts(list).equals(Arrays.asList(posts))));
    }

    private static View drawerRow(ListView drawer, String text) {
        // Only attached rows are searched, which is why callers wait until a row turns up.
        for (int i = 0; i < drawer.getChildCount(); i++) {
            View row = drawer.getChildAt(i);
            if (row instanceof ViewGroup && hasText((ViewGroup) row, text))
                return row;
        }
        return null;
    }

    /**
     * Depth-first search through nested groups that needs an exact full-text match.
     */
    private static boolean hasText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
                    || v instanceof ViewGroup && hasText((ViewGroup) v, text))
                return true;
        }
        return false;
    }

    /** Drags a finger from right to left across the pager, as a user swipes to the next page. */
    private static void swipeLeft(ViewPager pager) {
        // Before layout the width is 0 and every drag distance would be zero.
        assertTrue(waitFor(() -> pager.getWidth() > 0));
        // Lets a running page change settle first; its scroll steps come with frames Robolectric does not draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll moves the pager to any position its scroller still holds.
        pager.computeScroll();
        long t = SystemClock.uptimeMillis();
        // The drag runs from 90% of the width to 10% in ten 20 ms moves of 8% each; move 10 ends
        // at w * 0.1 and the up event comes at t + 220.
        float w = pager.getWidth(), y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
    }

    /** Waits for the popup with this title to be shown. */
    private static Dialog popup(String title) {
        AtomicReference<Dialog> found = new AtomicReference<>();
        // Each poll scans every dialog shown so far; if several showing dialogs match, the last
        // one wins.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && title(d).equals(title))
                    found.set(d);
            return found.get() != null;
        });
        // waitFor's result is ignored above; this assert fails with the missing title in its
        // message.
        assertTrue("no popup " + title, found.get() != null);
        return found.get();
    }

    private static String title(Dialog dialog) {
        View t = dialog.findViewById(R.id.popupbox_title);
        // A dialog without a title view gives "", so it never matches a non-empty title.
        return t == null ? "" : ((TextView) t).getText().toString();
    }
}
