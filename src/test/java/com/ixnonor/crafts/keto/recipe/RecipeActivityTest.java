/*
 * Checks that RecipeActivity's content view takes the top and bottom system-bar insets as padding
 * and keeps its own left and right padding from the layout, ignoring the side insets.
 */
package com.ixnonor.crafts.keto.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeActivityTest {

    @Test
    public void padsContentBySystemBarsKeepingSidePadding() {
        RecipeActivity activity = Robolectric.setupActivity(RecipeActivity.class);
        View content = activity.findViewById(R.id.recipe_content_fragment);
        // The side padding is captured before insets arrive. The check that left is above zero
        // ensures there was layout padding to keep, since otherwise keeping it could not be told
        // apart from zeroing it.
        int left = content.getPaddingLeft(), right = content.getPaddingRight();
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(5, 40, 7, 60)).build();
        ViewCompat.dispatchApplyWindowInsets(content, insets);
        assertEquals(40, content.getPaddingTop());
        assertEquals(60, content.getPaddingBottom());
        assertEquals(left, content.getPaddingLeft());
        assertEquals(right, content.getPaddingRight());
        assertTrue(left > 0);
    }
}
