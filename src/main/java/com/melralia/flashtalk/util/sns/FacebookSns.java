/*
 * Signs a user in through the Facebook SDK and turns the signed-in account into an SnsProfile for
 * the shared listener. requestProfile reuses an unexpired current token, or clicks the login
 * button when there is none. Both the login callback and the token-reuse path end in
 * requestFacebookProfile, which queries the Graph API me endpoint asynchronously. Each path shown
 * reports through resultData: a filled profile on success, or null on cancel, error or an empty
 * response. The hosting screen must forward onActivityResult so the SDK can deliver the login
 * result.
 */
package com.melralia.flashtalk.util.sns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.melralia.flashtalk.R;
import com.melralia.flashtalk.data.SnsProfile;
import com.melralia.flashtalk.listener.OnProfileListener;
import com.melralia.flashtalk.util.Logger;
import com.melralia.flashtalk.util.Utils;

public class FacebookSns extends Sns {

    private String tag = FacebookSns.class.getSimpleName();
    /**
     * Collects login results; the SDK delivers them only after onActivityResult passes the
     * activity result in.
     */
    private CallbackManager callbackManager;
    private LoginButton loginButton;

    public FacebookSns(Context context, LoginButton button, OnProfileListener listener){
        super(context, listener);
        callbackManager = CallbackManager.Factory.create();
        loginButton = button;

        // Permissions are set before any login starts; email permission is what lets the email
        // field come back in the profile response.
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger.d(tag, "onSuccess() " + loginResult.toString());
                        // A fresh login goes straight on to the profile query with the new token,
                        // so the listener hears only the final profile, not the login itself.
                        requestFacebookProfile(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Logger.d(tag, "onCancel()");
                        // Cancel and error both report null, so the listener cannot tell them
                        // apart.
                        resultData(null);
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.d(tag, "onError() " + exception.toString());
                        resultData(null);
                    }
                });
    }

    public SnsType getSnsType() {
        return SnsType.FACEBOOK;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Logger.d(tag, "onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Without this forwarding the registered FacebookCallback never fires and no result
        // reaches the listener.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void requestProfile(){
        AccessToken accessToken = getValidAccessToken();
        if(accessToken != null){
            requestFacebookProfile(accessToken);
        } else {
            // Starts the SDK login flow as if the user tapped the button; its outcome returns
            // through the callback registered in the constructor.
            loginButton.performClick();
        }
    }

    private AccessToken getValidAccessToken(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A token that exists but has expired is treated like no token, which forces a new login.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        Logger.d(tag, "isLoggedIn FacebookSns? " + isLoggedIn);
        return isLoggedIn ? accessToken : null;
    }

    private void requestFacebookProfile(AccessToken token){
        GraphRequest request = GraphRequest.newMeRequest(token,
                (jsonObject, response) -> {
                    if(jsonObject != null) {
                        Logger.d(tag, jsonObject.toString());
                        String id = Utils.getString(jsonObject.toString(), "id");
                        String name = Utils.getString(jsonObject.toString(), "name");
                        String email = Utils.getString(jsonObject.toString(), "email");
                        Logger.d(tag, "id: " + id + ", name: " + name + ", email: " + email);

                        SnsProfile profile = new SnsProfile();
                        profile.setJoinType(SnsType.FACEBOOK.type);
                        profile.setId(id);
                        profile.setName(name);
                        profile.setEmail(email);
                        // The avatar address is built by filling the user id into a string
                        // resource rather than taken from the response.
                        profile.setProfilePath(mContext.getString(R.string.facebook_profile_img, id));

                        resultData(profile);
                    } else {
                        // A null object means the request returned no user data; the listener gets
                        // null, as for a failed login.
                        resultData(null);
                    }
                });
        Bundle parameters = new Bundle();
        // The fields parameter limits which user properties the Graph API returns.
        parameters.putString("fields", "id,name,email,gender,birthday");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public void signOut(){
        // Clears the SDK's current token, so the next requestProfile goes through the login button
        // again.
        LoginManager.getInstance().logOut();
    }
}
