/*
 * Runs the app inside Robolectric as a program or a test. start parses start.args into
 * preferences, extras, launch options and steps, launches the chosen activity, then performs each
 * step. After launch and after each step, show lets the looper settle, prints visible texts, any
 * dialog, speech, changed preferences, the latest toast and started intents, then saves a PNG. The
 * stored field carries the preferences from one show to the next.
 */
package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under Robolectric: launches an activity as Android does and prints what a person sees.
 * Arguments (system property start.args, split on spaces, quotes group words):
 *   [Activity]            simple or full class name of a declared activity (default MainActivity)
 *   key=value             string extra; key:b=true boolean, key:i=3 int, key:l=5 long extra;
 *                         key:some.Class={field:value,list:[a,b]} a Serializable of that class from (lenient) JSON
 *   data=uri              the intent's data
 *   pref:key=value        stored in the package-named preferences before launch (pref:key:b=, :i=, :l= as above, :f= float)
 *   grant=permission      the permission is granted before launch
 *   wait=ms               how long to let background work and the main looper run after each step (default 1500)
 *   server=folder         start the servers' stand-in (stubs/server) answering from that data folder
 *   offline               start without a network (the device is on Wi-Fi otherwise)
 *   night                 start in night mode
 * then the steps, in order: a view id name (or menu item id) to click, nav=id to go to that destination of the
 * activity's navigation graph, back, offline or online, swipe (a pager to its next page) or scroll (a scroll view to
 * its end).
 * Each screen is followed by the preferences stored since the one before.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /**
     * Runs only the start test through JUnitCore; each failure's trace is printed, and the exit
     * code is 1 on any failure, otherwise 0.
     */
    public static void main(String[] args) {
        Result r = new JUnitCore().run(Request.method(Start.class, "start"));
        r.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * Real milliseconds that settle lets work run after each step; set by wait=.
     */
    private long waitMs = 1500;
    /**
     * The preferences snapshot from the previous show; it starts empty, so the first screen lists
     * everything already stored.
     */
    private java.util.Map<String, ?> stored = new java.util.HashMap<>();
    private int shot = 0;

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String activity = "MainActivity";
        Intent intent = new Intent(Intent.ACTION_MAIN);
        List<String> steps = new ArrayList<>();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
        // The device goes online before the arguments are read, so an offline argument can take
        // the network away again.
        Network.online();
        // Providers are created before launch, as they would be before any activity of a real
        // process.
        createProviders();
        for (String a : split(System.getProperty("start.args", ""))) {
            int eq = a.indexOf('=');
            // eq > 0 requires an '='; for pref:count:i=3 the key text is count:i, and put stores
            // int 3 under count, applied at once.
            if (a.startsWith("pref:") && eq > 0) {
                put(prefs.edit(), a.substring(5, eq), a.substring(eq + 1)).apply();
            } else if (a.startsWith("data=")) {
                intent.setData(Uri.parse(a.substring(5)));
            } else if (a.startsWith("server=")) {
                new StandInServer(a.substring(7)).before();
            } else if (a.startsWith("grant=")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(a.substring(6));
            } else if (a.startsWith("wait=")) {
                waitMs = Long.parseLong(a.substring(5));
            } else if (a.equals("offline") && steps.isEmpty()) {
                // offline and night are launch options only before the first step; later the same
                // words fall through to the steps.
                Network.offline();
            } else if (a.equals("night") && steps.isEmpty()) {
                RuntimeEnvironment.setQualifiers("+night");
            } else if (eq > 0 && !a.startsWith("nav=")) {
                // Any other key=value becomes an extra even after the steps have begun; nav= is
                // excluded so it stays a step.
                String key = a.substring(0, eq), value = a.substring(eq + 1);
                // Suffixes are checked before the general colon case, so n:i=3 is an int extra,
                // while pack:models.Pack={...} is parsed by Gson into a Pack under pack.
                if (key.endsWith(":b")) intent.putExtra(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
                else if (key.endsWith(":i")) intent.putExtra(key.substring(0, key.length() - 2), Integer.parseInt(value));
                else if (key.endsWith(":l")) intent.putExtra(key.substring(0, key.length() - 2), Long.parseLong(value));
                else if (key.contains(":")) intent.putExtra(key.substring(0, key.indexOf(':')),
                        (java.io.Serializable) new com.google.gson.Gson().fromJson(value, Class.forName(key.substring(key.indexOf(':') + 1))));
                else intent.putExtra(key, value);
            } else if (steps.isEmpty() && Character.isUpperCase(a.charAt(a.lastIndexOf('.') + 1))) {
                // Before any step, a word whose last dot-separated part starts upper-case names
                // the activity, such as StreakActivity; a lower-case id like save becomes a click
                // step.
                activity = a;
            } else {
                steps.add(a);
            }
        }
        Class<? extends Activity> cls = activityClass(app, activity);
        intent.setClassName(app, cls.getName());
        System.out.println("== launch " + cls.getName() + " " + intent.getExtras() + (intent.getData() != null ? " data " + intent.getData() : ""));
        // Robolectric's MediaPlayer plays only sources it is told of: every sound is known, 1 s long
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ds -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup drives create, start, post-create and resume, then makes the window visible, as a
        // real launch would.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        show(c.get());
        for (String step : steps) {
            System.out.println("== " + step);
            if (step.equals("back")) {
                c.get().onBackPressed();
            } else if (step.equals("online") || step.equals("offline")) {
                if (step.equals("online")) Network.online(); else Network.offline();
            } else if (step.startsWith("nav=")) {
                // The id name is looked up in the app's package; the step needs a FragmentActivity
                // host, and every top-level NavHostFragment navigates to it.
                int id = app.getResources().getIdentifier(step.substring(4), "id", app.getPackageName());
                for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) c.get()).getSupportFragmentManager().getFragments()) {
                    if (f instanceof androidx.navigation.fragment.NavHostFragment) ((androidx.navigation.fragment.NavHostFragment) f).getNavController().navigate(id);
                }
            } else if (step.equals("swipe") || step.equals("scroll")) {
                // Only the current pager page is searched; if no such view is visible the step
                // does nothing, but the screen is still shown.
                View v = shown(c.get().getWindow().getDecorView(), step.equals("swipe") ? ViewPager.class : ScrollView.class);
                // Jumps one page without animation, and ViewPager clamps at the last page; scroll
                // moves by the child's full height, which ScrollView clamps to its end.
                if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + 1, false);
                else if (v != null) v.scrollTo(0, ((ScrollView) v).getChildAt(0).getHeight());
            } else {
                View v = find(c.get(), step);
                if (v == null) {
                    System.out.println("no view " + step);
                    continue;
                }
                v.performClick();
            }
            show(c.get());
        }
    }

    /** Creates the manifest's content providers, as Android does when the app's process starts (Robolectric doesn't). */
    public static void createProviders() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        for (android.content.pm.ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PROVIDERS).providers) {
            // Acquiring each authority through the resolver is what creates its provider; the
            // returned client is discarded.
            app.getContentResolver().acquireContentProviderClient(p.authority);
        }
    }

    /**
     * pref:ratio:f=0.5 stores float 0.5 under ratio; a key with no known suffix, such as name:x,
     * stays a string under the whole key name:x.
     */
    private static SharedPreferences.Editor put(SharedPreferences.Editor e, String key, String value) {
        if (key.endsWith(":b")) return e.putBoolean(key.substring(0, key.length() - 2), Boolean.parseBoolean(value));
        if (key.endsWith(":i")) return e.putInt(key.substring(0, key.length() - 2), Integer.parseInt(value));
        if (key.endsWith(":l")) return e.putLong(key.substring(0, key.length() - 2), Long.parseLong(value));
        if (key.endsWith(":f")) return e.putFloat(key.substring(0, key.length() - 2), Float.parseFloat(value));
        return e.putString(key, value);
    }

    /**
     * A simple name matches only after a dot, so Activity does not match MainActivity, but
     * MainActivity matches a.b.MainActivity; the first manifest match wins.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(android.content.Context app, String name) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES);
        for (ActivityInfo a : info.activities) {
            if (a.name.equals(name) || a.name.endsWith("." + name)) return (Class<? extends Activity>) Class.forName(a.name);
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /**
     * Splits on unquoted whitespace; a ' or " opens a group closed only by the same character and
     * the marks are dropped, so title="a b" x gives title=a b and x.
     */
    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        char quote = 0;
        for (char ch : s.toCharArray()) {
            if (quote != 0 && ch == quote) quote = 0;
            else if (quote == 0 && (ch == '"' || ch == '\'')) quote = ch;
            else if (quote == 0 && Character.isWhitespace(ch)) {
                if (b.length() > 0) out.add(b.toString());
                b.setLength(0);
            } else b.append(ch);
        }
        if (b.length() > 0) out.add(b.toString());
        return out;
    }

    /**
     * Alternates 50 ms of looper time with 50 ms of real sleep so background threads can post
     * results, until waitMs passes; 1500 gives about 30 rounds, and wait=0 still gives one.
     */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id name is tried in the app's resources, then in the framework's (button1 of an alert
     * dialog, for example); 0 from both means no such id.
     */
    private static View find(Activity activity, String idName) {
        Dialog d = ShadowDialog.getLatestDialog();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) id = activity.getResources().getIdentifier(idName, "id", "android");
        if (id == 0) return null;
        // A showing dialog is searched first, since it sits above the activity and a tap would
        // reach it.
        View v = d != null && d.isShowing() ? shown(d.getWindow().getDecorView(), id) : null;
        return v != null ? v : shown(activity.getWindow().getDecorView(), id);
    }

    /** The first view with this id that is on screen (several bars may hold the same item ids). */
    private static View shown(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of this type that is on screen (in a pager: of its current page). */
    private static View shown(View v, Class<? extends View> type) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The type test comes first, so a search for ViewPager returns the pager itself instead of
        // descending into it.
        if (type.isInstance(v)) return v;
        if (v instanceof ViewPager) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View page = ((ViewGroup) v).getChildAt(i);
                // Pages lie side by side and the pager scrolls, so with no page margin the current
                // page starts at scrollX: 720 px pages on page 1 give left 720.
                if (page.getLeft() == v.getScrollX()) return shown(page, type);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        settle();
        System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        texts(activity.getWindow().getDecorView(), "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("dialog:");
            if (d instanceof AlertDialog) {
                AlertDialog ad = (AlertDialog) d;
                System.out.println("  title: " + shadowOf(ad).getTitle());
                System.out.println("  message: " + shadowOf(ad).getMessage());
                for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                    Button b = ad.getButton(which);
                    // AlertDialog hides the buttons it was given no text for, so only the visible
                    // ones are listed.
                    if (b != null && b.getVisibility() == View.VISIBLE) System.out.println("  button " + name(b) + ": " + b.getText());
                }
            } else if (d.getWindow() != null) {
                texts(d.getWindow().getDecorView(), "  ");
            }
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null) System.out.println("spoken: " + shadowOf(tts).getSpokenTextList());
        java.util.Map<String, ?> now = activity.getSharedPreferences(activity.getPackageName(), 0).getAll();
        now.forEach((k, v) -> {
            // Only keys that are new or changed since the last screen print; removed keys print
            // nothing. A value is flattened to one line and cut after 100 characters with an
            // ellipsis.
            if (!v.equals(stored.get(k))) System.out.println("stored: " + k + "=" + (v + "").trim().replaceAll("\\s+", " ").replaceAll("(.{100}).+", "$1…"));
        });
        stored = now;
        // This is the run's latest toast, so it repeats on later screens until another toast
        // appears.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("toast: " + toast);
        Intent next;
        // getNextStartedActivity removes each intent from the queue, so every started activity
        // prints once, after the step that started it.
        while ((next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + next + " " + next.getExtras());
        }
        screenshot(activity);
    }

    private static String name(View v) {
        // Views without an id print -, and ids with no resource name print as numbers.
        if (v.getId() == View.NO_ID) return "-";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }

    private static void texts(View v, String indent) {
        // Hidden subtrees are skipped; every line uses the same indent, so nesting is not shown.
        if (v.getVisibility() != View.VISIBLE) return;
        // A WebView's page text is not read here; its last loaded URL is printed instead.
        if (v instanceof WebView) {
            System.out.println(indent + name(v) + " (web): " + shadowOf((WebView) v).getLastLoadedUrl());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + name(v) + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth(), h = decor.getHeight();
        // Before the first layout the decor has no size, so it is laid out at the display size;
        // w360dp-h640dp at xhdpi (2x) gives 720 by 1280 pixels.
        if (w == 0 || h == 0) {
            w = activity.getResources().getDisplayMetrics().widthPixels;
            h = activity.getResources().getDisplayMetrics().heightPixels;
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Drawing yields real pixels only because the class runs in native graphics mode.
        decor.draw(new Canvas(bitmap));
        // The folder is relative to the working directory and created if missing; files from an
        // earlier run with the same numbers are overwritten.
        File dir = new File("target/start");
        dir.mkdirs();
        File file = new File(dir, "screen-" + (shot++) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
