/*
 * Tests PackListActivity given a Pack named Abs with the exercises Plank and Crunch. The tests
 * check the collapsing title, the header image and the exercise rows, and how the start button
 * behaves with and without the itemPremium extra. In both cases the click writes dateClicked as 0;
 * only with itemPremium does it also start the registered main activity.
 */
package com.ixnonor.crafts.keto.you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import models.Pack;

@RunWith(RobolectricTestRunner.class)
public class PackListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * A null itemPremium leaves the extra out entirely rather than storing a null value.
     */
    private PackListActivity launch(String itemPremium) {
        Intent intent = new Intent(app, PackListActivity.class)
                .putExtra("pack_extra", new Pack("Abs", null, Arrays.asList("Plank", "Crunch")));
        if (itemPremium != null) intent.putExtra("itemPremium", itemPremium);
        return Robolectric.buildActivity(PackListActivity.class, intent).setup().get();
    }

    @Test
    public void showsPackAndStartStoresDayThenLaunches() {
        // Registers MainActivity with a MAIN/LAUNCHER filter in the shadow package manager, so the
        // intent the start button fires can resolve to this component.
        ComponentName main = new ComponentName(app, "com.ixnonor.crafts.activity.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Seeding 5 makes it visible that the click resets the value to 0.
        prefs.edit().putInt("dateClicked", 5).apply();

        PackListActivity activity = launch("true");
        assertEquals("Abs", ((CollapsingToolbarLayout) activity.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.collapsing_toolbar_bg)).getDrawable());
        RecyclerView list = activity.findViewById(R.id.exercisesRecyclerView);
        // Row 1 is the second exercise. Reading it needs the RecyclerView to have laid out at
        // least two rows during setup.
        assertEquals("Crunch", ((TextView) list.getChildAt(1).findViewById(R.id.itemTitle)).getText().toString());
        View start = activity.findViewById(R.id.startButton);
        // The button is GONE, yet performClick still runs its listener, which the next step relies
        // on.
        assertEquals(View.GONE, start.getVisibility());

        start.performClick();
        assertEquals(0, prefs.getInt("dateClicked", -1));
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void withoutItemPremiumStartGoesNowhere() {
        PackListActivity activity = launch(null);
        activity.findViewById(R.id.startButton).performClick();
        // Nothing is seeded in this test, so reading 0 instead of the -1 default shows that the
        // click still wrote dateClicked even though no activity started.
        assertEquals(0, prefs.getInt("dateClicked", -1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
