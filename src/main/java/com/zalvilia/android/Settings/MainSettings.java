/*
 * Caches the app's session data and UI flags in Android SharedPreferences through static methods.
 * It uses two stores. One is named after the app_name string resource and holds the token, user
 * id, counters and JSON-serialized models. The other is the GLOBALSETTINGS store, which holds
 * popup, infobox and guide flags. Model types pass through one shared Jackson ObjectMapper: save
 * methods write a JSON string under a key, get methods parse it back or return null, and have
 * methods only check that a non-empty string is stored. clear wipes the session store but carries
 * over the server URL, dev mode and translations, and the GLOBALSETTINGS store is left untouched.
 */
package com.zalvilia.android.Settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.zalvilia.android.R;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.server.internals.ServerSettings;
import com.zalvilia.android.server.models.ContactResponse;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.server.models.posts.FullNewsPost;
import com.zalvilia.android.server.models.userSettings.UserSettings;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Every member is static, so all callers share the same mapper and the same hasFollowers flag.
 */
public class MainSettings {

    private static final String MY_PROFILE_INDEX = "MY_PROFILE_INDEX";
    private static final String NEWS_FEEDS_INDEX = "NEWS_FEEDS_INDEX";
    private static final String NEWS_POST_INDEX = "NEWS_POST_INDEX";
    private static final String PROFILES_LIST_INDEX= "PROFILES_LIST_INDEX";
    private static final String USER_ID_CACHE_INDEX = "USER_ID_CACHE_INDEX";
    private static final String TOKEN_CACHE_INDEX = "TOKEN_CACHE_INDEX";
    private static final String DEV_MODE_INDEX = "DEV_MODE_INDEX";
    private static final String CORE_SETTINGS_INDEX = "CORE_SETTINGS_INDEX";
    private static final String LANGS_LIST_INDEX = "LANGS_LIST_INDEX";
    private static final String MISSING_PHONE_NUMBER = "MISSINGPHONENUMBER";
    private static final String MY_CONTACT_INDEX = "MY_CONTACT_INDEX";
    private static final String SERVER_URL_BASE_INDEX = "SERVER_URL_BASE_INDEX";
    private static final String UPDATE_CACHE_TIMEOUT_INDEX = "UPDATE_CACHE_TIMEOUT_INDEX";
    private static final String CORE_TRANSLATIONS_INDEX = "CORE_TRANSLATIONS_INDEX";
    private static final String DATEFORADDTIONALINFO_INDEX = "DATEFORADDTIONALINFO_INDEX";
    private static final String DONTSHOWADDITIONALINFOAGAIN_INDEX = "DONTSHOWADDITIONALINFOAGAIN_INDEX";
    private static final String ADDTIONALINFOBOX_INDEX = "ADDTIONALINFOBOX_INDEX";
    private static final String INFOBOX_INDEX = "INFOBOX_INDEX";
    private static final String NUM_OF_NOTIFICATIONS_INDEX = "NUM_OF_NOTIFICATIONS_INDEX";
    /**
     * A preferences file name rather than a key; it is passed to getSharedPreferences, so values
     * kept there survive clear, which empties only the app_name store.
     */
    private static final String GLOBAL_SETTINGS = "GLOBALSETTINGS";
    private static final String HAVE_SEEN_GUIDE_INDEX = "HAVE_SEEN_GUIDE_INDEX";
    private static final String MAX_IMAGES_PER_POST_INDEX = "MAX_IMAGES_PER_POST_INDEX";
    private static final String USER_EMAIL_INDEX = "USER_EMAIL_INDEX";
    private static final String HAVE_REGISTERED_FOR_PUSH = "HAVE_REGISTERED_FOR_PUSH";

    /**
     * Held only in memory, never written to preferences, so it starts as false whenever the class
     * is loaded in a new process.
     */
    private static boolean hasFollowers = false;

    /**
     * Shared by every read and write; the static block below configures it once when the class
     * loads, before any method can use it.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    static {
        // Registering the Joda module lets DateTime fields inside the cached models be written and
        // read back.
        mapper = mapper.registerModule(new JodaModule());
        // Field visibility ANY lets Jackson read and write private fields directly, so cached
        // models need no getters or setters.
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.ANY);
        // Unknown JSON properties are ignored, so a cached string with fields the current model
        // lacks still parses instead of being dropped as an error.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.enableDefaultTyping(ObjectMapper.DefaultTyping.NON_FINAL);
    }


    public static void saveToken(String newToken, Context con) {
        // commit writes synchronously on the calling thread; every setter in this class does the
        // same.
        getSharedPrefs(con).edit().putString(TOKEN_CACHE_INDEX, newToken).commit();
    }

    public static String getToken(Context con) {
        // Returns an empty string, not null, when no token has been saved.
        return getSharedPrefs(con).getString(TOKEN_CACHE_INDEX, "");
    }

    public static void clear(Context con) {
        // Translations are taken from the cached user settings before the wipe, because nothing
        // under CORE_SETTINGS_INDEX survives clear.
        UserSettings settings = getUserSettings(con);
        SimpleLinkedHashMap<String, String> translations = null;

        if(settings != null)
            translations = settings.getTexts();

        // In SharedPreferences, putString with a null value removes the key, so setMyUserId(null)
        // clears the stored id.
        setMyUserId(con, null);
        saveProfiles(null, con);
        saveMyProfile(null, con);

        // These two values are read now because the clear below erases them, and they are written
        // back afterwards.
        String server = getServerBaseUrl(con);
        boolean devMode = getDevMode(con);

        // Only the store named after app_name is emptied; flags in GLOBALSETTINGS, such as the
        // guide and infobox flags, remain.
        getSharedPrefs(con).edit().clear().commit();

        SetServerBaseUrl(server, con);
        SetDevMode(devMode, con);
        // When no user settings were cached, translations is still null here, and that null is
        // what gets passed to objToString and stored.
        setTranslations(translations, con);
    }

    public static void SetDevMode(boolean newVal, Context con) {
        getSharedPrefs(con).edit().putBoolean(DEV_MODE_INDEX, newVal).commit();
    }

    public static boolean getDevMode(Context con) {
        return getSharedPrefs(con).getBoolean(DEV_MODE_INDEX, false);
    }

    private static SharedPreferences getSharedPrefs(Context con)
    {
        // The store name comes from the app_name resource, so changing that string points every
        // method at a different, initially empty, store.
        return con.getSharedPreferences(con.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAppPreferences(Context con)
    {
        return con.getSharedPreferences(GLOBAL_SETTINGS, Context.MODE_PRIVATE);
    }

    // GENERAL!!!
    public static String getMyUserId(Context con) {
        // Returns null when no id is stored, and also after clear or setMyUserId(null).
        return getSharedPrefs(con).getString(USER_ID_CACHE_INDEX, null);
    }

    public static void setMyUserId(Context context, String value){
        getSharedPrefs(context).edit().putString(USER_ID_CACHE_INDEX, value).commit();
    }

    // PRIVATE..
    private static <T> T getObject(Context con, String index, TypeReference<T> objReferenceType){
        // A missing key yields null without parsing; a string that fails to parse is logged and
        // also yields null, so callers must null-check either way.
        String ObjectAsJSON = getSharedPrefs(con).getString(index, null);
        T obj = null;

        if (ObjectAsJSON != null) {
            try {
                obj = mapper.reader(objReferenceType).readValue(ObjectAsJSON);
            } catch (Exception e) {
                Log.wtf("love errors", e);
            }
        }

        return obj;
    }

    /**
     * Returns null when serialization throws; the save methods then pass that null to putString,
     * which removes their key.
     */
    private static <T> String objToString(T value){
        String result = null;

        try {
            result = mapper.writerFor(new TypeReference<T>() {}).writeValueAsString(value);
        }
        catch (JsonProcessingException e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }

    private static boolean haveIndex(Context con, String index){
        String obj = getSharedPrefs(con).getString(index, null);
        // Looks only at the raw string and does not parse it; any non-empty string counts as
        // present even if getObject would return null for it.
        return (obj != null && obj.isEmpty() == false);
    }

    // CASH MANAGEMENT ..
    public static Me getMyProfile(Context context) {
        return getObject(context, MY_PROFILE_INDEX, new TypeReference<Me>(){});
    }

    public static void saveMyProfile(Me value, Context con) {
        String toSave = objToString(value);
        getSharedPrefs(con).edit().putString(MY_PROFILE_INDEX, toSave).commit();
    }

    public static boolean haveMyProfile(Context context) {
        return haveIndex(context, MY_PROFILE_INDEX);
    }

    public static void removeMyProfile(Context context){
        getSharedPrefs(context).edit().remove(MY_PROFILE_INDEX).commit();
    }



    /**
     * Each profile gets its own entry because the id is appended to the key, e.g. profileId "42"
     * gives key NEWS_FEEDS_INDEX42, and a null id gives NEWS_FEEDS_INDEXnull.
     */
    public static void saveNewsFeeds(List<NewsPost> value, String profileId, Context context) {
        String toSave = objToString(value);
        getSharedPrefs(context).edit().putString(NEWS_FEEDS_INDEX + profileId, toSave).commit();
    }

    public static List<NewsPost> getNewsFeeds(Context context, String profileId) {
        return getObject(context, NEWS_FEEDS_INDEX + profileId, new TypeReference<List<NewsPost>>(){});
    }

    public static boolean haveNewsFeeds(Context context, String profileId) {
        return haveIndex(context, NEWS_FEEDS_INDEX + profileId);
    }


    /**
     * A single slot: saving a post replaces whichever post was cached before.
     */
    public static void saveNewsPost(FullNewsPost value, Context context){
        String toSave = objToString(value);
        getSharedPrefs(context).edit().putString(NEWS_POST_INDEX, toSave).commit();
    }

    public static FullNewsPost getNewsPost(Context context) {
        return getObject(context, NEWS_POST_INDEX, new TypeReference<FullNewsPost>(){});
    }

    public static boolean haveNewsPost(Context context) {
        return haveIndex(context, NEWS_POST_INDEX);
    }



    /**
     * clear calls this with null before wiping the store.
     */
    public static void saveProfiles(List<Profile> value, Context context) {
        String toSave = objToString(value);
        getSharedPrefs(context).edit().putString(PROFILES_LIST_INDEX, toSave).commit();
    }

    public static List<Profile> getProfiles(Context context) {
        return getObject(context, PROFILES_LIST_INDEX, new TypeReference<List<Profile>>(){});
    }

    public static boolean haveProfiles(Context context) {
        return haveIndex(context, PROFILES_LIST_INDEX);
    }


    public static void saveUserSettings(UserSettings value, Context context) {
        String toSave = objToString(value);
        getSharedPrefs(context).edit().putString(CORE_SETTINGS_INDEX, toSave).commit();
    }

    /**
     * No have method exists for this key, so callers detect a missing or unreadable value by the
     * null return.
     */
    public static UserSettings getUserSettings(Context context) {
        return getObject(context, CORE_SETTINGS_INDEX, new TypeReference<UserSettings>(){});
    }

    public static boolean haveLanguages(Context context) {
        return haveIndex(context, LANGS_LIST_INDEX);
    }

    /**
     * Languages and translations use the same map type but separate keys, so each is saved and
     * read on its own.
     */
    public static SimpleLinkedHashMap<String, String> getLanguages(Context context) {
        return getObject(context, LANGS_LIST_INDEX, new TypeReference<SimpleLinkedHashMap<String, String>>(){});
    }

    public static void saveLanguages(SimpleLinkedHashMap<String, String> value, Context context) {
        String toSave = objToString(value);
        getSharedPrefs(context).edit().putString(LANGS_LIST_INDEX, toSave).commit();
    }


    public static boolean haveMyContact(Context context) {
        return haveIndex(context, MY_CONTACT_INDEX);
    }

    public static ContactResponse getMyContact(Context context) {
        return getObject(context, MY_CONTACT_INDEX, new TypeReference<ContactResponse>(){});
    }

    public static void saveMyContact(ContactResponse value, Context context) {
        String toSave = objToString(value);
        getSharedPrefs(context).edit().putString(MY_CONTACT_INDEX, toSave).commit();
    }


    public static void SetServerBaseUrl(String url, Context con) {
        getSharedPrefs(con).edit().putString(SERVER_URL_BASE_INDEX, url).commit();
    }

    public static String getServerBaseUrl(Context con) {
        // The fixed default applies until SetServerBaseUrl stores a value; clear keeps any stored
        // value by writing it back.
        return getSharedPrefs(con).getString(SERVER_URL_BASE_INDEX, "https://webapi.example/");
    }

    public static void setUpdateTime(long value, Context context){
        getSharedPrefs(context).edit().putLong(UPDATE_CACHE_TIMEOUT_INDEX, value).commit();
    }

    public static long getUpdateTime(Context context){
        // Falls back to ServerSettings.DEFAULT_UPDATE_TIME until setUpdateTime stores a value.
        return getSharedPrefs(context).getLong(UPDATE_CACHE_TIMEOUT_INDEX, ServerSettings.DEFAULT_UPDATE_TIME);
    }

    public static void setTranslations(SimpleLinkedHashMap<String, String> translations, Context context){
        String toSave = objToString(translations);
        getSharedPrefs(context).edit().putString(CORE_TRANSLATIONS_INDEX, toSave).commit();
    }

    /**
     * Reads CORE_TRANSLATIONS_INDEX, the key clear refills from the cached user settings texts.
     */
    public static SimpleLinkedHashMap<String, String> getTranslations(Context con){
        return getObject(con, CORE_TRANSLATIONS_INDEX, new TypeReference<SimpleLinkedHashMap<String, String>>(){});
    }


    public static DateTime getDateForAdditionalPopup(Context context) {
        // With nothing stored the value is 0, so the result is the epoch instant, a date far in
        // the past, shown in the default time zone.
        long dateAsLong = getAppPreferences(context).getLong(DATEFORADDTIONALINFO_INDEX, 0L);
        DateTime lastShown = new DateTime(dateAsLong);
        return lastShown;
    }

    public static void setDateForAdditionalPopup(Context context, DateTime dateShown){
        // Only the millisecond instant is kept, so the time zone of dateShown is not stored;
        // dateShown must not be null.
        getAppPreferences(context).edit().putLong(DATEFORADDTIONALINFO_INDEX, dateShown.getMillis()).commit();
    }

    public static boolean hasDontShowAdditionalPopupAgain(Context context){
        return getAppPreferences(context).getBoolean(DONTSHOWADDITIONALINFOAGAIN_INDEX, false);
    }

    public static void setDontShowAdditionalPopupAgain(Context context, boolean val){
        getAppPreferences(context).edit().putBoolean(DONTSHOWADDITIONALINFOAGAIN_INDEX, val).commit();
    }

    public static boolean hasShownAdditionalInfobox(Context context) {
        return  getAppPreferences(context).getBoolean(ADDTIONALINFOBOX_INDEX, false);
    }

    public static void setShownAdditionalInfobox(Context context, boolean val){
        getAppPreferences(context).edit().putBoolean(ADDTIONALINFOBOX_INDEX, val).commit();
    }

    public static boolean haveShownInfobox(Context context) {
        return  getAppPreferences(context).getBoolean(INFOBOX_INDEX, false);
    }

    public static void setShownInfobox(Context context, boolean val){
        getAppPreferences(context).edit().putBoolean(INFOBOX_INDEX, val).commit();
    }


    public static int getNumOfNotifications(Context context){
        // Defaults to 0 and lives in the session store, so clear resets it.
        return getSharedPrefs(context).getInt(NUM_OF_NOTIFICATIONS_INDEX, 0);
    }

    public static void setNumOfNotifications(Context context, int num){
        getSharedPrefs(context).edit().putInt(NUM_OF_NOTIFICATIONS_INDEX, num).commit();
    }

    public static boolean getHaveSeenGuide(Context context){
        return getAppPreferences(context).getBoolean(HAVE_SEEN_GUIDE_INDEX, false);
    }

    public static void setHaveSeenGuide(Context context, boolean haveSeenGuide){
        getAppPreferences(context).edit().putBoolean(HAVE_SEEN_GUIDE_INDEX, haveSeenGuide).commit();
    }


    public static int getMaxImagesPerPost(Context context){
        // The default of 1 matches the lower bound that setMaxImagesPerPost enforces.
        return getSharedPrefs(context).getInt(MAX_IMAGES_PER_POST_INDEX, 1);
    }

    public static void setMaxImagesPerPost(Context context, int val){
        // Values below 1 are raised to 1, e.g. 0 or -3 become 1, while 5 stays 5.
        val = Math.max(1, val);
        getSharedPrefs(context).edit().putInt(MAX_IMAGES_PER_POST_INDEX, val).commit();
    }


    public static void setUserEmail(String email, Context context){
        getSharedPrefs(context).edit().putString(USER_EMAIL_INDEX, email).commit();
    }

    public static String getUserEmail(Context context) {
        return getSharedPrefs(context).getString(USER_EMAIL_INDEX, null);
    }



    /**
     * Stored in the session store under HAVE_REGISTERED_FOR_PUSH, so clear resets it and
     * haveRegisteredForParse then reads false.
     */
    public static void setHaveRegisteredForParse(boolean val, Context context){
        getSharedPrefs(context).edit().putBoolean(HAVE_REGISTERED_FOR_PUSH, val).commit();
    }

    public static boolean haveRegisteredForParse(Context context){
        return getSharedPrefs(context).getBoolean(HAVE_REGISTERED_FOR_PUSH, false);
    }

    public static void setMissingPhoneNumber(boolean val, Context con){
        getSharedPrefs(con).edit().putBoolean(MISSING_PHONE_NUMBER, val).commit();
    }

    public static boolean hasMissingPhoneNumber(Context con){
        // Defaults to true, so until a value is set the phone number is treated as missing,
        // including after clear.
        return getSharedPrefs(con).getBoolean(MISSING_PHONE_NUMBER, true);
    }



    public static void setHasFollowers(boolean hasFollowers) {
        // Changes only the in-memory flag that isHasFollowers reads; nothing is written to
        // preferences.
        MainSettings.hasFollowers = hasFollowers;
    }

    public static boolean isHasFollowers() {
        return hasFollowers;
    }
}
