package com.ixnonor.crafts.sparkles;

import androidx.appcompat.app.AppCompatActivity;

/** The web page of the sparkles tab for craft and music apps. */
public class SparkleWebActivity extends AppCompatActivity {
}
