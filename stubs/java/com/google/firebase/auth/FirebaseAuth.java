/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served by any registry
 * reachable here). Sign-in is a service out of reach: nobody is signed in unless a caller's own
 * signInAnonymously() signs a user in; signOut() signs the user out.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        // Always a new user, already finished; Firebase reuses a current anonymous user,
        // completing later.
        FirebaseUser user = new FirebaseUser();
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        currentUser = null;
    }
}
