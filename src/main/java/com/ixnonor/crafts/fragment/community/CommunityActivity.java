package com.ixnonor.crafts.fragment.community;

import androidx.appcompat.app.AppCompatActivity;

/** The "hot and new" community screen. */
public class CommunityActivity extends AppCompatActivity {
}
