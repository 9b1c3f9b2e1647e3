package com.ixnonor.crafts.newOnboarding;

import androidx.appcompat.app.AppCompatActivity;

/** The RevenueCat paywall; opened with OpenNewPaywall and a placementId. */
public class PaywallActivityNew extends AppCompatActivity {
}
