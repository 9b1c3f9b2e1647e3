package com.ixnonor.crafts.onboarding_activity;

import androidx.appcompat.app.AppCompatActivity;

/** The onboarding flow; opened with fromCardView or target. */
public class OnBoardingMainActivity extends AppCompatActivity {
}
