// Stand-in for the Facebook SDK's LoginManager: every login succeeds, with one made-up access token kept per install.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class LoginManager {

    private static final String TAG = "FacebookStandIn";
    private static final String PREFS_NAME = "facebook_stand_in";
    private static final String TOKEN_KEY = "access_token";

    private static LoginManager instance;

    /**
     * Weak, as the callbacks are activities; the latest registration is last.
     */
    private final List<WeakReference<FacebookCallback<LoginResult>>> callbacks = new ArrayList<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.add(new WeakReference<>(callback));
    }

    /**
     * The result goes to the asking activity when it registered itself as a callback (a real
     * login returns through that activity), else to the latest registered callback. It is posted
     * to the main looper, as a real login answers later.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = null;
        for (WeakReference<FacebookCallback<LoginResult>> ref : callbacks) {
            FacebookCallback<LoginResult> callback = ref.get();
            if (callback == activity) {
                target = callback;
                break;
            }
            if (callback != null) {
                target = callback;
            }
        }
        final FacebookCallback<LoginResult> callback = target;
        final LoginResult result = new LoginResult(new AccessToken(tokenOfThisInstall(activity)));
        Log.d(TAG, "login with " + permissions + " answered with token " + result.getAccessToken().getToken());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void logOut() {
        Log.d(TAG, "logout");
    }

    /**
     * The one Facebook user of this install: made on the first login and kept, so later logins
     * give the same token.
     */
    private static String tokenOfThisInstall(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN_KEY, null);
        if (token == null) {
            token = "fb-" + UUID.randomUUID();
            prefs.edit().putString(TOKEN_KEY, token).commit();
        }
        return token;
    }
}
