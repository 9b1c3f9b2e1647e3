package com.ixnonor.crafts.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Hosts the article, video list and player pages that MainActivity opens by extras. */
public class SecondMainActivity extends AppCompatActivity {
}
