/*
 * Reads the favourites by turning the stored JSON into FavoriteApp objects with Gson; an absent
 * key reads as an empty list.
 */
package helpers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnonor.crafts.others.FavoriteApp;

import java.util.ArrayList;

/** The saved favourite videos: a JSON array of {code, title, channel} under "favorites" in the app's preferences. */
public class FavoriteStore {
    private final Context context;

    /**
     * Package-private, so only code in helpers, such as ApiHelper, creates it.
     */
    FavoriteStore(Context context) {
        this.context = context;
    }

    public ArrayList<FavoriteApp> getFavorites() {
        // Gson fills the fields by name (code, title, channel) rather than through parseLink.
        return new Gson().fromJson(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("favorites", "[]"), new TypeToken<ArrayList<FavoriteApp>>() {}.getType());
    }
}
