/* Stand-in for Firebase Authentication's signed-in user (see FirebaseAuth): the app only tests it for null. */
package com.google.firebase.auth;

public class FirebaseUser {
    FirebaseUser() {
    }
}
