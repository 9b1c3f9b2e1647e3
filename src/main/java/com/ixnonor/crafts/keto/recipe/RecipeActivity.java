/*
 * Shows the recipe screen drawn edge to edge, and pads only the recipe content view so it sits
 * between the status and navigation bars.
 */
package com.ixnonor.crafts.keto.recipe;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.travel.R;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class RecipeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable edge-to-edge
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_recipe);
        View recipeContent = findViewById(R.id.recipe_content_fragment);
        ViewCompat.setOnApplyWindowInsetsListener(recipeContent, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Left and right padding come from the layout; top and bottom are replaced by the
            // current system-bar heights on each insets pass.
            v.setPadding(v.getPaddingLeft(), systemBars.top, v.getPaddingRight(), systemBars.bottom);
            return insets;
        });
    }
}
