/*
 * Process-wide setup and analytics access. onCreate starts crash reporting, sets the server base
 * URL from settings, starts the notification service, initialises Parse, registers this
 * installation, and installs a configured Picasso as the global image loader. The static helpers
 * reach the analytics tracker through the activity's Application, so they only work when the
 * manifest names this class as the application. Trackers are created lazily and cached per
 * TrackerName.
 */
package com.zalvilia.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.ga.GaACategoryEnums;
import com.zalvilia.android.ga.GaEventEnums;
import com.zalvilia.android.server.NotficationReciver;
import com.zalvilia.android.server.ServerApi;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class MainApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * Holds at most one tracker per TrackerName. Every access goes through the synchronized
     * getTracker.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting starts before the remaining startup steps, so failures in those steps
        // are captured.
        Fabric.with(this, new Crashlytics());
        ServerApi.setServerBaseUrl(MainSettings.getServerBaseUrl(this));
        startService(new Intent(this, NotficationReciver.class));
        // Initialize the Parse SDK.
        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        // Runs asynchronously, so onCreate does not wait for the save.
        ParseInstallation.getCurrentInstallation().saveInBackground();
        initPicasso();
    }

    /**
     * Builds a Picasso instance with a memory cache and an OkHttp downloader, turns off the debug
     * indicators and logging, and installs it as the global instance. Picasso only accepts this
     * before its global instance has been created.
     */
    private void initPicasso() {
        Picasso.Builder b = new Picasso.Builder(this);
        // Both caches take Picasso's sizes for this device, so old bitmaps and files are evicted.
        b.memoryCache(new LruCache(this));
        b.downloader(new OkHttpDownloader(this));
        Picasso p = b.build();
        p.setIndicatorsEnabled(false);
        p.setLoggingEnabled(false);
        Picasso.setSingletonInstance(p);
    }

    public static Tracker getTracker(Activity context) {
        MainApplication application = (MainApplication) context.getApplication();
        return application.getTracker(TrackerName.APP_TRACKER);
    }

    /**
     * The label may be any string the caller passes, including a button name from
     * reportButtonEvent.
     */
    public static void reportEvent(Activity context, GaEventEnums event, GaACategoryEnums category, String optionalLable) {
        Tracker t = getTracker(context);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(event.AsString())
                .setAction(category.AsString())
                .setLabel(optionalLable)
                .build());
    }

    /**
     * The screen name is set on the shared tracker before sending, so it also applies to later
     * hits from this tracker until it is changed.
     */
    public static void reportScreen(String screenName, Activity act) {
        Tracker t = getTracker(act);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void reportButtonEvent(Activity act, String name) {
        reportEvent(act, GaEventEnums.UI_EVENT, GaACategoryEnums.BUTTON, name);
    }

    /**
     * Creates the tracker from the R.xml.app_tracker configuration on the first request for an id
     * and returns the cached one after that. Synchronization keeps two threads from creating two
     * trackers for the same id.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics;
            Tracker t;
            analytics = GoogleAnalytics.getInstance(this);
            t = analytics.newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
