/*
 * Trampoline activity that passes its launch intent on to MainActivity and finishes at once.
 */
package com.ixnonor.crafts.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The restart entry after a purchase or language change; opened with target and link. */
public class SplashScreen extends AppCompatActivity {
    /** Opens the entry screen with the extras (target, link) and flags it was given, then closes. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The copy constructor also carries the action, data and categories, so MainActivity sees
        // the launcher's action too.
        startActivity(new Intent(getIntent()).setClass(this, MainActivity.class));
        finish();
    }
}
