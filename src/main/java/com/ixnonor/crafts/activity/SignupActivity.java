package com.ixnonor.crafts.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The request-a-new-category page; opened from Settings with no extras. */
public class SignupActivity extends AppCompatActivity {
}
