/*
 * Drives the child and follower screens end to end against a backend reached over HTTP. The flows
 * covered are creating children from the drawer, editing a child's name and pictures, listing
 * followers or the empty notice, inviting to one or two children, picking and changing roles, and
 * removing a follower. Accounts, children and invitations are set up through ServerApi calls, with
 * use() choosing the token those calls carry. The screens are then driven by clicks, and
 * Robolectric builds each next activity from the intent the previous one started. Results are
 * checked on screen, through the API, and in some tests by raw HTTP reads of the backend or of
 * stored image URLs.
 */
package com.zalvilia.android.views.children;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.models.Follower;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.views.Image.imageCropper;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.feedviews.NewsFragment;
import com.zalvilia.android.views.feedviews.feedView;
import com.zalvilia.android.widgets.CheckableImageView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static com.zalvilia.android.TestSupport.nextStarted;
import static com.zalvilia.android.TestSupport.logIn;
import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.pickDate;
import static com.zalvilia.android.TestSupport.type;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class ChildrenTest extends BackendTest {

    /**
     * The first child gets every field and both pictures; the second gets only names, the date
     * dialog's preset, a relation and a face, with no cover.
     */
    @Test
    public void createsTwoChildrenFromTheDrawer() throws Exception {
        feedView feed = signInToFeed("anna@example.org");
        clickDrawerRow(feed, "Add child");
        CreateChild create = openNext(feed, CreateChild.class);

        type(create, R.id.create_child_first_name, "Mia");
        type(create, R.id.create_child_last_name, "Berg");
        pickDate(create, R.id.create_child_birth_date, 2020, 4, 17);
        create.findViewById(R.id.create_child_birth_time).performClick();
        // The time dialog opened by the click is the latest dialog; updateTime and then its
        // positive button enter 07:30 as a user would.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(create, R.id.create_child_birth_place, "Oslo");
        type(create, R.id.create_child_length, "51");
        type(create, R.id.create_child_weight, "3400");
        create.findViewById(R.id.add_child_girl_btn).performClick();
        File cover = pickPicture(create, R.id.add_child_set_cover_image);
        File face = pickPicture(create, R.id.add_child_view_set_profile_image);
        View add = create.findViewById(R.id.add_child_add_btn);
        // The main looper is idled first, so pending work has run before the add button's state is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Every other field is filled by now, so the relation spinner, still on its first row, is
        // the only thing keeping the button disabled.
        assertFalse("relation still on select", add.isEnabled());

        ((Spinner) create.findViewById(R.id.create_child_relation_spinner)).setSelection(1);
        // Moving the spinner off row 0 is what enables the add button, as the earlier assertion
        // implies.
        assertTrue(waitFor(add::isEnabled));
        add.performClick();
        // After adding, the app starts the feed again, and the test goes on with that new feed
        // instance rather than the first one.
        feedView restarted = openNext(create, feedView.class);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        Profile mia = MainSettings.getProfiles(app).get(0);
        assertEquals("Mia Berg", mia.getName());
        // The backend's stored cover and face are compared byte for byte with the files the crop
        // screen wrote, so any re-encoding on upload would fail here.
        assertArrayEquals(Files.readAllBytes(cover.toPath()), download(mia.getCoverImageUrl()));
        assertArrayEquals(Files.readAllBytes(face.toPath()), download(mia.getProfileImageUrl()));
        // The head bar holds one entry before the children, so one child makes headCount 2 and
        // puts that child's face at index 1, which is why head(restarted, 1) is read below.
        assertTrue(waitFor(() -> headCount(restarted) == 2 && hasText(restarted.getWindow().getDecorView(), "Mia Berg")));
        // Images arrive through delayed work, so these checks use waitWithClock, which advances
        // the main looper's clock between tries.
        assertTrue(waitWithClock(() -> shows((ImageView) restarted.findViewById(R.id.child_overview_coverview), cover)));
        assertTrue(waitWithClock(() -> shows((ImageView) head(restarted, 1).getChildAt(0), face)));

        clickDrawerRow(restarted, "Add child");
        create = openNext(restarted, CreateChild.class);
        type(create, R.id.create_child_first_name, "Leo");
        type(create, R.id.create_child_last_name, "Berg");
        create.findViewById(R.id.create_child_birth_date).performClick();
        ((DatePickerDialog) ShadowDatePickerDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) create.findViewById(R.id.create_child_relation_spinner)).setSelection(2);
        // Without a cover, the add button must still enable once names, date and relation are set.
        File leosFace = pickPicture(create, R.id.add_child_view_set_profile_image); // a face and no cover
        View add2 = create.findViewById(R.id.add_child_add_btn);
        assertTrue(waitFor(add2::isEnabled));
        add2.performClick();
        feedView again = openNext(create, feedView.class);
        // Two children plus the leading entry make three heads.
        assertTrue(waitFor(() -> headCount(again) == 3));
        // Index 1 of the stored profiles is the second child, the one given only a face.
        assertArrayEquals(Files.readAllBytes(leosFace.toPath()), download(MainSettings.getProfiles(app).get(1).getProfileImageUrl()));
        assertTrue(hasDrawerRow(again, "Mia") && hasDrawerRow(again, "Leo"));
    }

    @Test
    public void renamesAChildFromItsProfileTab() {
        // The child is made through the API before sign-in, so it is already present when the feed
        // opens.
        feedView feed = signInToFeed("anna@example.org", "Mia");
        childrenSettings settings = openChildSettings(feed, 0);
        settings.findViewById(R.id.children_settings_view_profile).performClick();
        EditText first = (EditText) settings.findViewById(R.id.create_child_first_name);
        // The profile tab fills its fields after it opens, so the first name is awaited before
        // being edited.
        assertTrue(waitFor(() -> first.getText().toString().equals("Mia")));

        first.setText("Mila");
        // The edit is saved with the same add button id that the create screen uses.
        settings.findViewById(R.id.add_child_add_btn).performClick();
        assertTrue(waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast())));
        // The new name must reach both the drawer row and the full name shown in the feed.
        assertTrue(waitFor(() -> hasDrawerRow(feed, "Mila") && hasText(feed.getWindow().getDecorView(), "Mila Berg")));
    }

    @Test
    public void changesAChildsCoverAndProfilePicture() throws Exception {
        feedView feed = signInToFeed("anna@example.org", "Mia");
        childrenSettings settings = openChildSettings(feed, 0);
        settings.findViewById(R.id.children_settings_view_profile).performClick();
        ImageView coverView = (ImageView) settings.findViewById(R.id.add_child_view_cover);
        // The existing cover is awaited before anything is picked.
        assertTrue(waitWithClock(() -> coverView.getDrawable() != null)); // the current cover has loaded

        // In the settings screen each pick is saved at once and confirmed by its own toast, with
        // no add button involved.
        File cover = pickPicture(settings, R.id.add_child_set_cover_image);
        assertTrue(waitFor(() -> "The cover image has been saved".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shows(coverView, cover));
        File face = pickPicture(settings, R.id.add_child_view_set_profile_image);
        assertTrue(waitFor(() -> "The profile image has been saved".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shows((ImageView) settings.findViewById(R.id.add_child_view_user_image), face));

        // The profiles are fetched fresh from the backend here, so the URLs are those the server
        // holds now.
        Profile mia = profiles().get(0);
        assertArrayEquals(Files.readAllBytes(cover.toPath()), download(mia.getCoverImageUrl()));
        assertArrayEquals(Files.readAllBytes(face.toPath()), download(mia.getProfileImageUrl()));
    }

    @Test
    public void listsAChildsFollowersOrSaysThereAreNone() throws Exception {
        // The first account owns both children; the second account only uploads a user image, so
        // the follower row later has a picture to show.
        String anna = register("anna@example.org", "secret1");
        use(anna);
        String mia = child("Mia");
        child("Leo");
        use(register("bo@example.org", "secret1"));
        File picture = picture();
        AtomicReference<Object> uploaded = new AtomicReference<>();
        // The null second argument passes no failure callback; the wait ends when the success
        // callback stores a value.
        ServerApi.getInstance(app).postUserImage(Uri.fromFile(picture), app, uploaded::set, null);
        assertTrue(waitFor(() -> uploaded.get() != null));
        // Back on the first account, only the first child is shared with the second account, which
        // leaves the second child without followers.
        use(anna);
        invite("bo@example.org", mia, "Grandfather", "Viewer");
        feedView feed = openFeed("anna@example.org");

        // Settings for child index 1 open on the followers tab; its adapter is awaited before the
        // empty notice is read.
        childrenSettings leo = openChildSettings(feed, 1);
        ListView none = (ListView) leo.findViewById(R.id.children_followers_view_list);
        assertTrue(waitFor(() -> none.getAdapter() != null));
        assertEquals(View.VISIBLE, leo.findViewById(R.id.empty_view_text_container).getVisibility());
        assertEquals("This child has no followers yet", ((TextView) leo.findViewById(R.id.empty_view_text)).getText().toString());
        leo.findViewById(R.id.children_followers_view_add).performClick();
        // Opened from the second child's settings, the invite screen pre-checks that child's face,
        // index 1, and leaves index 0 unchecked.
        ViewGroup faces = (ViewGroup) openNext(leo, addFollower.class).findViewById(R.id.compose_post_face_list);
        assertTrue(waitFor(() -> faces.getChildCount() == 2));
        assertFalse(((CheckableImageView) faces.getChildAt(0)).isChecked());
        assertTrue(((CheckableImageView) faces.getChildAt(1)).isChecked());
        // Given only the child's id, the invitation screen checks that child too.
        Intent byId = new Intent(app, addFollower.class).putExtra("profileid", MainSettings.getProfiles(app).get(1).getProfileId());
        // This screen is built straight from an intent holding only the "profileid" extra, not
        // through a click.
        ViewGroup facesById = (ViewGroup) Robolectric.buildActivity(addFollower.class, byId).setup().get().findViewById(R.id.compose_post_face_list);
        assertTrue(waitFor(() -> facesById.getChildCount() == 2 && ((CheckableImageView) facesById.getChildAt(1)).isChecked()));

        childrenSettings settings = openChildSettings(feed, 0);
        ListView list = (ListView) settings.findViewById(R.id.children_followers_view_list);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        View row = list.getChildAt(0); // register() names every account Anna Berg
        assertEquals("Anna Berg", ((TextView) row.findViewById(R.id.follower_item_name)).getText().toString());
        assertEquals("Grandfather - Viewer", ((TextView) row.findViewById(R.id.follower_item_relation)).getText().toString());
        // The follower image is matched to the uploaded picture by size through shows().
        assertTrue(waitWithClock(() -> shows((ImageView) row.findViewById(R.id.follower_item_image), picture)));
        assertEquals(View.GONE, settings.findViewById(R.id.empty_view_text_container).getVisibility());

        // Recreated, as on a rotation, the screen shows the followers again.
        ActivityController<childrenSettings> turned = Robolectric.buildActivity(childrenSettings.class, settings.getIntent()).setup();
        // recreate() destroys and rebuilds the activity. The list is fetched from the new
        // instance, and the null check guards a layout that has not been built yet.
        turned.recreate();
        ListView shown = (ListView) turned.get().findViewById(R.id.children_followers_view_list);
        assertTrue(waitFor(() -> shown != null && shown.getChildCount() == 1));
    }

    @Test
    public void invitesAFollowerToOneChildAndToTwo() throws Exception {
        // Two children are created, so the invite form shows two faces.
        feedView feed = signInToFeed("anna@example.org", "Mia", "Leo");
        clickDrawerRow(feed, "Add follower");
        addFollower invite = openNext(feed, addFollower.class);
        type(invite, R.id.add_follower_first, "Bo");
        type(invite, R.id.add_follower_last_name, "Lund");
        type(invite, R.id.add_follower_email, "bo@example.org");
        ((Spinner) invite.findViewById(R.id.add_follower_relation_spinner)).setSelection(4);
        pickRole(invite, 2);
        View send = invite.findViewById(R.id.add_follower_view_send);
        assertTrue(waitFor(send::isEnabled));
        send.performClick();
        // Send is enabled but nothing is checked, so the screen refuses with a toast instead of
        // sending.
        assertEquals("Please choose at least one child", ShadowToast.getTextOfLatestToast());

        ViewGroup faces = (ViewGroup) invite.findViewById(R.id.compose_post_face_list);
        faces.getChildAt(0).performClick();
        send.performClick();
        assertTrue(waitFor(() -> "Done, Bo Lund has been invited".equals(ShadowToast.getTextOfLatestToast())));
        // Registering the invited address after the invite returns a token for that account; the
        // backend then lists only the first child for it.
        assertEquals(List.of("Mia"), childrenSeenBy(register("bo@example.org", "secret1")));
        childrenSettings settings = openChildSettings(feed, 0);
        ListView list = (ListView) settings.findViewById(R.id.children_followers_view_list);
        assertTrue(waitFor(() -> list.getChildCount() == 1 && hasText(list, "Anna Berg") && hasText(list, "Grandfather - Viewer")));

        // The same form is reused. Clearing the first name disables send and typing one enables it
        // again, so send depends on that field.
        type(invite, R.id.add_follower_first, "");
        assertFalse(send.isEnabled());
        type(invite, R.id.add_follower_first, "Cy");
        assertTrue(send.isEnabled());
        type(invite, R.id.add_follower_email, "cy@example.org");
        // The first face stays checked from the earlier send, so tapping the second makes this
        // invite cover both children, in the order the backend returns them.
        faces.getChildAt(1).performClick();
        send.performClick();
        assertTrue(waitFor(() -> "Done, Cy Lund has been invited".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of("Mia", "Leo"), childrenSeenBy(register("cy@example.org", "secret1")));
    }

    @Test
    public void picksARoleFromTheBackendsList() {
        feedView feed = signInToFeed("anna@example.org", "Mia");
        clickDrawerRow(feed, "Add follower");
        addFollower invite = openNext(feed, addFollower.class);
        invite.findViewById(R.id.add_follower_role_container).performClick();
        roleSelection roles = openNext(invite, roleSelection.class);
        ListView list = (ListView) roles.findViewById(R.id.role_selection_view_list);
        // The role list comes from the backend and holds three roles; row 1 is checked through a
        // view made by the adapter.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Contributor", ((TextView) row.findViewById(R.id.role_list_item_title)).getText().toString());
        assertEquals("Can add posts", ((TextView) row.findViewById(R.id.role_list_item_desc)).getText().toString());

        list.performItemClick(row, 1, 1);
        // Robolectric does not deliver one activity's result to another on its own, so the
        // picker's result code and intent are handed to the invite screen here.
        shadowOf(invite).receiveResult(roles.getIntent(), shadowOf(roles).getResultCode(), shadowOf(roles).getResultIntent());
        // The role field shows the picked role's title, not its description.
        assertEquals("Contributor", ((TextView) invite.findViewById(R.id.add_follower_role_spinner)).getText().toString());
    }

    @Test
    public void changesAFollowersRelationAndRole() {
        use(register("anna@example.org", "secret1"));
        String mia = child("Mia");
        invite("bo@example.org", mia, "Grandfather", "Viewer");
        feedView feed = openFeed("anna@example.org");
        childrenSettings settings = openChildSettings(feed, 0);
        addFollower edit = editOnlyFollower(settings);

        ((Spinner) edit.findViewById(R.id.add_follower_relation_spinner)).setSelection(6); // "Brother or sister", key Sibling
        // Relation row 6 with role row 1 should read "Brother or sister - Contributor" once the
        // list reloads.
        pickRole(edit, 1);
        edit.findViewById(R.id.add_follower_view_send).performClick();
        assertTrue(waitFor(() -> "Done, The follower has been updated".equals(ShadowToast.getTextOfLatestToast())));
        // Leaving the edit screen and passing its result to the settings screen is what makes the
        // followers list reload.
        edit.onBackPressed();
        shadowOf(settings).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ListView reloaded = (ListView) settings.findViewById(R.id.children_followers_view_list);
        assertTrue(waitFor(() -> hasText(reloaded, "Brother or sister - Contributor")));
        AtomicReference<List<Follower>> followers = new AtomicReference<>();
        ServerApi.getInstance(app).getFollowers(mia, followers::set, null);
        assertTrue(waitFor(() -> followers.get() != null));
        // The backend stores the relation key, not the label the list shows.
        assertEquals("Sibling", followers.get().get(0).getRelation());
    }

    @Test
    public void removesAFollower() throws Exception {
        use(register("anna@example.org", "secret1"));
        invite("bo@example.org", child("Mia"), "Grandfather", "Viewer");
        String bo = register("bo@example.org", "secret1");
        // Before removal, the follower account sees exactly one child, which makes the empty list
        // at the end meaningful.
        assertEquals(List.of("Mia"), childrenSeenBy(bo));
        feedView feed = openFeed("anna@example.org");
        childrenSettings settings = openChildSettings(feed, 0);
        addFollower edit = editOnlyFollower(settings);

        // Two taps with the finger on the delete button, the first of which also gives it the focus: one question each.
        View delete = edit.getSupportActionBar().getCustomView().findViewById(R.id.regular_topbar_save_btn);
        // The dialog count is taken first, so the check below is relative and does not depend on
        // dialogs shown earlier in the test.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(delete);
        tap(delete);
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        // Confirming the latest of the two questions is enough to remove the follower and finish
        // the edit screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(edit::isFinishing));
        assertEquals("The follower has been removed", ShadowToast.getTextOfLatestToast());
        shadowOf(settings).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ListView reloaded = (ListView) settings.findViewById(R.id.children_followers_view_list);
        // The list is empty only after reloading from the passed-back result, and the empty notice
        // becomes visible again.
        assertTrue(waitFor(() -> reloaded.getAdapter() != null && reloaded.getAdapter().isEmpty()));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.empty_view_text_container).getVisibility());
        assertEquals(List.of(), childrenSeenBy(bo));
    }

    // ---- helpers ----

    /** Makes the app's calls with this account's login. */
    private void use(String token) {
        // The token is set on the shared instance, so every later getInstance(app) call in the
        // test carries it until use() is called again.
        ServerApi.getInstance(app).updateToken(token);
    }

    /** A child made through the app's own call, for the account in use; returns its id. */
    private String child(String name) {
        AtomicReference<String> made = new AtomicReference<>();
        // Every field except the first name is fixed, and the last name is always "Berg". The null
        // argument passes no failure callback.
        ServerApi.getInstance(app).createChild("F", "Mother", name, "Berg", "2020-05-17T00:00:00", "07:30",
                "Oslo", "51", "3400", value -> made.set(value.getProfileId()), null);
        // If the id never arrives, the assertion fails the test here, not at a later step.
        assertTrue(waitFor(() -> made.get() != null));
        return made.get();
    }

    /** An invitation made through the app's own call, by the account in use. */
    private void invite(String email, String profileId, String relation, String role) {
        AtomicReference<String> sent = new AtomicReference<>();
        // Two empty strings fill the fields after the e-mail, and every invitee is named Bo Lund,
        // which explains the later toasts.
        ServerApi.getInstance(app).inviteFollower(email, "", "", profileId, "Bo", "Lund", relation, role, sent::set, null);
        assertTrue(waitFor(() -> sent.get() != null));
    }

    /** The account signs in through the login screens and lands on the feed. */
    private feedView openFeed(String email) {
        // A new login screen is built each time. logIn uses the password "secret1", which every
        // account in these tests is registered with.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return openNext(logIn(start, email, "secret1"), feedView.class);
    }

    /** A new user with these children, signed in on the feed. */
    private feedView signInToFeed(String email, String... children) {
        // Children are created before the feed opens, so the feed loads them on start.
        use(register(email, "secret1"));
        for (String name : children)
            child(name);
        return openFeed(email);
    }

    /** From the feed: the child's face in the head bar, then the settings button in its page's header. */
    private childrenSettings openChildSettings(feedView feed, int child) {
        // The head bar has one entry before the children, so child n sits at index n+1; for child
        // 0 the wait needs at least two heads and the tap goes to index 1.
        assertTrue(waitFor(() -> headCount(feed) > child + 1));
        head(feed, child + 1).performClick();
        // The stored profile at the same index gives the id used to find that child's page
        // fragment.
        String profileId = MainSettings.getProfiles(app).get(child).getProfileId();
        // A one-element array lets the lambda store the button it finds.
        View[] settings = new View[1];
        // The fragments are scanned again on every check, so a page whose view does not exist yet
        // is skipped until a later try finds it.
        assertTrue(waitFor(() -> {
            for (Fragment page : feed.getSupportFragmentManager().getFragments())
                if (page instanceof NewsFragment && profileId.equals(((NewsFragment) page).getProfileId()) && page.getView() != null)
                    settings[0] = page.getView().findViewById(R.id.child_btn_settings);
            return settings[0] != null;
        }));
        settings[0].performClick();
        return openNext(feed, childrenSettings.class);
    }

    /** In the followers tab: a tap on the only follower opens its edit screen. */
    private addFollower editOnlyFollower(childrenSettings settings) {
        ListView list = (ListView) settings.findViewById(R.id.children_followers_view_list);
        // The single-row wait makes sure the tap lands on the only follower, not on a list that is
        // still loading.
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The edit screen is built from the intent the settings screen started.
        return Robolectric.buildActivity(addFollower.class, nextStarted(settings)).setup().get();
    }

    /** In the invite or edit screen: the role row, then a row of the role list. */
    private void pickRole(addFollower screen, int row) {
        screen.findViewById(R.id.add_follower_role_container).performClick();
        Intent picking = nextStarted(screen);
        // The role list is built from the intent the screen started, one row is clicked, and its
        // result is handed back by hand.
        ActivityController<roleSelection> roles = Robolectric.buildActivity(roleSelection.class, picking).setup();
        ListView list = (ListView) roles.get().findViewById(R.id.role_selection_view_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        shadowOf(screen).receiveResult(picking, shadowOf(roles.get()).getResultCode(), shadowOf(roles.get()).getResultIntent());
        // The picker is then paused, stopped and destroyed, as the system would do after it
        // finishes.
        roles.pause().stop().destroy();
    }

    /** The first names of the children the account with this login sees, as the backend gives them. */
    private List<String> childrenSeenBy(String token) throws Exception {
        // This reads the backend directly with the token in the Authorization header, bypassing
        // the app. A failing status makes getInputStream throw, which fails the test.
        HttpURLConnection call = (HttpURLConnection) new URL(backend.baseUrl() + "profiles").openConnection();
        call.setRequestProperty("Authorization", token);
        // The body is decoded as UTF-8 JSON, and only its "content" array is read; first names are
        // kept in the backend's order.
        JSONArray seen = new JSONObject(new String(call.getInputStream().readAllBytes(), "UTF-8")).getJSONArray("content");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < seen.length(); i++)
            names.add(seen.getJSONObject(i).getString("firstName"));
        return names;
    }

    /** The profiles the signed-in account sees, as the backend gives them. */
    private List<Profile> profiles() {
        AtomicReference<List<Profile>> seen = new AtomicReference<>();
        // The null argument passes no failure callback, so a failed fetch ends only as a failed
        // wait.
        ServerApi.getInstance(app).getProfiles(seen::set, null);
        assertTrue(waitFor(() -> seen.get() != null));
        return seen.get();
    }

    /**
     * Answers the picture chooser with a picture from the library and lets the crop screen
     * crop it; returns the cropped file. Finished screens are destroyed, as the system would.
     */
    private File pickPicture(Activity screen, int button) throws Exception {
        screen.findViewById(button).performClick();
        // Chooser item 1 is the library option, which the next line confirms by the GET_CONTENT
        // action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = nextStarted(screen);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A new picture file answers the library request; the app then starts its cropper screen
        // with it.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

        Intent cropping = nextStarted(screen);
        // The app's cropper starts the crop library's own screen, so two activities are built in
        // turn and each result is passed one level up.
        ActivityController<imageCropper> cropperScreen = Robolectric.buildActivity(imageCropper.class, cropping).setup();
        imageCropper cropper = cropperScreen.get();
        Intent cropIntent = nextStarted(cropper);
        ActivityController<CropImageActivity> cropScreen = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup();
        CropImageActivity crop = cropScreen.get();
        // The done button is clicked again on every check until the crop screen finishes.
        assertTrue("crop not saved", waitFor(() -> {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return crop.isFinishing();
        }));
        // After finishing, the crop screen waits until its latest dialog has closed before it is
        // torn down.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing())); // its saving job is done
        cropScreen.pause().stop().destroy();
        shadowOf(cropper).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        cropperScreen.pause().stop().destroy();
        shadowOf(screen).receiveResult(cropping, Activity.RESULT_OK, cropped);
        // The returned file is the cropped one from the cropper's "uri" extra, not the picked
        // original, so callers compare uploads with what was really sent.
        return new File(((Uri) cropped.getParcelableExtra("uri")).getPath());
    }

    /** A picture file, as the camera or the library would give it. */
    private File picture() throws Exception {
        // nanoTime in the name gives each call its own file, so two picks in one test do not
        // overwrite each other.
        File picked = new File(app.getCacheDir(), "picked" + System.nanoTime() + ".png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // The 640 by 480 size is what shows() later uses to tell this picture from others; PNG
            // is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picked;
    }

    /** Like waitFor, but lets the clock run, so delayed work (such as Picasso's batched deliveries) comes too. */
    private static boolean waitWithClock(BooleanSupplier condition) {
        return waitFor(() -> {
            // Each check first runs the main looper's clock 250 ms forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }


    /**
     * A real down and up touch pair at (5, 5), 50 ms apart. Unlike performClick, it goes through
     * touch handling, so focus can change; the idle then runs the posted work.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDrawerRow(Activity screen, String text) {
        View row = drawerRow(screen, text);
        if (row == null)
            fail("no drawer row " + text);
        row.performClick();
    }

    private static boolean hasDrawerRow(Activity screen, String text) {
        return drawerRow(screen, text) != null;
    }

    /**
     * Rows are made fresh by the adapter with no view to reuse, so off-screen rows are found too;
     * a returned row is a new view, not the one in the list.
     */
    private static View drawerRow(Activity screen, String text) {
        ListView list = screen.findViewById(R.id.left_drawer);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (hasText(row, text))
                return row;
        }
        return null;
    }

    /**
     * The head bar's child views count the leading entry as well as one face per child.
     */
    private static int headCount(feedView feed) {
        return ((ViewGroup) feed.findViewById(R.id.main_feed_children_top_container)).getChildCount();
    }

    private static ViewGroup head(feedView feed, int index) {
        return (ViewGroup) ((ViewGroup) feed.findViewById(R.id.main_feed_children_top_container)).getChildAt(index);
    }

    /** Whether the image view shows this picture (told apart by its size; the defaults have others). */
    static boolean shows(ImageView view, File picture) {
        if (!(view.getDrawable() instanceof BitmapDrawable))
            return false;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), size);
        return shown.getWidth() == size.outWidth && shown.getHeight() == size.outHeight;
    }

    /**
     * A depth-first search over the view tree that needs an exact match of a TextView's whole
     * text.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static byte[] download(String url) throws Exception {
        // Fetches a stored image URL and returns its raw bytes for byte-for-byte comparison.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
