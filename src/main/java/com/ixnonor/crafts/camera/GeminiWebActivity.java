package com.ixnonor.crafts.camera;

import androidx.appcompat.app.AppCompatActivity;

/** The drawing AI assistant. */
public class GeminiWebActivity extends AppCompatActivity {
}
