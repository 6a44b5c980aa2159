/*
 * Robolectric tests that drive the personal settings screens the way a user would and check the
 * result both on screen and on the backend. Each test calls openPersonal, which signs in, walks
 * from the login screen through the feed's drawer to Settings and stores that screen in the
 * settings field. Replies from the server arrive asynchronously, so every check that depends on
 * one goes through waitFor. The helpers me and contact ask ServerApi for the stored profile and
 * contact data, so each assertion reads what the backend actually kept and not what the screen
 * shows.
 */
package com.zalvilia.android.views.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.soundcloud.android.crop.CropImageActivity;
import com.zalvilia.android.BackendTest;
import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.server.Request.TokenLoginResponse;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.ContactResponse;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.server.models.PhoneItem;
import com.zalvilia.android.views.Image.imageCropper;
import com.zalvilia.android.views.LoginActivity;
import com.zalvilia.android.views.settings.personalSettings.PersonMailsSettingsView;
import com.zalvilia.android.views.settings.personalSettings.PersonPhonesSettingsView;
import com.zalvilia.android.views.settings.personalSettings.personalSettingsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.zalvilia.android.TestSupport.openNext;
import static com.zalvilia.android.TestSupport.pickDate;
import static com.zalvilia.android.TestSupport.type;
import static com.zalvilia.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Personal settings, reached from the feed's drawer: details, password, language, picture, e-mails, phones. */
public class PersonalSettingsTest extends BackendTest {

    /**
     * Set by openPersonal; tests reuse it to open personal settings again or to read the settings
     * screen's own texts after a change of language.
     */
    private settingsView settings;

    @Test
    public void editsNamesBirthDateAndGender() {
        personalSettingsView personal = openPersonal("anna@example.org");
        type(personal, R.id.personal_settings_view_first_name, "Hanna");
        type(personal, R.id.personal_settings_view_last_name, "Lind");
        // The month argument counts from zero: 2 is March, as the next assertion shows.
        pickDate(personal, R.id.personal_settings_view_birth_date, 1985, 2, 2);
        assertTrue(waitFor(() -> text(personal, R.id.personal_settings_view_birth_date).equals("2 March 1985")));
        personal.findViewById(R.id.personal_settings_female).performClick();
        personal.findViewById(R.id.personal_settings_view_save).performClick();

        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Your settings have been saved", ShadowToast.getTextOfLatestToast());
        Me me = me();
        // Joining the three fields lets one assertion report all of them; tapping the female
        // option is stored as "F".
        assertEquals("Hanna Lind F", me.getFirstName() + " " + me.getLastName() + " " + me.getGender());
        assertEquals("2 March 1985", me.getDateOfBirthAsDate().toString("d MMMM yyyy"));

        // Saving drops the cached profile: the screen opens again before it is loaded.
        settings.findViewById(R.id.settings_view_personal_btn).performClick();
        // openNext builds the screen from the intent that the settings screen just started.
        personalSettingsView again = openNext(settings, personalSettingsView.class);
        // The first name only appears after the profile reply arrives, so an immediate read would
        // see an empty field.
        assertTrue(waitFor(() -> text(again, R.id.personal_settings_view_first_name).equals("Hanna")));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        personalSettingsView personal = openPersonal("anna@example.org");
        type(personal, R.id.personal_settings_view_password, "better2");
        personal.findViewById(R.id.personal_settings_view_save).performClick();

        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Your settings have been saved", ShadowToast.getTextOfLatestToast());
        // logIn returns null when the error callback fires, so the old password must now be
        // refused.
        assertNull(logIn("anna@example.org", "secret1"));
        assertNotNull(logIn("anna@example.org", "better2"));
    }

    @Test
    public void changedLanguageRebuildsTheOpenScreens() {
        personalSettingsView personal = openPersonal("anna@example.org");
        Spinner languages = (Spinner) personal.findViewById(R.id.personal_settings_view_language_spinner);
        // The spinner becomes enabled only after the list of languages has loaded; selecting
        // earlier would be lost.
        assertTrue(waitFor(languages::isEnabled));
        assertEquals(Arrays.asList("English", "Deutsch"), Arrays.asList(languages.getItemAtPosition(0), languages.getItemAtPosition(1)));
        languages.setSelection(1);
        // Lets the selection listener and any posted work run before Save reads the chosen
        // language.
        settle();
        personal.findViewById(R.id.personal_settings_view_save).performClick();

        // The open screen relabels itself in German after the save reply, so its Save button is
        // polled until it changes.
        assertTrue(waitFor(() -> "Speichern".equals(text(personal, R.id.personal_settings_view_save))));
        assertEquals("Vorname", text(personal, R.id.personal_settings_view_first_name_text));
        // The settings screen behind it is rebuilt as well, not only the screen that saved.
        assertEquals("Persönliche Einstellungen", text(settings, R.id.settings_view_personal_btn_text));
        // The backend keeps the culture code "de-DE" for the second entry in the list.
        assertEquals("de-DE", me().getCultureInfo());
    }

    @Test
    public void newPictureIsCroppedUploadedAndServed() throws Exception {
        personalSettingsView personal = openPersonal("anna@example.org");
        personal.findViewById(R.id.personal_settings_view_image_edit).performClick();
        // Item 1 of the picture dialog picks from the gallery, which the GET_CONTENT action below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());

        // A 600x400 picture is not square, so a square result can only come from the crop.
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "chosen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file written above stands in for the user's gallery choice and is handed back as its
        // Uri.
        shadowOf(personal).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Robolectric records started activities without running them, so imageCropper and then
        // CropImageActivity are each built by hand from the intent that was recorded.
        Intent toCropper = shadowOf(personal).getNextStartedActivityForResult().intent;
        imageCropper cropper = Robolectric.buildActivity(imageCropper.class, toCropper).setup().get();
        Intent toCrop = shadowOf(cropper).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        // Done does nothing until the crop frame is up
        assertTrue(waitFor(() -> {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return crop.isFinishing();
        }));
        // The crop result goes back to imageCropper, which finishes and passes its own result on
        // to the personal screen.
        shadowOf(cropper).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(cropper.isFinishing());
        shadowOf(personal).receiveResult(toCropper, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Your picture has been saved", ShadowToast.getTextOfLatestToast());
        Bitmap shown = ((BitmapDrawable) ((ImageView) personal.findViewById(R.id.personal_settings_view_person_image)).getDrawable()).getBitmap();
        assertEquals("the square crop of the 600x400 picture", shown.getWidth(), shown.getHeight());
        // The uploaded image is fetched from the URL the backend reports and must be square too.
        try (InputStream served = new URL(me().getUserImageUrl()).openStream()) {
            Bitmap uploaded = android.graphics.BitmapFactory.decodeStream(served);
            assertEquals(uploaded.getWidth(), uploaded.getHeight());
        }
    }

    @Test
    public void keepsASecondEmailWithTheFirstAsPrimaryButSendsNothingForAnInvalidFirst() {
        personalSettingsView personal = openPersonal("anna@example.org");
        personal.findViewById(R.id.personal_settings_view_email).performClick();
        PersonMailsSettingsView mails = openNext(personal, PersonMailsSettingsView.class);
        ListView list = (ListView) mails.findViewById(R.id.personal_settings_list_list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        // All rows must be bound before getChildAt can be used to address them by position.
        laidOut(list);
        // The button on the first row adds a second row, which the next layout binds as child 1.
        list.getChildAt(0).findViewById(R.id.email_list_item_btn).performClick();
        laidOut(list);
        ((EditText) list.getChildAt(1).findViewById(R.id.email_list_item_email)).setText("anna.berg@example.org");
        ((EditText) list.getChildAt(0).findViewById(R.id.email_list_item_email)).setText("anna@");
        mails.findViewById(R.id.personal_settings_list_save).performClick();
        settle();
        // openPersonal reset the toasts, so null here means that no save reply and no error were
        // shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(mails.isFinishing());

        ((EditText) list.getChildAt(0).findViewById(R.id.email_list_item_email)).setText("anna@example.org");
        mails.findViewById(R.id.personal_settings_list_save).performClick();
        assertTrue(waitFor(mails::isFinishing));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        ContactResponse contact = contact();
        assertEquals(Arrays.asList("anna@example.org", "anna.berg@example.org"), contact.getEmails());
        assertEquals(0, contact.getPrimaryEmailIndex());
    }

    @Test
    public void keepsTwoPhoneNumbersAndStopsTheMissingPhonePopup() {
        personalSettingsView personal = openPersonal("anna@example.org");
        // A new account has no phone, so the app still reports the number as missing.
        assertTrue(MainSettings.hasMissingPhoneNumber(app));
        personal.findViewById(R.id.personal_settings_phone).performClick();
        // peek leaves the intent in place so that openNext can still start the screen, and keeps
        // it so the result can be delivered later.
        Intent toPhones = shadowOf(personal).peekNextStartedActivityForResult().intent;
        PersonPhonesSettingsView phones = openNext(personal, PersonPhonesSettingsView.class);
        ListView list = (ListView) phones.findViewById(R.id.personal_settings_list_list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        laidOut(list);
        list.getChildAt(0).findViewById(R.id.phone_list_item_btn).performClick();
        laidOut(list);
        // Country codes are typed without a plus; the personal screen adds it when it shows the
        // number.
        typeRow(list, 0, R.id.phone_list_item_country, "45");
        typeRow(list, 0, R.id.phone_list_item_phone, "20304050");
        typeRow(list, 1, R.id.phone_list_item_country, "49");
        typeRow(list, 1, R.id.phone_list_item_phone, "1701234567");
        phones.findViewById(R.id.personal_settings_list_save).performClick();

        assertTrue(waitFor(phones::isFinishing));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        assertEquals("45 20304050, 49 1701234567", phonesOf(contact()));
        // The result carries no data; the personal screen reloads the phones itself and shows the
        // first one.
        shadowOf(personal).receiveResult(toPhones, shadowOf(phones).getResultCode(), null);
        assertTrue(waitFor(() -> "+45 20304050".equals(text(personal, R.id.personal_settings_phone))));
        assertFalse(MainSettings.hasMissingPhoneNumber(app));
    }

    @Test
    public void keepsEachPhoneInItsRowWhenTheListScrolls() {
        personalSettingsView personal = openPersonal("anna@example.org");
        // Twelve phones, with country codes "10" to "21" and numbers "20304010" to "20304021", are
        // stored straight through ServerApi, not through the screen.
        List<PhoneItem> stored = new ArrayList<>();
        for (int i = 10; i < 22; i++)
            stored.add(new PhoneItem("" + i, "203040" + i));
        AtomicReference<Boolean> saved = new AtomicReference<>();
        // Index 0 makes the first phone primary; the success callback fills saved, which ends the
        // wait.
        ServerApi.getInstance(app).updatePhones(stored, 0, saved::set, null);
        assertTrue(waitFor(() -> saved.get() != null));
        String before = phonesOf(contact());
        personal.findViewById(R.id.personal_settings_phone).performClick();
        PersonPhonesSettingsView phones = openNext(personal, PersonPhonesSettingsView.class);
        ListView list = (ListView) phones.findViewById(R.id.personal_settings_list_list);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // Fewer child views than phones means the list recycles row views, so scrolling rebinds
        // them.
        assertTrue("all rows fit", list.getChildCount() < 12);
        // Scrolling down and back makes recycled rows show other phones; a row that kept stale
        // values would change what Save sends.
        list.scrollListBy(2000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        list.scrollListBy(-2000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        list.getChildAt(0).findViewById(R.id.phone_list_item_btn).performClick(); // the primary row shows no button to tap
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        phones.findViewById(R.id.personal_settings_list_save).performClick();

        assertTrue(waitFor(phones::isFinishing));
        // The saved list must equal what was stored, so neither the scrolling nor the tap moved a
        // value into another row.
        assertEquals(before, phonesOf(contact()));
    }

    // ---- helpers ----

    /** Opens personal settings as a signed-in user would: the app with a stored login, the drawer, Settings, Personal settings. */
    private personalSettingsView openPersonal(String email) {
        signIn(email);
        // Starting from LoginActivity with a stored login reaches the feed and then Settings, as
        // on a device.
        settings = SettingsTest.openSettings(LoginActivity.class);
        // the screen's own profile load, which Terms waits for too
        assertTrue(waitFor(() -> MainSettings.haveMyProfile(app)));
        settings.findViewById(R.id.settings_view_personal_btn).performClick();
        personalSettingsView personal = openNext(settings, personalSettingsView.class);
        // Clears toasts raised while opening, so the tests' checks on the latest toast see only
        // their own steps.
        ShadowToast.reset();
        return personal;
    }

    private Me me() {
        AtomicReference<Me> me = new AtomicReference<>();
        // The request passes no error callback; if no reply comes, waitFor returns false and the
        // assertion fails the test.
        ServerApi.getInstance(app).getMe(me::set, null);
        assertTrue(waitFor(() -> me.get() != null));
        return me.get();
    }

    private ContactResponse contact() {
        AtomicReference<ContactResponse> contact = new AtomicReference<>();
        // The same pattern as me: wait for the reply and fail the test if none comes.
        ServerApi.getInstance(app).getContactInfo(contact::set, null);
        assertTrue(waitFor(() -> contact.get() != null));
        return contact.get();
    }

    /**
     * Formats the stored phones as "code number" pairs joined by ", ", for example "45 20304050,
     * 49 1701234567"; no phones give "".
     */
    private static String phonesOf(ContactResponse contact) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < contact.getPhones().size(); i++)
            s.append(i == 0 ? "" : ", ").append(contact.getPhones().get(i).getCountryCode()).append(' ').append(contact.getPhones().get(i).getValue());
        return s.toString();
    }

    /** The token of a login with these credentials, or null when the backend refuses it. */
    private String logIn(String email, String password) {
        AtomicReference<String> token = new AtomicReference<>();
        // refused starts as false so the wait can end on either callback; on refusal token stays
        // null, which the method returns.
        AtomicReference<Boolean> refused = new AtomicReference<>(false);
        ServerApi.getInstance(app).loginEmailPassword(email, password,
                (OnSuccess<TokenLoginResponse>) value -> token.set(value.getToken()), error -> refused.set(true));
        assertTrue(waitFor(() -> token.get() != null || refused.get()));
        return token.get();
    }

    /** Lets the screen draw a frame, so that the list's rows are bound as on a device. */
    private static void laidOut(ListView list) {
        // Runs 100 ms of the main looper's clock, then checks that every adapter item has a child
        // view, which row access by getChildAt relies on.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(list.getAdapter().getCount(), list.getChildCount());
    }

    /** Lets queued replies and posts run for a second. */
    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Only the time spent matters; the result of waitFor is ignored.
        waitFor(() -> System.currentTimeMillis() > end);
    }


    /**
     * row is a child position, valid only while all rows are bound, as laidOut checks.
     */
    private static void typeRow(ListView list, int row, int id, String text) {
        ((EditText) list.getChildAt(row).findViewById(id)).setText(text);
    }

    /**
     * Shared with SettingsTest, which imports it statically.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
