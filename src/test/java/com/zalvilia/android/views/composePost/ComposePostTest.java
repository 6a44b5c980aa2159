/*
 * Composes each post type from the feed and reads it back from the backend: photo, drawing, quote,
 * note, wish list and greeting, plus the camera path across a screen recreation. Each test signs
 * in, makes children through ServerApi, opens the feed through the login screen, opens the compose
 * screen through the "+" overlay, answers picture choosers with PNG files made in the cache, and
 * sends. It then reopens the feed to read the new post's type and texts from the page's adapter,
 * and opens the details screen to check its image count, title, text or tags. The send guards for
 * a missing picture, an upload in progress and no checked child are checked by their toasts.
 */
package com.zalvilia.android.views.composePost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.adapters.CompChildNewsAdapter;
import com.zalvilia.android.adapters.GenericFragmentStateAdapter;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.models.CreateProfileResponse;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.feedviews.feedView;
import com.zalvilia.android.views.feedviews.postDetailsView;
import com.zalvilia.android.widgets.CheckableImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static com.zalvilia.android.TestSupport.nextStarted;
import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.type;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ComposePostTest extends BackendTest {

    /**
     * The toast shown once a post is sent; every composing test waits for it before reading the
     * feed.
     */
    private static final String SAVED = "Your post has been saved. It will show up in the news stream.";

    @Test
    public void composesAPhotoPostWithTwoPicturesForTheCheckedChild() throws Exception {
        signIn("anna@example.org");
        child("Mia");
        child("Leo");
        composePost compose = compose(openFeed(), R.id.feed_add_photo);

        ((ViewGroup) compose.findViewById(R.id.compose_post_face_list)).getChildAt(1).performClick();
        ViewGroup slots = (ViewGroup) compose.findViewById(R.id.compose_post_view_imagecontainer);
        File first = pickPicture(compose, 0);
        // Sending at once, before the first picture has finished, is refused with "Please add an
        // image".
        done(compose);
        assertEquals("Please add an image", ShadowToast.getTextOfLatestToast());
        // A slot that turns disabled counts as filled, so this wait marks the upload as done.
        assertTrue(waitFor(() -> !slots.getChildAt(0).isEnabled()));
        slots.getChildAt(1).performClick();
        pickPicture(compose, 1);
        // The second picture has just been picked, so the screen answers "Please wait." and stays
        // open.
        done(compose); // the second picture is still uploading
        assertEquals("Please wait.", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> !slots.getChildAt(1).isEnabled()));
        assertFalse(compose.isFinishing());
        type(compose, R.id.compose_post_view_message_area, "First day at the beach");
        type(compose, R.id.compose_post_view_tags_field, "beach, summer");
        done(compose);
        assertTrue(waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast())));

        feedView feed = openFeed();
        NewsPost post = feedPost(feed, 0, 0);
        assertEquals("FHPicture", post.getPostType());
        assertEquals("First day at the beach", post.getPrimaryText());
        assertEquals("Leo Berg", post.getDefaultProfileTexts().get(0));
        try (InputStream in = new URL(post.getPrimaryImageUrl()).openStream()) {
            // The stored primary image must equal the first 400 by 300 file byte for byte.
            assertArrayEquals(Files.readAllBytes(first.toPath()), in.readAllBytes());
        }
        postDetailsView details = openDetails(feed, 0, 0);
        ViewPager pictures = (ViewPager) details.findViewById(R.id.post_details_view_image_container);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tags typed as "beach, summer" come back joined by a bullet, with the comma and space
        // gone.
        assertEquals("beach\u2022summer", text(details, R.id.post_details_view_tags_text));
    }

    @Test
    public void takesAPictureWithTheCameraThenPicksOneFromTheLibrary() throws Exception {
        signIn("anna@example.org");
        child("Mia");
        // A resolvable camera activity is registered for the capture intent, and the MediaScanner
        // provider below takes the media store authority, so the camera path can run under
        // Robolectric.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        feedView feed = openFeed();
        feed.findViewById(R.id.feed_view_add_btn).performClick();
        feed.findViewById(R.id.feed_add_photo).performClick();
        ActivityController<composePost> screen = Robolectric.buildActivity(composePost.class, nextStarted(feed, composePost.class)).setup();
        // Chooser item 0 is the camera, which the capture action below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shooting = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shooting.getAction());

        // The screen is recreated while the camera is in front; the camera writes its file and hands back a thumbnail.
        screen.recreate();
        composePost compose = screen.get();
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // The full photo is written to the EXTRA_OUTPUT path from the request, and the result
        // carries only a 64 by 48 thumbnail in "data".
        try (FileOutputStream out = new FileOutputStream(((Uri) shooting.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(compose).receiveResult(shooting, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        ViewGroup slots = (ViewGroup) compose.findViewById(R.id.compose_post_view_imagecontainer);
        assertTrue(waitFor(() -> !slots.getChildAt(0).isEnabled()));
        // Slot 0 shows a bitmap 64 wide, the thumbnail's width.
        assertEquals(64, ((BitmapDrawable) ((ImageView) slots.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        slots.getChildAt(1).performClick();
        pickPicture(compose, 1);
        // The library's picture is 400 wide, so a width above 64 shows that slot 1 took the
        // library file and not the camera's.
        assertTrue(((BitmapDrawable) ((ImageView) slots.getChildAt(1)).getDrawable()).getBitmap().getWidth() > 64); // not the camera's
    }

    @Test
    public void composesADrawingPost() throws Exception {
        signIn("anna@example.org");
        child("Mia");
        composePost compose = compose(openFeed(), R.id.feed_add_drawing);
        // 2000 by 400 is 800,000 pixels, yet the stored drawing is 1600 wide, so the limit applies
        // to width, not to pixel count.
        pickPicture(compose, 0, 2000, 400); // wider than the 1600 allowed, though fewer pixels in all
        ViewGroup slots = (ViewGroup) compose.findViewById(R.id.compose_post_view_imagecontainer);
        assertTrue(waitFor(() -> !slots.getChildAt(0).isEnabled()));
        type(compose, R.id.compose_post_view_message_area, "A house with a red roof");
        done(compose);
        assertTrue(waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast())));

        feedView feed = openFeed();
        assertEquals("FHDrawing", feedPost(feed, 0, 0).getPostType());
        try (InputStream in = new URL(feedPost(feed, 0, 0).getPrimaryImageUrl()).openStream()) {
            assertEquals(1600, BitmapFactory.decodeStream(in).getWidth());
        }
        postDetailsView details = openDetails(feed, 0, 0);
        // A drawing has one picture, so the details pager holds one page.
        assertEquals(1, ((ViewPager) details.findViewById(R.id.post_details_view_image_container)).getAdapter().getCount());
        assertEquals("A house with a red roof", text(details, R.id.post_details_view_primary_text));
    }

    @Test
    public void composesAQuoteOnlyForACheckedChild() {
        signIn("anna@example.org");
        child("Mia");
        composePost compose = compose(openFeed(), R.id.feed_add_quote);
        type(compose, R.id.compose_post_view_message_area, "Why is the sky blue?");
        CheckableImageView mia = (CheckableImageView) ((ViewGroup) compose.findViewById(R.id.compose_post_face_list)).getChildAt(0);
        // The only child's face starts checked, so this tap unchecks it and sending is refused;
        // the second tap checks it again.
        mia.performClick();
        done(compose);
        assertEquals("Please choose at least one child", ShadowToast.getTextOfLatestToast());

        mia.performClick();
        done(compose);
        assertTrue(waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast())));
        NewsPost post = feedPost(openFeed(), 0, 0);
        assertEquals("FHQuotation", post.getPostType());
        assertEquals("Why is the sky blue?", post.getPrimaryText());
    }

    @Test
    public void composesANote() {
        signIn("anna@example.org");
        child("Mia");
        composePost compose = compose(openFeed(), R.id.feed_add_note);
        type(compose, R.id.compose_post_view_message_area, "Lost her first tooth");
        done(compose);
        assertTrue(waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast())));
        NewsPost post = feedPost(openFeed(), 0, 0);
        assertEquals("FHNote", post.getPostType());
        assertEquals("Lost her first tooth", post.getPrimaryText());
    }

    @Test
    public void composesAWishListWithTitleAndOneWishALine() {
        signIn("anna@example.org");
        child("Mia");
        composePost compose = compose(openFeed(), R.id.feed_add_whishlist);
        type(compose, R.id.compose_post_view_title, "Birthday");
        // Each line of the message is one wish; the details screen shows each with a leading
        // bullet, keeping the line break.
        type(compose, R.id.compose_post_view_message_area, "A bike\nA kite");
        done(compose);
        assertTrue(waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast())));

        feedView feed = openFeed();
        assertEquals("FHWishlist", feedPost(feed, 0, 0).getPostType());
        postDetailsView details = openDetails(feed, 0, 0);
        assertEquals("Birthday", text(details, R.id.post_details_view_title));
        assertEquals("\u2022A bike\n\u2022A kite", text(details, R.id.post_details_view_primary_text));
    }

    @Test
    public void writesAGreetingFromTheChildsHeader() {
        signIn("anna@example.org");
        child("Leo");
        child("Mia");
        // The children are made first and second, and head index 0 is taken by another entry, so
        // index 2 is the second child's page.
        feedView feed = childPage(openFeed(), 2);
        ListView list = feedList(feed, 2);
        // Row 0 of the child's page is its header view, made fresh by the adapter, and it holds
        // the greeting button.
        View header = list.getAdapter().getView(0, null, list);
        header.findViewById(R.id.child_overview_compose_greeting).performClick();
        composePost compose = openNext(feed, composePost.class);
        // The compose title shows the child's first name once the screen has loaded it.
        assertTrue(waitFor(() -> "Mia".equals(text(compose, R.id.compose_actionbart_title))));
        type(compose, R.id.compose_post_view_message_area, "Happy birthday, Mia!");
        done(compose);
        assertTrue(waitFor(() -> SAVED.equals(ShadowToast.getTextOfLatestToast())));

        // On the child's page the new post is at row 1, after the header at row 0.
        NewsPost post = feedPost(childPage(openFeed(), 2), 2, 1);
        assertEquals("FHGreeting", post.getPostType());
        assertEquals("Happy birthday, Mia!", post.getPrimaryText());
        assertEquals("Mia Berg", post.getDefaultProfileTexts().get(0));
    }

    /** The media scanner that the platform asks for the camera's output file: it gives the file's own URI back. */
    public static class MediaScanner extends ContentProvider {
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A child of the signed-in user, made through the app's own call. */
    private void child(String firstName) {
        AtomicReference<CreateProfileResponse> made = new AtomicReference<>();
        // Gender "Female" and empty time, place, length and weight; the test only waits for the
        // response and keeps nothing of it.
        ServerApi.getInstance(app).createChild("Female", "Mother", firstName, "Berg", "2020-03-01T00:00:00",
                "", "", "", "", made::set, null);
        assertTrue(waitFor(() -> made.get() != null));
    }

    /** The app opened with the stored login: the login screen loads the settings and opens the feed. */
    private feedView openFeed() {
        // No credentials are typed: the login stored by signIn lets the login screen go straight
        // to the feed, which is awaited until its head bar has entries.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        feedView feed = openNext(start, feedView.class);
        assertTrue(waitFor(() -> feed.findViewById(R.id.main_feed_children_top_container) != null
                && ((ViewGroup) feed.findViewById(R.id.main_feed_children_top_container)).getChildCount() > 0));
        return feed;
    }

    /** The child's page, by a tap on its face in the feed's head bar. */
    private static feedView childPage(feedView feed, int page) {
        ((ViewGroup) feed.findViewById(R.id.main_feed_children_top_container)).getChildAt(page).performClick();
        return feed;
    }

    /** "+", then the given type in the overlay. */
    private composePost compose(feedView feed, int typeButton) {
        feed.findViewById(R.id.feed_view_add_btn).performClick();
        feed.findViewById(typeButton).performClick();
        composePost compose = openNext(feed, composePost.class);
        // The face list fills after the screen opens; tests tap faces only once it has entries.
        assertTrue(waitFor(() -> ((ViewGroup) compose.findViewById(R.id.compose_post_face_list)).getChildCount() > 0));
        return compose;
    }

    /** The chooser: "Choose from library", answered by the gallery with a picture file made here. */
    private File pickPicture(composePost compose, int n) throws Exception {
        return pickPicture(compose, n, 400, 300);
    }

    private File pickPicture(composePost compose, int n, int width, int height) throws Exception {
        // The chooser is the latest alert dialog, opened by the compose screen itself or by the
        // tapped slot.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        Intent request = shadowOf(compose).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Slot 0 is red and any other slot blue, so two pictures of the same size differ in their
        // bytes.
        bitmap.eraseColor(n == 0 ? Color.RED : Color.BLUE);
        // The file is named by slot, so a later pick for the same slot overwrites it.
        File file = new File(app.getCacheDir(), "picked" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(compose).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    private static void done(composePost compose) {
        // The send button lives in the action bar's custom view, not in the activity's layout.
        compose.getSupportActionBar().getCustomView().findViewById(R.id.compose_send_btn).performClick();
    }

    private static ListView feedList(feedView feed, int page) {
        ViewPager pager = (ViewPager) feed.findViewById(R.id.main_content_pager);
        AtomicReference<ListView> list = new AtomicReference<>();
        assertTrue(waitFor(() -> {
            // The page's fragment is taken from the pager's adapter on every check until its view
            // exists and holds the feed list.
            View root = ((GenericFragmentStateAdapter<?>) pager.getAdapter()).getItem(page).getView();
            list.set(root == null ? null : (ListView) root.findViewById(R.id.feed_view_list));
            return list.get() != null;
        }));
        return list.get();
    }

    /** The post at this row of the feed page, once the page has loaded it. */
    private static NewsPost feedPost(feedView feed, int page, int row) {
        ListView list = feedList(feed, page);
        CompChildNewsAdapter adapter = (CompChildNewsAdapter) list.getAdapter();
        // The wait ends once the news adapter has a post; the row is then read from the combined
        // adapter.
        assertTrue(waitFor(() -> adapter.getNewsAdapter().getCount() > 0));
        return adapter.getItem(row);
    }

    private static postDetailsView openDetails(feedView feed, int page, int row) {
        ListView list = feedList(feed, page);
        // Called only to wait until the page has loaded posts, so the clicked row exists.
        feedPost(feed, page, row);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        postDetailsView details = openNext(feed, postDetailsView.class);
        // The details screen fills in after opening, and a non-empty person name marks it as
        // loaded.
        assertTrue(waitFor(() -> text(details, R.id.post_details_view_person_name).length() > 0));
        return details;
    }


    /**
     * The id must name a TextView in the activity's layout, or the cast or the call fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
