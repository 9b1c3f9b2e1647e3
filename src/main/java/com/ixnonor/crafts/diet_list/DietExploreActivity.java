/*
 * Shows the diet explore screen the same way as the other diet activities: edge-to-edge drawing, a
 * fragment container padded clear of the system bars, and a DietExploreFragment placed in that
 * container.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.travel.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;

import explore.DietExploreFragment;

public class DietExploreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable edge-to-edge display so content can draw behind system bars
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_diet_explore);

        // Only top and bottom padding follow the system bar insets, so content starts below the
        // status bar and ends above the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.fragment_container), (v, windowInsets) -> {
            Insets padding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), padding.top, v.getPaddingRight(), padding.bottom);
            return windowInsets;
        });

        // Initially load the DietExploreFragment
        DietExploreFragment dietExploreFragment = new DietExploreFragment();
        // Runs on every creation, so a recreated activity gets a fresh fragment.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, dietExploreFragment)
                .commit();
    }
}
