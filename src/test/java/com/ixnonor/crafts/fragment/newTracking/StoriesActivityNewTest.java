/*
 * Robolectric tests for StoriesActivityNew, which shows stories for the dietData extra in a
 * bundled page inside its WebView and talks to that page through the appInterface JavaScript
 * object. The page must call onPageReady first. Only then does the activity evaluate
 * setStoriesData with the fetched stories as JSON. onStoriesComplete or closeStories finishes the
 * activity. Without dietData it only turns the loader off, and an unknown diet gets the
 * no-connection dialog.
 */
package com.ixnonor.crafts.fragment.newTracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixnonor.crafts.Network;
import com.ixnonor.travel.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoriesActivityNewTest {
    @Rule public final StandInServer server = new StandInServer("src/test/resources/standin/stories");

    @Before
    public void online() {
        Network.online();
    }

    private static StoriesActivityNew launch(String dietData) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoriesActivityNew.class).putExtra("dietData", dietData);
        return Robolectric.buildActivity(StoriesActivityNew.class, intent).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Shadow of the stories WebView, which records the last loaded URL, the last evaluated script
     * and the registered JavaScript interfaces.
     */
    private static ShadowWebView web(StoriesActivityNew activity) {
        return shadowOf((WebView) activity.findViewById(R.id.storiesWebView));
    }

    @Test
    public void handsTheReadyPageTheFlattenedStoriesAndClosesWhenDone() throws Exception {
        StoriesActivityNew activity = launch("keto");
        ShadowWebView web = web(activity);
        assertTrue(web.getLastLoadedUrl().startsWith("file:///android_asset/stories/index.html?appname=com.ixnonor.travel&lang=en"));
        // The test calls the interface methods directly, in place of the page's script.
        StoriesActivityNew.AppInterface page = (StoriesActivityNew.AppInterface) web.getJavascriptInterface("appInterface");
        // Half a second with the looper idled lets the stories reply arrive; no evaluated script
        // yet shows the data is held back until the page reports ready.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web.getLastEvaluatedJavascript());

        page.onPageReady();
        // After onPageReady, waits for the setStoriesData call and skips any other script
        // evaluated in between.
        await(() -> web.getLastEvaluatedJavascript() != null && web.getLastEvaluatedJavascript().startsWith("setStoriesData("));
        String script = web.getLastEvaluatedJavascript();
        // Cuts off setStoriesData( and the closing parenthesis to get the argument. nextValue
        // reads it, and its toString is parsed as an object again, which works whether the
        // argument is a JSON object or a quoted JSON string.
        JSONObject data = new JSONObject(new org.json.JSONTokener(script.substring("setStoriesData(".length(), script.length() - 1)).nextValue().toString());
        assertEquals(5000, data.getLong("durationMs"));
        JSONObject first = data.getJSONArray("pages").getJSONObject(0);
        // The first page's first text is Keto, from the reply for the keto diet.
        assertEquals("Keto", first.getJSONArray("texts").getJSONObject(0).getString("text"));
        // Each page carries texts and a topImageUrl; the first page has an empty image URL.
        assertEquals("", first.getString("topImageUrl"));

        page.onStoriesComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // A fresh launch checks that closeStories also finishes the activity, without the stories
        // having run.
        StoriesActivityNew closed = launch("keto");
        ((StoriesActivityNew.AppInterface) web(closed).getJavascriptInterface("appInterface")).closeStories();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void withoutDietDataStopsLoadingAndRequestsNothing() {
        StoriesActivityNew activity = launch(null);
        // With null dietData the only script run is setLoading(false), and no dialog is raised,
        // since no request is made.
        assertEquals("setLoading(false)", web(activity).getLastEvaluatedJavascript());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unknownStoriesShowTheRetryDialog() throws Exception {
        // For vegan the fetch yields no stories, and the activity raises the no-connection dialog.
        launch("vegan");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connection), shadowOf(dialog).getTitle().toString());
    }
}
