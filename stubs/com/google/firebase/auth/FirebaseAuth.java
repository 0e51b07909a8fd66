package com.google.firebase.auth;

// Stand-in for Firebase sign-in, which no registry here serves. Nobody is signed in: c()
// answers null unless a test has set a user.
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static Object user;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    // The signed-in user, or null.
    public Object c() {
        return user;
    }

    // Tests only: sets the signed-in user.
    public static void setUser(Object signedInUser) {
        user = signedInUser;
    }
}
