package com.facebook;

// Stand-in for the Facebook login SDK's access token holder, which no registry here serves.
// Nobody is signed in: g() answers null.
public class a {

    // The current access token, or null.
    public static Object g() {
        return null;
    }
}
