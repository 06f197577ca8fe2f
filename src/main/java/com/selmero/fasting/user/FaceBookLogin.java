/*
 * Wraps the Facebook SDK login in three listener callbacks. A caller builds it with the activity,
 * sets the listener, calls login(), and routes the activity's results to getCallbackManager(),
 * which login() registered with the shared LoginManager. Success is not reported at once: the
 * access token feeds an asynchronous Graph "me" request, and the listener receives that request's
 * JSON.
 */
package com.selmero.fasting.user;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Facebook sign-in: login() opens the Facebook login for the activity, whose onActivityResult must
 * hand its results to getCallbackManager(). On success the profile (id, name, picture) goes to the
 * listener.
 */
public class FaceBookLogin {
    public interface FacebookLoginListener {
        void facebookLoginCancel();

        void facebookLoginFail(String error);

        void facebookLoginSuccess(JSONObject object);
    }

    private final Activity activity;
    /**
     * Created per instance, so the manager the activity forwards to is the one login() registers.
     */
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private FacebookLoginListener listener;

    public FaceBookLogin(Activity activity) {
        this.activity = activity;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setFacebookListener(FacebookLoginListener listener) {
        this.listener = listener;
    }

    public void login() {
        try {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(),
                            (object, response) -> listener.facebookLoginSuccess(object));
                    Bundle parameters = new Bundle();
                    // The response JSON holds only these three fields.
                    parameters.putString("fields", "id,name,picture");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    listener.facebookLoginCancel();
                }

                @Override
                public void onError(FacebookException error) {
                    // Errors are passed on as their message text only.
                    listener.facebookLoginFail(error.getMessage());
                }
            });
            // Starts the login with only the public_profile read permission. The outcome arrives
            // later through the registered callback.
            loginManager.logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        } catch (FacebookException e) {
            // The SDK is not set up (no Facebook app id), so the login fails.
            listener.facebookLoginFail(e.getMessage());
        }
    }
}
