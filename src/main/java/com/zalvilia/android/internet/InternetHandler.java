/*
 * Watches the system connectivity broadcast and calls an InternetCallback when the device goes
 * from no network to a connected or connecting one. registerToInternet builds and registers the
 * inner receiver once, unRegister removes it, and reRegister adds the same receiver again. The
 * receiver records the connectivity state when it is created and compares each broadcast against
 * it.
 */
package com.zalvilia.android.internet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetHandler {

    private Context context;
    private BroadcastReceiver handler = null;

    public InternetHandler(Context context) {
        this.context = context;
    }

    /**
     * Only the first call with a non-null callback and context takes effect; later calls do
     * nothing while a receiver exists, even with another callback.
     */
    public void registerToInternet(InternetCallback internetCallback) {
        if (internetCallback != null && context != null && handler == null) {
            handler = new InternalHandler(internetCallback);
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(handler, intentFilter);
        }
    }

    /**
     * Relies on registerToInternet having already created the receiver.
     */
    public void reRegister() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(handler, intentFilter);
    }

    /**
     * Keeps the receiver so that reRegister can attach it again. Any exception from unregistering,
     * such as for a receiver that is not registered, is ignored.
     */
    public void unRegister() {
        if (context != null && handler != null) {
            try {
                context.unregisterReceiver(handler);
            } catch (Exception ignored){
            }
        }
    }

    class InternalHandler extends BroadcastReceiver {
        private InternetCallback callback;
        private boolean hadInternet;
        private boolean guard = false;

        public InternalHandler(InternetCallback callback) {
            this.callback = callback;
            this.hadInternet = haveInternet();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivityAction(intent) && !guard) {
                guard = true;
                if (callback != null) {
                    // Fires only on a change into the connected state: false then true calls
                    // onInternet, while true then false only updates hadInternet.
                    if (haveInternet() != hadInternet) {
                        if (haveInternet()) {
                            callback.onInternet();
                        }
                    }
                }
                hadInternet = haveInternet();
                guard = false;
            }
        }

        private boolean connectivityAction(Intent intent) {
            return ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction());
        }

        public boolean haveInternet() {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        }
    }
}
