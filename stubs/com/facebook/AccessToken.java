package com.facebook;

// Stand-in for the Facebook login SDK's access token holder, which can't sign anyone in here:
// nobody is signed in, so getCurrentAccessToken() answers null.
public class AccessToken {

    // The current access token, or null.
    public static Object getCurrentAccessToken() {
        return null;
    }
}
