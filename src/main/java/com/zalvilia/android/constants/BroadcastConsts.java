/*
 * Broadcast action names, each prefixed with the app package name.
 */
package com.zalvilia.android.constants;

public class BroadcastConsts {
    public static final String NOTIFICATION_CHANGED = "com.zalvilia.android.NOTIFICATION_CHANGED";
    public static final String RELOAD_UI_ACTION = "com.zalvilia.android.reload_ui";
}
