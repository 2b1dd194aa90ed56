// Stand-in for the Facebook SDK (com.facebook.login): Facebook sign-in is not rebuilt here and no
// Facebook server or app is asked. A login shows no screen: it ends at once, through the
// CallbackManager as an activity result would, with a new token from AccessToken.issue() for the one
// Facebook user of this device (an id made once per process).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Random;

public final class LoginManager {
    /** The first of FacebookSdk's request codes. */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String EXTRA_TOKEN = "com.facebook.login.token";
    private static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    private static LoginManager instance;

    private final String userId = String.valueOf(1_000_000_000L + new Random().nextInt(1_000_000_000));
    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onSuccess(new LoginResult(
                        new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID))));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        CallbackManager manager = callbackManager;
        if (manager == null) {
            return;
        }
        AccessToken token = AccessToken.issue(userId);
        Intent data = new Intent().putExtra(EXTRA_TOKEN, token.getToken()).putExtra(EXTRA_USER_ID, token.getUserId());
        new Handler(Looper.getMainLooper()).post(
                () -> manager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, data));
    }
}
