package com.google.firebase.auth;

// Stand-in for Firebase sign-in, which no registry here serves. Nobody is signed in: getCurrentUser() answers
// null.
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    // The signed-in user, or null.
    public Object getCurrentUser() {
        return null;
    }
}
