/*
 * Robolectric test of the grouping screen, reached through MainActivity's navigator, with a
 * StandInServer rule built on a resource directory. It seeds a cached groupingDatas JSON and
 * checks that the cache is drawn at once. It then waits until the fetched body, read straight from
 * a file under that directory, replaces the cache. A second pass with no cache checks that the
 * fetched groups are drawn, and that tapping the first app opens OtherAppsActivity with that app's
 * name.
 */
package com.ixnonor.crafts.fragment.grouping;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnonor.crafts.Network;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.travel.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** GroupingFragment, MainActivity's grouping destination, with its adapter. */
@RunWith(RobolectricTestRunner.class)
public class GroupingFragmentTest {
    private static final String DATA = "src/test/resources/standin/grouping";
    @Rule public final StandInServer server = new StandInServer(DATA);

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), and idles the main looper each round
     * so callbacks posted from the network thread run. On timeout it returns quietly, and the
     * assertion after it reports the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Depth-first walk that appends each TextView's text in layout order, so one list shows what
     * every row draws; a ViewGroup adds only its children's texts.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void showsTheCacheAtOnceFetchesTheGroupsAndStoresThemAsTheCache() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        prefs.edit().putString("groupingDatas", "{\"home\":{\"groups\":[{\"name\":\"Cached\",\"apps\":[{\"name\":\"Old\"}]}]}}").apply();
        String fresh = new String(Files.readAllBytes(Paths.get(DATA, "apps.example/apps-grouping-console/get-apps-api.php.json")));
        Network.online();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.navigator.navigate(R.id.groupingFragment);
        shadowOf(Looper.getMainLooper()).idle();
        // The cached group is drawn as its name, an empty TextView and then the app name, before
        // any network reply arrives.
        assertEquals(List.of("Cached", "", "Old"), texts(activity.findViewById(R.id.groupingRecyclerView), new ArrayList<>()));
        await(() -> prefs.getString("groupingDatas", "").equals(fresh));
        assertEquals(fresh, prefs.getString("groupingDatas", ""));

        prefs.edit().remove("groupingDatas").apply();
        activity.navigator.navigate(R.id.groupingFragment);
        shadowOf(Looper.getMainLooper()).idle();
        View list = activity.findViewById(R.id.groupingRecyclerView);
        // With the cache removed the list starts empty, and the cached rendering had only three
        // texts, so more than three means the fetched groups have been bound.
        await(() -> texts(list, new ArrayList<>()).size() > 3);
        assertEquals(List.of("Cooking", "Recipes step by step", "Keto Recipes", "Air Fryer",
                "More cooking", "Without apps of its own", "Crafts", "Make things", "Knitting"), texts(list, new ArrayList<>()));
        assertEquals(fresh, prefs.getString("groupingDatas", ""));
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        ((ViewGroup) list.findViewById(R.id.groupApps)).getChildAt(0).performClick();
        // The loop above drained all earlier started intents, so this intent comes from the click
        // on the first view in groupApps.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtherAppsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("keto.recipes.app", open.getStringExtra("appName"));
    }
}
