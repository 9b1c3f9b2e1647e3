package com.ixnonor.crafts.newOnboarding;

import androidx.appcompat.app.AppCompatActivity;

/** The intro paywall shown on early opens. */
public class PaywallActivityIntro extends AppCompatActivity {
}
