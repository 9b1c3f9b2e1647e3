/*
 * Hosts a diet list screen: the window draws edge to edge, the fragment container is padded clear
 * of the system bars, and a new DietListFragment is placed in that container.
 */
package com.ixnonor.crafts.diet_list;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.travel.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.graphics.Insets;

public class CourseSelectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_course_select);

        // Top and bottom padding follow the status and navigation bar insets while side padding
        // keeps its layout value; returning the insets unconsumed lets child views receive them
        // too.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.fragment_container), (v, windowInsets) -> {
            Insets padding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), padding.top, v.getPaddingRight(), padding.bottom);
            return windowInsets;
        });

        // Initially load the DietListFragment
        DietListFragment dietListFragment = new DietListFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, dietListFragment)
                .commit();
    }
}
