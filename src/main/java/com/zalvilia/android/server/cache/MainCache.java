/*
 * Serves profile, news feed, profile-list and language data from MainSettings storage, then
 * refreshes it through ServerApi. Each refresh is throttled per key by the success timestamps in a
 * static map shared by every method. A getter can invoke its callback twice: once at once with
 * stored data, and again when fresh data arrives. Timestamps are written only in success
 * callbacks, so a failed request leaves the throttle open for the next call.
 */
package com.zalvilia.android.server.cache;

import android.content.Context;

import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.server.ServerApi;
import com.zalvilia.android.server.interfaces.OnError;
import com.zalvilia.android.server.interfaces.OnSuccess;
import com.zalvilia.android.server.models.Me;
import com.zalvilia.android.server.models.NewsPost;
import com.zalvilia.android.server.models.Profile;

import java.util.HashMap;
import java.util.List;

public class MainCache {

    private static final String LANG_LIST_INDEX    = "LANG_LIST_INDEX";
    private static final String PROFILE_CACHE_INDEX = "PROFILE_CACHE_INDEX";
    private static final String NEWS_FEED_INDEX     = "NEWS_FEED_INDEX";
    private static final String PROFILES_LIST_INDEX = "PROFILES_LIST_INDEX";
    /**
     * Maps a cache key to the time, in milliseconds, of its last successful fetch. News feed keys
     * append the profile id. The map lives only in memory, so it starts empty in each new process.
     */
    private static HashMap<String, Long> timeSinceLastUpdate = new HashMap<>();

    /**
     * Fetching is allowed when no timestamp exists or the elapsed time has reached
     * ServerApi.getTimeout(). For example, with a timeout of 60000 and a fetch 30000 ms ago, 30000
     * < 60000 gives false.
     */
    private static boolean isAllowedToFetchAgain(String index, Context context)
    {
        final long timeToFetchAgain = ServerApi.getTimeout();

        boolean allowed = true;
        if (timeSinceLastUpdate.containsKey(index))
        {
            long now = System.currentTimeMillis();
            long lastTime = timeSinceLastUpdate.get(index);
            if (now - lastTime < timeToFetchAgain)
                allowed = false;
        }
        if (timeSinceLastUpdate.containsKey(index))
        {
        }

        return allowed;
    }

    /**
     * Dropping the timestamp as well as the stored profile makes the next getMyProfile call fetch
     * right away.
     */
    public static void removeMyProfile(Context context)
    {
        if (timeSinceLastUpdate.containsKey(PROFILE_CACHE_INDEX))
            timeSinceLastUpdate.remove(PROFILE_CACHE_INDEX);
        MainSettings.removeMyProfile(context);
    }
    public static void getMyProfile(final Context context, final OnSuccess<Me> callback, OnError errorHandler)
    {
        if (MainSettings.haveMyProfile(context))
            callback.onSuccess(MainSettings.getMyProfile(context));
        // Storage is checked again here, so a profile that exists is still refetched once the
        // throttle allows it.
        if (!MainSettings.haveMyProfile(context) ||
                isAllowedToFetchAgain(PROFILE_CACHE_INDEX, context))
        ServerApi.getInstance(context).getMe(new OnSuccess<Me>() {
            @Override
            public void onSuccess(Me value) {
                timeSinceLastUpdate.put(PROFILE_CACHE_INDEX, System.currentTimeMillis());
                MainSettings.saveMyProfile(value, context);
                callback.onSuccess(value);

            }
        }, errorHandler);
    }

    /**
     * Returns true when a network request was started, and false when the throttle blocked it.
     * With a filter or sort set and a stored feed inside the throttle window, no callback runs at
     * all.
     */
    public static boolean getNewsFeed(final Context context, String profileId, final String filter, final String sort,
                                      final OnSuccess<List<NewsPost>> callback, OnError errorHandler)
    {
        boolean shouldReturnFetched = true;
        // Stored feeds are unfiltered, so they are delivered only when filter and sort are both
        // null.
        if (MainSettings.haveNewsFeeds(context, profileId) && sort == null && filter == null)
            callback.onSuccess(MainSettings.getNewsFeeds(context, profileId));
        if (!MainSettings.haveNewsFeeds(context, profileId) ||
                isAllowedToFetchAgain(NEWS_FEED_INDEX + profileId, context))
        {
            final String finalProfileId = profileId;
            ServerApi.getInstance(context).getNewsFeed(profileId, filter, sort, 1, new OnSuccess<List<NewsPost>>() {
                @Override
                public void onSuccess(List<NewsPost> value) {
                    // Only an unfiltered, unsorted feed is stored and starts the throttle.
                    setNewsFeed(finalProfileId, filter, sort, value, context);
                    callback.onSuccess(value);
                }
            }, errorHandler);
        }
        else
        {
            shouldReturnFetched = false;
        }
        return shouldReturnFetched;
    }

    public static synchronized void getProfiles(final Context context, final OnSuccess<List<Profile>> callback, OnError errorHandler)
    {
        boolean haveCache = MainSettings.haveProfiles(context);
        // The stored list is read even without a cache, because updateProfiles compares the fresh
        // list against it.
        final List<Profile> cache = MainSettings.getProfiles(context);

        if (haveCache)
            callback.onSuccess(cache);

        if (!haveCache || isAllowedToFetchAgain(PROFILES_LIST_INDEX, context))
            updateProfiles(context, callback, errorHandler, cache);
    }

    private static void updateProfiles(final Context context, final OnSuccess<List<Profile>> callback, OnError errorHandler, final List<Profile> cache)
    {
        ServerApi.getInstance(context).getProfiles(new OnSuccess<List<Profile>>() {
            @Override
            public void onSuccess(List<Profile> value) {
                timeSinceLastUpdate.put(PROFILES_LIST_INDEX, System.currentTimeMillis());
                MainSettings.saveProfiles(value, context);
                // The fresh list is delivered only if it differs from what the caller already got.
                // A null cache means it is always delivered.
                if (cache == null || !value.equals(cache)) {
                    // Null comes from reloadProfiles, which only saves the list and updates the
                    // timestamp.
                    if (callback != null)
                        callback.onSuccess(value);
                }

            }
        }, errorHandler);
    }


    public static void getLanguages(final Context context, final OnSuccess<SimpleLinkedHashMap<String, String>> callback, OnError errorHandler)
    {
        if (MainSettings.haveLanguages(context))
            callback.onSuccess(MainSettings.getLanguages(context));
        if (!MainSettings.haveLanguages(context) ||
                isAllowedToFetchAgain(LANG_LIST_INDEX, context))
            ServerApi.getInstance(context).getLanguages(new OnSuccess<SimpleLinkedHashMap<String, String>>() {
                @Override
                public void onSuccess(SimpleLinkedHashMap<String, String> value) {
                    timeSinceLastUpdate.put(LANG_LIST_INDEX, System.currentTimeMillis());
                    MainSettings.saveLanguages(value, context);
                    callback.onSuccess(value);
                }
            }, errorHandler);
    }

    /**
     * Only timestamps are cleared, so the next getNewsFeed still delivers the stored feed and then
     * refetches. "NEWS_FEED_INDEX" + null gives the key "NEWS_FEED_INDEXnull", which is the key
     * used when getNewsFeed received a null profile id.
     */
    public static void removeNewsFeeds(Context context)
    {
        if (MainSettings.haveProfiles(context))
        {
            timeSinceLastUpdate.remove(NEWS_FEED_INDEX + null);
            List<Profile> profileList = MainSettings.getProfiles(context);
            for (Profile prof: profileList)
            {
                String profileId = prof.getProfileId();
                timeSinceLastUpdate.remove(NEWS_FEED_INDEX + profileId);
            }
        }
    }

    /**
     * Refetches regardless of the throttle, with no callback, no error handler and no cache to
     * compare.
     */
    public static void reloadProfiles(final Context context)
    {
        updateProfiles(context, null, null, null);
    }

    /**
     * Reopens the profile-list throttle, so the next getProfiles call fetches again.
     */
    public static void removeProfilesTime()
    {
        timeSinceLastUpdate.remove(PROFILES_LIST_INDEX);
    }
    public static void setNewsFeed(String profileId, String filter, String sortBy, List<NewsPost> value, Context context) {
        // Blank values count as unfiltered. A filter of "  " trims to length 0, so that feed is
        // stored. getNewsFeed, however, delivers a stored feed only when both values are null.
        if ((filter == null || filter.trim().length() == 0) && (sortBy == null || sortBy.trim().length() == 0))
        {
            timeSinceLastUpdate.put(NEWS_FEED_INDEX + profileId, System.currentTimeMillis());
            MainSettings.saveNewsFeeds(value, profileId, context);
        }
    }
}
