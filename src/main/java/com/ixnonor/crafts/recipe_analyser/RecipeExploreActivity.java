package com.ixnonor.crafts.recipe_analyser;

import androidx.appcompat.app.AppCompatActivity;

/** The recipe explorer of the air-fryer app's sparkles tab. */
public class RecipeExploreActivity extends AppCompatActivity {
}
