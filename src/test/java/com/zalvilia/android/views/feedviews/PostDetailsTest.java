/*
 * Robolectric tests of the post details screen, run against the backend that BackendTest provides.
 * Before each test, a user signs in and one child is created. Posts are then made through
 * ServerApi with the post helper, the app is started at LoginActivity to reach the feed, and a
 * post is opened by tapping its feed row. Assertions read the details screen's views directly.
 * Activity results between screens are passed by hand through Robolectric shadows, as in
 * backToFeed and the edit test. Server calls finish asynchronously, so the steps that depend on
 * them poll with waitFor and assert that the wait succeeded.
 */
package com.zalvilia.android.views.feedviews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.ShareDialog;
import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.postModels.ComposePostFactory;
import com.zalvilia.android.postModels.ComposePostFactoryTypes;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.composePost.ItemToSend;
import com.zalvilia.android.views.composePost.composePost;
import com.zalvilia.android.widgets.CheckableImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static com.zalvilia.android.TestSupport.nextStarted;
import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailsTest extends BackendTest {

    /**
     * Profile id of the child made in setup; the post helper creates every post for this one
     * child.
     */
    private String childId;

    /** A signed-in user with one child. */
    @Before
    public void userWithChild() {
        signIn("anna@example.org");
        AtomicReference<String> child = new AtomicReference<>();
        // The success callback stores the new profile id and the failure callback is null, so the
        // next line polls until the id is set instead of getting an error.
        ServerApi.getInstance(app).createChild("F", "Mother", "Mia", "Berg", "2020-03-01T00:00:00", "", "", "", "",
                value -> child.set(value.getProfileId()), null);
        assertTrue(waitFor(() -> child.get() != null));
        childId = child.get();
        // Cleared before each test, so sharesThePhotoOnFacebook's wait can only end on a share
        // made in that test.
        ShareDialog.lastShared = null;
    }

    @Test
    public void showsAPhotoPostAndATextPost() throws Exception {
        post(ComposePostFactoryTypes.PHOTO_POST, "First steps", "park", "sun");
        post(ComposePostFactoryTypes.NOTE_POST, "Slept all night");
        feedView feed = openFeed();
        String photoId = postIdOf(feed, "First steps");
        ServerApi api = ServerApi.getInstance(app);
        AtomicBoolean done = new AtomicBoolean();
        // The like starts only inside the comment's success callback, so done becomes true after
        // both calls have succeeded, before the details screen loads the post.
        api.postComment(photoId, "So sweet", v -> api.postLiking(true, photoId, w -> done.set(true), null), null);
        assertTrue(waitFor(done::get));

        postDetailsView photo = open(feed, "First steps");
        assertEquals("Photo", photo.getSupportActionBar().getTitle());
        assertEquals("Anna Berg", text(photo, R.id.post_details_view_person_name));
        assertFalse(text(photo, R.id.post_details_view_date).isEmpty());
        assertTrue(text(photo, R.id.post_details_view_who_time).startsWith("Mother "));
        ViewPager pager = (ViewPager) photo.findViewById(R.id.post_details_view_image_container);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(Collections.singletonList("So sweet"), comments(photo));
        assertEquals("Anna Berg likes this", text(photo, R.id.post_details_view_likes_text));
        assertEquals("Liked", text(photo, R.id.post_details_view_like_btn_text));
        // Tags are joined by a bullet with no spaces, so the tags park and sun show as "park•sun".
        assertEquals("park\u2022sun", text(photo, R.id.post_details_view_tags_text));
        assertEquals(View.VISIBLE, photo.findViewById(R.id.post_details_view_dot_btn).getVisibility());

        postDetailsView note = open(feed, "Slept all night");
        assertEquals("Note", note.getSupportActionBar().getTitle());
        assertEquals(View.GONE, note.findViewById(R.id.post_details_view_image_container).getVisibility());
        assertEquals(View.GONE, note.findViewById(R.id.post_details_view_tags_container).getVisibility());
        assertEquals(View.GONE, note.findViewById(R.id.post_details_view_fbshare_btn).getVisibility());
        assertEquals("No likes yet", text(note, R.id.post_details_view_likes_text));
        // A post without comments adds no views to the comment area.
        assertEquals(0, ((ViewGroup) note.findViewById(R.id.post_details_view_comment_area)).getChildCount());
    }

    @Test
    public void closesWithAToastWhenThePostCannotBeLoaded() throws Exception {
        post(ComposePostFactoryTypes.NOTE_POST, "Slept all night");
        feedView feed = openFeed();
        AtomicBoolean deleted = new AtomicBoolean();
        ServerApi.getInstance(app).deletePost(postIdOf(feed, "Slept all night"), v -> deleted.set(true), null);
        assertTrue(waitFor(deleted::get));

        // tap is used instead of open because open waits for the primary text, which never appears
        // for a post the backend no longer has.
        postDetailsView details = tap(feed, "Slept all night");
        assertTrue(waitFor(details::isFinishing));
        assertEquals("No such post.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsThePicturesFullScreenAndClosesThem() throws Exception {
        post(ComposePostFactoryTypes.PHOTO_POST, "First steps");
        postDetailsView details = open(openFeed(), "First steps");
        ViewGroup root = (ViewGroup) details.findViewById(R.id.post_details_root_relative_layout);
        int children = root.getChildCount();
        ViewPager pager = (ViewPager) details.findViewById(R.id.post_details_view_image_container);
        // The pager's pages are added after the screen is shown, so the test waits for at least
        // one before clicking it.
        assertTrue(waitFor(() -> pager.getChildCount() > 0));

        pager.getChildAt(0).performClick();
        // Tapping a picture adds exactly one full-screen view to the root layout, with a pager of
        // as many pictures as the post has (one here).
        assertEquals(children + 1, root.getChildCount());
        ViewPager overlay = (ViewPager) details.findViewById(R.id.image_swipe_container_pager);
        assertEquals(1, overlay.getAdapter().getCount());
        details.findViewById(R.id.image_swipe_container_close).performClick();
        // The overlay is removed only after the main looper runs for a second, so the child count
        // is checked after that idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(children, root.getChildCount());
    }

    @Test
    public void likesAndUnlikesAPost() throws Exception {
        post(ComposePostFactoryTypes.NOTE_POST, "Slept all night");
        feedView feed = openFeed();

        postDetailsView details = open(feed, "Slept all night");
        assertEquals("Like", text(details, R.id.post_details_view_like_btn_text));
        details.findViewById(R.id.post_details_view_like_btn).performClick();
        assertEquals("Liked", text(details, R.id.post_details_view_like_btn_text));
        // Going back and reopening makes the screen load the post again, so the like count checks
        // the server's state, not only the button's own toggle.
        details = reopen(feed, details, "Slept all night");
        assertEquals("Anna Berg likes this", text(details, R.id.post_details_view_likes_text));
        assertEquals("Liked", text(details, R.id.post_details_view_like_btn_text));

        details.findViewById(R.id.post_details_view_like_btn).performClick();
        assertEquals("Like", text(details, R.id.post_details_view_like_btn_text));
        details = reopen(feed, details, "Slept all night");
        assertEquals("No likes yet", text(details, R.id.post_details_view_likes_text));
        assertEquals("Like", text(details, R.id.post_details_view_like_btn_text));
    }

    @Test
    public void commentsOnAPostButNeverSendsAnEmptyComment() throws Exception {
        post(ComposePostFactoryTypes.NOTE_POST, "Slept all night");
        postDetailsView details = open(openFeed(), "Slept all night");
        View send = details.findViewById(R.id.post_details_view_add_comment_btn);
        EditText field = (EditText) details.findViewById(R.id.post_details_view_comment_field);

        // This first click has an empty field; the later asserts show it sent nothing and showed
        // no "Please write a comment." toast.
        send.performClick();
        field.setText("So cute");
        send.performClick();
        // Comments appear only after the server answers, so each send is awaited before the next
        // text is typed.
        assertTrue(waitFor(() -> comments(details).size() == 1));
        field.setText("Me too");
        send.performClick();
        assertTrue(waitFor(() -> comments(details).size() == 2));

        assertEquals(Arrays.asList("So cute", "Me too"), comments(details));
        // The field is emptied after a successful send.
        assertEquals("", field.getText().toString());
        assertFalse(ShadowToast.showedToast("Please write a comment."));
        assertTrue(ShadowToast.showedToast("Done"));
    }

    @Test
    public void sharesThePhotoOnFacebook() throws Exception {
        Bitmap picture = post(ComposePostFactoryTypes.PHOTO_POST, "First steps");
        postDetailsView details = open(openFeed(), "First steps");
        assertEquals("Share on Facebook", text(details, R.id.post_details_view_fbshare_btn_text));

        details.findViewById(R.id.post_details_view_fbshare_btn).performClick();
        assertTrue(waitFor(() -> ShareDialog.lastShared != null));
        Bitmap shared = ShareDialog.lastShared.getPhotos().get(0).getBitmap();
        // The post helper uploads a 40 by 30 red bitmap; size and one sample pixel must match in
        // the bitmap handed to the share dialog.
        assertEquals(picture.getWidth(), shared.getWidth());
        assertEquals(picture.getHeight(), shared.getHeight());
        assertEquals(picture.getPixel(3, 3), shared.getPixel(3, 3));
    }

    @Test
    public void editsOwnPostAndNeedsAChild() throws Exception {
        post(ComposePostFactoryTypes.PHOTO_POST, "First steps", "park");
        postDetailsView details = open(openFeed(), "First steps");

        details.findViewById(R.id.post_details_view_dot_btn).performClick();
        // Item 1 of the dot menu starts the edit screen; nextStarted returns the intent it was
        // started with.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent editing = nextStarted(details);
        // No stored profiles, so they come from the backend after the post is shown.
        app.getSharedPreferences(app.getString(R.string.app_name), 0).edit().remove("PROFILES_LIST_INDEX").commit();
        // The edit screen is built from that intent, so it opens with the post's current text and
        // tags.
        composePost edit = Robolectric.buildActivity(composePost.class, editing).setup().get();
        EditText message = (EditText) edit.findViewById(R.id.compose_post_view_message_area);
        EditText tags = (EditText) edit.findViewById(R.id.compose_post_view_tags_field);
        assertEquals("First steps", message.getText().toString());
        assertEquals("park", tags.getText().toString());
        ViewGroup faces = (ViewGroup) edit.findViewById(R.id.compose_post_face_list);
        // The face list fills after the profiles load; the post's single child must show as
        // checked.
        assertTrue(waitFor(() -> faces.getChildCount() == 1 && ((CheckableImageView) faces.getChildAt(0)).isChecked()));
        CheckableImageView child = (CheckableImageView) faces.getChildAt(0);
        View done = edit.getSupportActionBar().getCustomView().findViewById(R.id.compose_send_btn);

        // Unchecking the only child leaves none chosen, so done shows a toast and the edit screen
        // stays open.
        child.performClick();
        done.performClick();
        assertEquals("Please choose at least one child", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        child.performClick();
        message.setText("First steps in the park");
        tags.setText("park,grass");
        done.performClick();
        assertTrue(waitFor(edit::isFinishing));
        // The edit screen's result code and intent are handed to the details screen through its
        // shadow; after that the details screen shows the edited text and tags.
        shadowOf(details).receiveResult(editing, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(waitFor(() -> text(details, R.id.post_details_view_primary_text).equals("First steps in the park")));
        assertEquals("park\u2022grass", text(details, R.id.post_details_view_tags_text));
    }

    @Test
    public void deletesOwnPostOnlyWhenConfirmed() throws Exception {
        post(ComposePostFactoryTypes.NOTE_POST, "Slept all night");
        post(ComposePostFactoryTypes.NOTE_POST, "Ate carrots");
        feedView feed = openFeed();
        postDetailsView details = open(feed, "Slept all night");

        details.findViewById(R.id.post_details_view_dot_btn).performClick();
        // Item 0 of the dot menu opens the delete confirmation; its negative button leaves the
        // post and the screen as they were.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(details.isFinishing());

        details.findViewById(R.id.post_details_view_dot_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this post?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the post, shows a "Done" toast and finishes the details screen.
        assertTrue(waitFor(details::isFinishing));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        // The feed gets the details screen's result and then drops the deleted post; the other
        // post must still be listed.
        backToFeed(feed, details);
        assertTrue(waitFor(() -> position(feedList(feed), "Slept all night") < 0));
        assertTrue(position(feedList(feed), "Ate carrots") >= 0);
    }

    // ---- helpers ----

    /** Makes a post through the app's own calls (a photo post with one uploaded picture) and returns that picture. */
    private Bitmap post(ComposePostFactoryTypes type, String text, String... tags) throws Exception {
        // For a photo post, a 40 by 30 red bitmap is written as a PNG and uploaded first, and its
        // URL goes into the post. A note post uploads nothing and returns null.
        ServerApi api = ServerApi.getInstance(app);
        List<ItemToSend> images = new ArrayList<>();
        Bitmap picture = null;
        if (type == ComposePostFactoryTypes.PHOTO_POST) {
            picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            // The same cache file name is used for each photo post, so an earlier picture is
            // overwritten.
            File file = new File(app.getCacheDir(), "picture.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            AtomicReference<String> url = new AtomicReference<>();
            api.postNewImageBeforePost(Uri.fromFile(file), app, url::set, null);
            assertTrue(waitFor(() -> url.get() != null));
            images.add(new ItemToSend(url.get()));
        }
        AtomicBoolean made = new AtomicBoolean();
        // The first image URL is passed separately from the image list, and is null for a note.
        // The post is made for the setup child only, with the given tags in order.
        api.createPost(ComposePostFactory.createConfigBy(type), null, "", text,
                images.isEmpty() ? null : images.get(0).getImageUrl(), Collections.singletonList(childId),
                Arrays.asList(tags), images, v -> made.set(true), null);
        assertTrue(waitFor(made::get));
        return picture;
    }

    /** Starts the app with the stored login, which opens the feed, and waits for its first posts. */
    private feedView openFeed() {
        // With a stored login, LoginActivity opens the feed; the user settings are awaited before
        // the started feed is read.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(waitFor(() -> MainSettings.getUserSettings(app) != null));
        feedView feed = openNext(start, feedView.class);
        // Waits until the list exists and its adapter has a first post, so later row lookups see
        // loaded data.
        assertTrue(waitFor(() -> feed.findViewById(R.id.feed_view_list) != null
                && feedList(feed).getAdapter().getItem(0) != null));
        return feed;
    }

    private static ListView feedList(feedView feed) {
        return (ListView) feed.findViewById(R.id.feed_view_list);
    }

    /**
     * Returns the index of the first row whose primary text equals the text, or -1. Null rows are
     * skipped, and with duplicate texts the lowest index wins.
     */
    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NewsPost post = (NewsPost) list.getAdapter().getItem(i);
            if (post != null && text.equals(post.getPrimaryText()))
                return i;
        }
        return -1;
    }

    private static String postIdOf(feedView feed, String text) {
        return ((NewsPost) feedList(feed).getAdapter().getItem(position(feedList(feed), text))).getPostId();
    }

    /** Taps the feed row with this text and returns the details screen it starts. */
    private static postDetailsView tap(feedView feed, String text) {
        while (shadowOf(feed).getNextStartedActivity() != null) ;
        ListView list = feedList(feed);
        int at = position(list, text);
        assertTrue(at >= 0);
        // The row view is built by the adapter itself and passed with its position and an id of 0,
        // as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
        return openNext(feed, postDetailsView.class);
    }

    private static postDetailsView open(feedView feed, String text) {
        postDetailsView details = tap(feed, text);
        // The screen is ready once its primary text equals the tapped row's text.
        assertTrue(waitFor(() -> text(details, R.id.post_details_view_primary_text).equals(text)));
        return details;
    }

    /** Back from the details to the feed, which gets the details' result. */
    private static void backToFeed(feedView feed, postDetailsView details) {
        // After a delete the screen is already finishing, so back is pressed only when it is not.
        if (!details.isFinishing())
            details.onBackPressed();
        // The feed receives the details screen's result code, with no data, under an intent aimed
        // at postDetailsView.
        Intent opened = new Intent(feed, postDetailsView.class);
        shadowOf(feed).receiveResult(opened, shadowOf(details).getResultCode(), null);
    }

    private static postDetailsView reopen(feedView feed, postDetailsView details, String text) {
        backToFeed(feed, details);
        return open(feed, text);
    }

    private static List<String> comments(postDetailsView details) {
        ViewGroup area = (ViewGroup) details.findViewById(R.id.post_details_view_comment_area);
        List<String> texts = new ArrayList<>();
        // Only every second child, from index 0, holds a comment text; the others are skipped. For
        // example, 4 children give the comments at indexes 0 and 2.
        for (int i = 0; i < area.getChildCount(); i += 2)
            texts.add(((TextView) area.getChildAt(i).findViewById(R.id.comment_item_text)).getText().toString());
        return texts;
    }

    private static String text(android.app.Activity activity, int id) {
        // Reads the text of a TextView with this id on any activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
