package com.ixnonor.crafts.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The restart entry after a purchase or language change; opened with target and link. */
public class SplashScreen extends AppCompatActivity {
}
