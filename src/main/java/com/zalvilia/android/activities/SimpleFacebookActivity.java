package com.zalvilia.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zalvilia.android.MainApplication;

import java.util.Arrays;
import java.util.List;

/**
 * A screen that offers Facebook login. The login result comes back through onActivityResult to
 * this activity as the registered callback; subclasses handle onSuccess.
 */
public abstract class SimpleFacebookActivity extends SimpleActivity implements FacebookCallback<LoginResult> {

    protected static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("public_profile", "email");

    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the loading dialog shown when the Facebook login was started.
     */
    @Override
    public void onCancel() {
        stopLoading();
    }

    @Override
    public void onError(FacebookException error) {
        stopLoading();
        showToast(error.getMessage());
    }

    public void reportScreen(String name) {
        MainApplication.reportScreen(name, this);
    }
}
