/*
 * Shows the diet list inside its own container, fragment_container_diet: the window draws edge to
 * edge, that container is padded clear of the system bars, and a new DietListFragment is placed in
 * it.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.travel.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;

public class DietListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable edge-to-edge display so content can draw behind system bars
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_diet_list);

        // The listener reapplies padding whenever the insets change; left and right padding stay
        // as laid out.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.fragment_container_diet), (v, windowInsets) -> {
            Insets padding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), padding.top, v.getPaddingRight(), padding.bottom);
            return windowInsets;
        });

        // Initially load the DietListFragment
        DietListFragment dietListFragment = new DietListFragment();
        // replace leaves only this fragment in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container_diet, dietListFragment)
                .commit();
    }
}
