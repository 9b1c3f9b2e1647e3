/*
 * Checks three things about StreakActivity: that it places a StreakFragment in its container, that
 * the container applies system-bar insets as padding on all four sides, and that recreating the
 * activity keeps the restored fragment rather than adding a fresh one.
 */
package com.ixnonor.crafts.fragment.streak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import streak.StreakFragment;

@RunWith(RobolectricTestRunner.class)
public class StreakActivityTest {

    @Test
    public void showsStreakFragmentPaddedBySystemBars() {
        StreakActivity activity = Robolectric.setupActivity(StreakActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container_streak) instanceof StreakFragment);
        View container = activity.findViewById(R.id.fragment_container_streak);
        // Insets.of takes left, top, right and bottom, so the container's padding should become 3,
        // 40, 5 and 60.
        ViewCompat.dispatchApplyWindowInsets(container, new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(3, 40, 5, 60)).build());
        assertEquals(3, container.getPaddingLeft());
        assertEquals(40, container.getPaddingTop());
        assertEquals(5, container.getPaddingRight());
        assertEquals(60, container.getPaddingBottom());
    }

    @Test
    public void recreationKeepsTheRestoredFragmentWithItsState() {
        ActivityController<StreakActivity> controller = Robolectric.buildActivity(StreakActivity.class).setup();
        Bundle state = new Bundle();
        state.putString("seen", "yes");
        // The provider's bundle is saved with the fragment's state on recreate. A fresh fragment
        // added in place of the restored one would have no restored entry under "test", so the
        // lookup would return null and the assertion would fail.
        fragment(controller).getSavedStateRegistry().registerSavedStateProvider("test", () -> state);
        controller.recreate();
        Bundle restored = fragment(controller).getSavedStateRegistry().consumeRestoredStateForKey("test");
        assertEquals("yes", restored == null ? null : restored.getString("seen"));
    }

    /**
     * Reads through controller.get() each time, because recreate() replaces the activity instance
     * the controller holds.
     */
    private static Fragment fragment(ActivityController<StreakActivity> controller) {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container_streak);
    }
}
