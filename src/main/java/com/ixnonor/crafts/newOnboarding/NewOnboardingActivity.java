package com.ixnonor.crafts.newOnboarding;

import androidx.appcompat.app.AppCompatActivity;

/** The new onboarding flow; opened with openPage. */
public class NewOnboardingActivity extends AppCompatActivity {
}
