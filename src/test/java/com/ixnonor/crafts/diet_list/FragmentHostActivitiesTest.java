/*
 * For each host activity the test checks that the expected fragment sits in the given container.
 * It then dispatches system-bar insets to that container and checks that only the top and bottom
 * become padding.
 */
package com.ixnonor.crafts.diet_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import explore.DietExploreFragment;

/** CourseSelectActivity, DietListActivity and DietExploreActivity: each hosts its fragment in a bar-padded container. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHostActivitiesTest {

    @Test
    public void showsFragmentInContainerPaddedBySystemBars() {
        check(CourseSelectActivity.class, R.id.fragment_container, DietListFragment.class);
        check(DietListActivity.class, R.id.fragment_container_diet, DietListFragment.class);
        check(DietExploreActivity.class, R.id.fragment_container, DietExploreFragment.class);
    }

    /**
     * Works through Robolectric.setupActivity and the support fragment manager, so cls must be an
     * AppCompatActivity.
     */
    private static void check(Class<? extends Activity> cls, int container, Class<?> fragment) {
        AppCompatActivity activity = (AppCompatActivity) Robolectric.setupActivity(cls);
        assertTrue(fragment.isInstance(activity.getSupportFragmentManager().findFragmentById(container)));
        View view = activity.findViewById(container);
        // Insets of 5, 40, 7 and 60 (left, top, right, bottom) should give top padding 40, bottom
        // padding 60, and no left padding.
        ViewCompat.dispatchApplyWindowInsets(view, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(5, 40, 7, 60)).build());
        assertEquals(40, view.getPaddingTop());
        assertEquals(60, view.getPaddingBottom());
        assertEquals(0, view.getPaddingLeft());
    }
}
