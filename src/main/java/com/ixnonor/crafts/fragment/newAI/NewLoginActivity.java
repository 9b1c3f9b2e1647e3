/*
 * Activity that, for dataAction signOut, signs out of Firebase Auth, returns RESULT_OK with a
 * status extra and closes. Any other dataAction leaves it open.
 */
package com.ixnonor.crafts.fragment.newAI;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs in or out as dataAction says. Sign-out returns status signOutSuccess; sign-in needs the
 * sign-in service and returns no status.
 */
public class NewLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // equals is called on the literal, so a missing extra means no sign-out, not a crash.
        if ("signOut".equals(getIntent().getStringExtra("dataAction"))) {
            FirebaseAuth.getInstance().signOut();
            setResult(RESULT_OK, new Intent().putExtra("status", "signOutSuccess"));
            finish();
        }
    }
}
