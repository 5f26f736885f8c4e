// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which is not served here. The app
// only takes the instance; no user is ever signed in through it.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
