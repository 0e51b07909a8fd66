package com.facebook;

// Stand-in for the Facebook login SDK's access token holder, which no registry here serves.
// Nobody is signed in: g() answers null unless a test has set a token.
public class a {

    private static Object token;

    // The current access token, or null.
    public static Object g() {
        return token;
    }

    // Tests only: sets the current access token.
    public static void setToken(Object accessToken) {
        token = accessToken;
    }
}
