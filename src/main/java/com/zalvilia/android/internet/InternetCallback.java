/*
 * Callback that InternetHandler runs when the device regains a network connection.
 */
package com.zalvilia.android.internet;

public interface InternetCallback {
    void onInternet();
}
