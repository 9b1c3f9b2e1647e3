/*
 * Checks how MainActivity turns a link into the next screen. A link arrives in one of two ways: as
 * the "link" extra of the launch intent, which is read during setup, or through a direct
 * handleDeepLink call on an activity that is already running. Both paths are checked by reading
 * the activity's queue of started intents. When a link moves within the activity, the navigator's
 * current destination is read instead. Share links are checked against activities registered in
 * the shadow package manager, so what a chooser holds depends on which packages install added.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.ixnonor.crafts.fragment.community.CommunityActivity;
import com.ixnonor.crafts.newOnboarding.PaywallRegularActivity;
import com.ixnonor.travel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import helpers.ApiHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLinkTest {

    /**
     * Robolectric's application: intents are built against it, and install registers packages in
     * its package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity through create, start and resume, then runs the main-looper work posted
     * during setup, so anything the link starts is already queued on return. A null link launches
     * with no extra at all, which gives the handleDeepLink tests a plain running activity.
     */
    private MainActivity launch(String link) {
        Intent intent = new Intent(app, MainActivity.class);
        if (link != null) intent.putExtra("link", link);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Returns the intent that the launch started, or null when it started none;
     * getNextStartedActivity removes what it returns.
     */
    private Intent opened(String link) {
        return shadowOf(launch(link)).getNextStartedActivity();
    }

    /**
     * Routes a link on a running activity, with no launch extra involved. The intent read is the
     * oldest one not read yet, so it belongs to this link only while every earlier link started at
     * most one intent. Null means this link started nothing, as in the unknown-scheme, goback and
     * uninstalled-share cases.
     */
    private static Intent route(MainActivity activity, String link, String title) {
        activity.handleDeepLink(link, title, activity);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Moves the paused main looper's clock forward 100 ms and runs every task due by then,
     * including ones posted with short delays.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Registers one activity named pkg + ".Main" that answers action in the default category, so
     * package queries and startActivity treat it as installed. A send filter also declares
     * text/plain, because an intent that carries a MIME type does not match a filter that declares
     * none.
     */
    private void install(String pkg, String action) throws Exception {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (action.equals(Intent.ACTION_SEND)) filter.addDataType("text/plain");
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void linkExtraOpensItsPageFirstMatchingRuleWinning() {
        // This link holds both the list segment and an article segment with an id, yet it opens
        // the list with an empty id: the list rule is checked before the single-article rule.
        Intent list = opened("https://travel.example/articles/article/42");
        assertEquals(SecondMainActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("articlefragment", false) && list.getBooleanExtra("push", false));
        assertEquals("", list.getStringExtra("id"));
        // Without the list segment, the same id reaches the "id" extra as "42".
        assertEquals("42", opened("https://travel.example/article/42").getStringExtra("id"));
        assertEquals(CommunityActivity.class.getName(), opened("https://travel.example/hotAndNew").getComponent().getClassName());

        // These links move within MainActivity rather than starting an activity, so the
        // navigator's destination is read.
        assertEquals(R.id.articleRead, launch("https://travel.example/PageArticle").navigator.getCurrentDestination().getId());
        // The course language is stored before the courses link launches, so that launch reads it;
        // mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("com.ixnonor.travel", 0).edit().putString("courseLangs", "en").commit();
        assertEquals(R.id.dietListFragment, launch("https://travel.example/courses/7").navigator.getCurrentDestination().getId());

        // premiumOffer is static and outlives this test, so finally sets it back to empty even
        // when an assertion fails. With "50", the link shows the offer dialog holding the premium
        // card; with the empty value, the same link only toasts, as the handleDeepLink test shows.
        ApiHelper.premiumOffer = "50";
        try {
            launch("https://travel.example/fullAppConsumable");
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.premiumcardview) != null);
        } finally {
            ApiHelper.premiumOffer = "";
        }

        // Everything after the openurl2 segment becomes the url argument of a webview fragment,
        // opened in MainActivity itself.
        Intent web = opened("http://deeplinks.example/openurl2/https://site.example/page");
        assertEquals(MainActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("webview", web.getStringExtra("fragment"));
        assertEquals("https://site.example/page", web.getBundleExtra("args").getString("url"));
        // A host that no rule matches is passed on as a plain ACTION_VIEW of the whole link.
        Intent outside = opened("https://shared-links.example/news");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://shared-links.example/news"), outside.getData());
    }

    @Test
    public void videoLinksOpenSecondMainActivityWithTheirExtras() {
        // The %20 in the tag is decoded, and that one value fills both the code and the name
        // extras.
        Intent videos = opened("https://shared-links.example/tags/hair%20care");
        assertTrue(videos.getBooleanExtra("videofragment", false) && videos.getBooleanExtra("tag", false) && videos.getBooleanExtra("sliding", false));
        assertEquals(Arrays.asList("hair care", "hair care"), Arrays.asList(videos.getStringExtra("code"), videos.getStringExtra("name")));
        // The path segments after video map, in order, to code, title and channel, each one
        // decoded.
        Intent player = opened("https://shared-links.example/video/v42/Hair%20Braids/StyleChannel");
        assertTrue(player.getBooleanExtra("playerfragment", false));
        assertEquals(Arrays.asList("v42", "Hair Braids", "StyleChannel"),
                Arrays.asList(player.getStringExtra("code"), player.getStringExtra("title"), player.getStringExtra("channel")));

        // Each intent produced is fed to SecondMainActivity to show that it accepts the extras:
        // the activity must not finish during setup and must keep the code it was given.
        for (Intent intent : new Intent[] {videos, player}) {
            SecondMainActivity second = Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
            assertFalse(second.isFinishing());
            assertEquals(intent.getStringExtra("code"), second.getIntent().getStringExtra("code"));
        }
    }

    @Test
    public void handleDeepLinkRewritesLegacyLinksAndRoutesEachPath() {
        MainActivity activity = launch(null);
        // The referralurl segment becomes a webview intent. The embedded address keeps its
        // #noparams suffix in url, and that suffix also sets params false and referal true. The
        // title argument passes through unchanged.
        Intent web = route(activity, "http://legacy-links.example/referralurl/https://r.example/invite#noparams", "Invite");
        assertEquals(MainActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("webview", web.getStringExtra("fragment"));
        Bundle args = web.getBundleExtra("args");
        assertEquals("https://r.example/invite#noparams", args.getString("url"));
        assertTrue(args.getBoolean("referal") && !args.getBoolean("params", true));
        assertEquals("Invite", args.getString("title"));
        // feedback leads to an args bundle with feedback set to true.
        assertTrue(route(activity, "deeplinks://app/feedback", "").getBundleExtra("args").getBoolean("feedback"));

        // The query string is dropped, so only the segment after category becomes the code, here
        // hair.
        Intent videos = route(activity, "deeplinks://app/category/hair/?catdisplayname=Hair", "");
        assertTrue(videos.getBooleanExtra("videofragment", false));
        assertEquals("hair", videos.getStringExtra("code"));
        // Only the segment after article is the id; the trailing tips segment is ignored.
        assertEquals("7", route(activity, "deeplinks://app/article/7/tips", "").getStringExtra("id"));
        assertTrue(route(activity, "deeplinks://app/articles", "").getBooleanExtra("articlefragment", false));

        // Opening the paywall also stores where the purchase started, under PremiumBuyFrom.
        assertEquals(PaywallRegularActivity.class.getName(), route(activity, "deeplinks://app/premium", "").getComponent().getClassName());
        assertEquals("BuyPremiumIntentMainActivity", app.getSharedPreferences("com.ixnonor.travel", 0).getString("PremiumBuyFrom", ""));
        // premiumOffer is empty here, so this link starts nothing and only shows the toast;
        // compare the launch case above, where the offer is "50".
        assertNull(route(activity, "deeplinks://app/fullAppConsumable", ""));
        assertEquals("Try again later", ShadowToast.getTextOfLatestToast());

        // openurlexternally passes only the embedded address to the outside viewer, not the whole
        // link.
        assertEquals(Uri.parse("https://site.example/p"), route(activity, "deeplinks://app/openurlexternally/https://site.example/p", "").getData());
        Intent outside = route(activity, "https://other.example/x", "");
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://other.example/x"), outside.getData());
        // A link with an unknown scheme starts nothing.
        assertNull(route(activity, "nailartrstream://app/x", ""));
        // review opens this package's store page through a market: URI and toasts the review
        // string.
        assertEquals(Uri.parse("market://details?id=com.ixnonor.travel"), route(activity, "deeplinks://app/review", "").getData());
        assertEquals(activity.getString(R.string.review_on_play), ShadowToast.getTextOfLatestToast());
        // goback starts nothing and leaves the navigator on the home destination.
        assertNull(route(activity, "deeplinks://app/goback", ""));
        assertEquals(R.id.newTrackHomeFragment, activity.navigator.getCurrentDestination().getId());
    }

    @Test
    public void shareLinksSendToThePlatformsPackageOrAChooser() throws Exception {
        MainActivity activity = launch(null);
        // Four send handlers are registered, plus a handler for the chooser action itself.
        for (String pkg : new String[] {"com.android.bluetooth", "com.example.notes", "com.whatsapp", "com.riatech.cookbook"}) install(pkg, Intent.ACTION_SEND);
        install("com.android.intentresolver", Intent.ACTION_CHOOSER);
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that nothing resolves, so only resolvable intents reach the started queue.
        shadowOf(app).checkActivities(true);

        // A named platform whose package is installed gets a direct ACTION_SEND bound to that
        // package, with the text as EXTRA_TEXT.
        Intent whatsapp = route(activity, "deeplinks://app/share/whatsapp/Hello", "");
        assertEquals(Arrays.asList(Intent.ACTION_SEND, "com.whatsapp", "text/plain", "Hello"),
                Arrays.asList(whatsapp.getAction(), whatsapp.getPackage(), whatsapp.getType(), whatsapp.getStringExtra(Intent.EXTRA_TEXT)));
        // A named platform whose package is not registered starts nothing.
        assertNull(route(activity, "deeplinks://app/share/telegram/Hello", ""));

        // Both all and an unknown platform name fall back to the chooser.
        for (String platform : new String[] {"all", "myspace"}) {
            Intent chooser = route(activity, "deeplinks://app/share/" + platform + "/Hello", "");
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser's main intent goes to the bluetooth handler, and EXTRA_INITIAL_INTENTS
            // holds two more: the messaging package first, then notes. Of the four registered send
            // handlers, the fourth package appears in neither place, so the chooser offers three.
            Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.android.bluetooth", first.getComponent().getPackageName());
            assertEquals("Hello", first.getStringExtra(Intent.EXTRA_TEXT));
            Parcelable[] rest = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            assertEquals(2, rest.length);
            assertEquals("com.whatsapp", ((Intent) rest[0]).getComponent().getPackageName());
            assertEquals("com.example.notes", ((Intent) rest[1]).getComponent().getPackageName());
        }
    }
}
