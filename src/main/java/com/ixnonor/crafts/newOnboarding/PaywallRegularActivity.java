package com.ixnonor.crafts.newOnboarding;

import androidx.appcompat.app.AppCompatActivity;

/** The regular paywall; opened with a fromCardView variant. */
public class PaywallRegularActivity extends AppCompatActivity {
}
