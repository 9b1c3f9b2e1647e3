/*
 * Activity that creates an ApiHelper for its pages. When started with articlefragment set to true,
 * it shows an ArticleSlidingFragment for the intent's id, filling the content view.
 */
package com.ixnonor.crafts.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.fragment.ArticleSlidingFragment;

import helpers.ApiHelper;

/** Hosts the article pager (articlefragment); the video list and player requests open with their extras. */
public class SecondMainActivity extends AppCompatActivity {
    /** The helper that the hosted pages share. */
    public ApiHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made on every create. Passing null analytics leaves any logger set by an earlier helper
        // in place.
        apiHelper = new ApiHelper(this, null, null);
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would rebuild it needlessly.
        if (savedInstanceState == null && getIntent().getBooleanExtra("articlefragment", false)) {
            ArticleSlidingFragment fragment = new ArticleSlidingFragment();
            Bundle args = new Bundle();
            args.putString("id", getIntent().getStringExtra("id"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
