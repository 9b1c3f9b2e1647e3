/*
 * Robolectric tests for FavoriteActivity that write a favorites JSON string into the package-named
 * preferences and then check what the screen shows. Each test first sets Network online or
 * offline, because the layout and the retry dialog depend on it. The tests cover the empty,
 * one-item and two-item layouts, a single Favorite fragment after recreation, and retry while
 * offline.
 */
package com.ixnonor.crafts.fragment.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnonor.crafts.Network;
import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes with commit rather than apply, so the favorites string is already stored when
     * setupActivity takes the activity through create, start and resume.
     */
    private FavoriteActivity launch(String favorites) {
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("favorites", favorites).commit();
        return Robolectric.setupActivity(FavoriteActivity.class);
    }

    @Test
    public void showsNoDataOneColumnOrTwoColumnGrid() {
        Network.online();
        FavoriteActivity a = launch("[]");
        assertEquals(View.VISIBLE, a.findViewById(R.id.noDataLayout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.favoriteRecyclerView).getVisibility());

        // One favorite gives a plain list: the layout manager is not a GridLayoutManager, and the
        // adapter holds exactly one item.
        RecyclerView list = launch("[{code:a1,title:Tea,channel:Leaf}]").findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(1, list.getAdapter().getItemCount());

        a = launch("[{code:a1,title:Tea,channel:Leaf},{code:b2,title:Soup,channel:Cook}]");
        list = a.findViewById(R.id.favoriteRecyclerView);
        assertEquals(View.GONE, a.findViewById(R.id.noDataLayout).getVisibility());
        // Two favorites switch the list to a two-column grid; child 1 is the second JSON entry, so
        // its title and channel come from the Soup object.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Soup", ((TextView) list.getChildAt(1).findViewById(R.id.favoriteTitle)).getText().toString());
        assertEquals("Cook", ((TextView) list.getChildAt(1).findViewById(R.id.favoriteChannel)).getText().toString());
    }

    @Test
    public void recreationKeepsOneList() {
        Network.online();
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("favorites", "[]").commit();
        ActivityController<FavoriteActivity> controller = Robolectric.buildActivity(FavoriteActivity.class).setup();
        // recreate destroys and rebuilds the activity; the Favorite fragment count must stay 1, so
        // the rebuilt activity must not add a second list on top of the restored one.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Favorite).count());
    }

    @Test
    public void offlineAsksToRetryAndRetryShowsListOnceOnline() {
        Network.offline();
        FavoriteActivity a = launch("[{code:a1,title:Tea,channel:Leaf}]");
        RecyclerView list = a.findViewById(R.id.favoriteRecyclerView);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the retry click; while still offline, no
        // adapter is set and a new dialog is showing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(list.getAdapter());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());

        Network.online();
        // Once online, retry on the second dialog fills the same RecyclerView with the one seeded
        // favorite.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
