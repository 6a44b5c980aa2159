// Stand-in for Crashlytics' crash-reporting kit: a no-op that is only handed to Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
