package com.ixnonor.crafts.newOnboarding;

import androidx.appcompat.app.AppCompatActivity;

/** The intro screen shown on early opens when no intro paywall is configured. */
public class PlayActivityIntro extends AppCompatActivity {
}
