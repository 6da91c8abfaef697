// Stand-in for the Facebook SDK's LoginManager (Facebook sign-in is not rebuilt here). A login
// answers on the main thread, to the callback last registered: with the token of the system
// property "facebook.token" (one the backend stand-in knows) when it is set, else it is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public final class LoginManager {
    public static final String TOKEN_PROPERTY = "facebook.token";
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> target = callback;
        final String token = System.getProperty(TOKEN_PROPERTY);
        Log.i("LoginManager", "login with " + permissions + (token == null || token.isEmpty() ? ": cancelled" : ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || token.isEmpty()) {
                if (target != null) target.onCancel();
                return;
            }
            AccessToken accessToken = new AccessToken(token);
            AccessToken.setCurrentAccessToken(accessToken);
            if (target != null) target.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
