package com.ixnonor.crafts.fragment.settings;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixnonor.travel.R;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Hosts the settings fragment and passes on the launching intent's "FromAIPage" flag.
 */
public class SettingsActivity extends AppCompatActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable edge-to-edge using AndroidX
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_settings);

        // Handle window insets using ViewCompat
        RelativeLayout rootView = findViewById(R.id.settingsContainer);
        // Only top and bottom padding take the system bar sizes; side padding from the layout
        // stays. Returning the insets lets child views receive them too.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Pad the root view so its content clears the system bars
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom);
            return insets;
        });

        // Check if launched from AI page
        boolean fromAIPage = getIntent().getBooleanExtra("FromAIPage", false);

        // Load SettingsFragment with the FromAIPage argument; a recreated activity keeps the restored one
        if (savedInstanceState == null) {
            Fragment settingsFragment = new SettingsFragment();
            // The flag goes to the fragment under the same "FromAIPage" key. It is false when the
            // intent has no such extra.
            Bundle args = new Bundle();
            args.putBoolean("FromAIPage", fromAIPage);
            settingsFragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_settings, settingsFragment)
                    .commit();
        }

    }
}
