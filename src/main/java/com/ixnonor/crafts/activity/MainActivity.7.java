package com.ixnonor.crafts.activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixnonor.travel.R;
import com.squareup.picasso.Picasso;

import billing.PurchaseListener;
import org.json.JSONObject;

import api.ApiHelper;
import future.ResultCallback;
import image.ImageLoadCallback;
import ui.RequestLoader;

/**
 * Main screen, which also runs the remote splash flow. Fields such as premiumFlag and dialog live
 * on the activity, so they keep their last value across SplashTask runs.
 */
public class MainActivity extends AppCompatActivity implements PurchaseListener {
    public ApiHelper appHelper = null;
    SharedPreferences prefs;
    BottomNavigationView bottomNav;
    public Dialog dialog;
    String pendingUrl = "";
    String premiumFlag = "false";
    boolean isPhone = true;
    String appVersionCode = "0";



    // Loads the remote splash configuration and shows the splash dialog when it applies.
    public class SplashTask extends AsyncTask<Void, Void, Void> {
        /**
         * These fields start as empty strings so the later contains and equals calls work even
         * when no splash is chosen. With type left at "", the url, fragment and dialog steps are
         * all skipped.
         */
        String message = "";
        String type = "";
        String url = "";
        String   fragment = "";
        String imageUrl = "";
        String buttonText = "";
        String status = "0";
        /**
         * Stays null until doInBackground assigns it. The request in onPostExecute uses whatever
         * value is here.
         */
        String splashUrl;
        Boolean shouldShow = false;

        SplashTask() {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // The page parameter is joined with '&', so the string from getUrlParams must
                // already open the query.
                splashUrl = "https://appserver.example/splash.php" + appHelper.getUrlParams(getApplicationContext());
                splashUrl = splashUrl + "&apppage=home";
                // pass=1 goes out on the first launch only. The flag is cleared before the request
                // is even made, so a failed or timed-out request does not send pass=1 again.
                if (prefs.getBoolean("firstAppLaunch", true)) {

                    splashUrl = splashUrl + "&pass=1";
                    prefs.edit().putBoolean("firstAppLaunch", false).apply();

                }



            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                Log.e("notshowingsplash", "url : " + splashUrl);
                Log.e("showads splash", "url : " + splashUrl);

                // The timeout is 1 * 60 * 1000 = 60000 ms, which is one minute. Everything after
                // this runs in the callback, and result is null when the request fails; that null
                // throws and is caught by the outermost handler.
                RequestLoader.with(getApplicationContext()).load(splashUrl).setTimeout(1 * 60 * 1000).setHeader("bolton", getString(R.string.colour)).asJsonObject()
                        .setCallback(new ResultCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            Log.e("splash_url", "result : " + result);

                            // Pick the first splash whose message was not shown yet, or one marked unlimited.
                            JsonObject splash = null;
                            try {
                                // Gson returns null for a missing "splashes" member, and size()
                                // then throws. That sends control to the catch below, which falls
                                // back to the single "splash" object.
                                JsonArray splashesArray = result.getAsJsonArray("splashes");
                                String messageCurrent;
                                String unlimitedCurrent;
                                for (int i = 0; i < splashesArray.size(); i++)   {
                                    messageCurrent = null;
                                    unlimitedCurrent = null;
                                    try {
                                        JsonObject splashTemp = null;
                                        // splash is reset on every pass, so if no entry qualifies
                                        // it ends the loop as null and nothing is shown.
                                        splash = null;
                                        splashTemp = splashesArray.m(i).getAsJsonObject();
                                        messageCurrent = splashTemp.n("message").getAsString();

                                    } catch (Exception e1)   {
                                        e1.printStackTrace();
                                        // A null message makes the contains check below throw. One
                                        // entry without a message therefore stops the loop and
                                        // switches to the "splash" fallback.
                                        messageCurrent = null;
                                    }
                                    try {
                                        unlimitedCurrent = splashesArray.m(i).getAsJsonObject().n("unlimited").getAsString();

                                    } catch (Exception e1)   {
                                        unlimitedCurrent = null;
                                    }
                                    // "Seen" is a substring test against the " | "-joined history
                                    // (default "empty"). A message that appears inside an earlier
                                    // shown one counts as seen. Entries with unlimited "true"
                                    // qualify every time.
                                    if (!prefs.getString("messageSplash", "empty").contains(messageCurrent) || (unlimitedCurrent != null && unlimitedCurrent.equals("true"))) {
                                        splash =   splashesArray.m(i).getAsJsonObject();
                                        break;
                                    }
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                splash = result.getAsJsonObject("splash");
                            }
                            if(splash != null) {
                                try {
                                    // If any of message, image, button or type is missing, this
                                    // block throws. The three flag updates below are then skipped
                                    // as well, because they sit in the same try.
                                    message = splash.n("message").getAsString();
                                    imageUrl = splash.n("image").getAsString();
                                    buttonText = splash.n("button").getAsString();
                                    status = "0";
                                    type = splash.n("type").getAsString();



                                    try
                                    {

                                        boolean show = false;
                                        // The flags are read from the top level of the response,
                                        // not from the chosen splash, so the whole result is
                                        // parsed again.
                                        JSONObject splashLocal = new JSONObject(result.toString());
                                        if (splashLocal.has("showAds")) {

                                            // If the value is not a boolean, this throws before
                                            // the put. The stored showAds then keeps its previous
                                            // value.
                                            show = splashLocal.getBoolean("showAds");

                                        }

                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds", show).apply();

                                        // Runs after the remote value is written, so a
                                        // removeAdsPurchased user always ends with showAds false
                                        // whatever the server sends.
                                        if(getSharedPreferences(getPackageName(), MODE_PRIVATE).getBoolean("removeAdsPurchased", false)){

                                            getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAds",false).apply();
                                        }

                                        Log.d("remoteCon", "3 showads: " + show);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();


                                    }

                                    try
                                    {

                                        // When the key is absent, showAssistant is stored as
                                        // false.
                                        boolean show = false;
                                        JSONObject splashLocal = new JSONObject(result.toString());
                                        if (splashLocal.has("showAssistant")) {

                                            show = splashLocal.getBoolean("showAssistant");

                                        }

                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showAssistant", show).apply();

                                        Log.d("remoteCon", "3 showAssistant: " + show);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();


                                    }

                                    try
                                    {

                                        boolean show;
                                        JSONObject splashLocal = new JSONObject(result.toString());
                                        if (splashLocal.has("showNewAndHot")) {

                                            show = splashLocal.getBoolean("showNewAndHot");

                                        } else {

                                            // When the key is absent, showNewAndHot defaults to
                                            // true, unlike the two flags above.
                                            show = true;
                                        }


                                        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putBoolean("showNewAndHot", show).apply();

                                        Log.d("remoteCon", "3 showNewAndHot: " + show);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();


                                    }
                                }  catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }

                            try {
                                // Only type is rewritten here. The url and fragment fields are
                                // read from the splash afterwards.
                                if (type.contains("http://recipes-site.example/")) {
                                    type = type.replace("http://recipes-site.example/", "deeplink-host.example");
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }


                            // The literal string "null" is treated as no type. Types are matched
                            // case-insensitively. A missing "url" or "fragment" member throws,
                            // which skips the dialog.
                            if (type != null && !type.equals("null") && !type.isEmpty()) {
                                if (type.toLowerCase().equals("url")) {
                                    url = splash.n("url").getAsString();
                                } else if (type.toLowerCase().equals("inapp")) {
                                    fragment = splash.n("fragment").getAsString();
                                }


                                try {

                                    // This is set only when type is non-empty. Otherwise
                                    // premiumFlag keeps its value from an earlier run.
                                    premiumFlag = splash.n("unlimited").getAsString();
                                }   catch (Exception e1) {
                                    premiumFlag = "false";
                                }
                            }

                            // Repeats the seen-or-unlimited rule from the loop. This is needed
                            // because the "splash" fallback path never went through that check.
                            try {
                                if (prefs.getString("messageSplash", "empty").contains(message)) {
                                    if (premiumFlag != null && premiumFlag.equals("true")) {
                                        shouldShow = true;
                                    }
                                } else {
                                    shouldShow = true;
                                }

                            }  catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            try {

                                if (shouldShow) {


                                    try {
                                            dialog = new Dialog(MainActivity.this);
                                        } catch (Exception e1)   {

                                            // Rethrowing sends control to the handler near the
                                            // end. There it is logged and no dialog is built.
                                            throw e1;
                                        }
                                        try {
                                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                        }   catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        dialog.setCancelable(true);
                                        try {
                                            // Android only accepts window features before content
                                            // is set, so this must stay ahead of setContentView.
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        }   catch (Exception e1) {
                                            e1.printStackTrace();
                                        }

                                    RelativeLayout rootView = null;
                                    ImageView flashButton = null;
                                    ImageView imageFlash = null;
                                    TextView textFlash = null;
                                    TextView buttonText = null;
                                    ImageView flashClose = null;
                                        try {
                                            dialog.setContentView(R.layout.flash_dialog_new);


                                            rootView =    dialog.findViewById(R.id.flashRelativeLayout);
                                            flashButton =    dialog.findViewById(R.id.flashButton);
                                            imageFlash =    dialog.findViewById(R.id.imageFlash);
                                            textFlash =    dialog.findViewById(R.id.textFlash);
                                            buttonText =    dialog.findViewById(R.id.buttonText);
                                            flashClose =   dialog.findViewById(R.id.flashClose);


                                            textFlash.setTypeface(Typeface.createFromAsset(getAssets(),
                                                    "Roboto-Regular.ttf"));
                                            textFlash.setText(message);
                                            // Qualified with SplashTask.this because the local
                                            // TextView named buttonText hides the field.
                                            buttonText.setText(SplashTask.this.buttonText);
                                        } catch (Exception e1) {

                                            throw e1;
                                        }
                                        try
                                        {


                                            // This replaces the typeface just set from the asset
                                            // file.
                                            buttonText.setTypeface(    loadRobotoTypeface(getApplicationContext()));
                                            textFlash.setTypeface(   loadRobotoTypeface(getApplicationContext()));

                                        }   catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        try {

                                            imageFlash.setClipToOutline(true);
                                        }   catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                        try {

                                        Log.e("splash_url", "resourse start image: " + imageUrl);


                                       Picasso  picassoBuilder =   Picasso.get();

                                            // The dialog is only ever shown from the success
                                            // callback. If the image fails to load, the splash is
                                            // not shown at all.
                                            picassoBuilder.load(imageUrl).d(imageFlash, new ImageLoadCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    try {
                                                        Log.e("splash_url", "resourse ready");

                                                        try {
                                                            // For these four package names, the splash appears
                                                            // only while the home or diet-list tab is selected.
                                                            // Every branch also requires getChannelsCreated to
                                                            // return false.
                                                            if ((getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts")  || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) && (  bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.dietListFragment || getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked() || getNavigationView(MainActivity.this).getMenu().findItem(R.id.dietListFragment).isChecked())) {

                                                            if (!getChannelsCreated(MainActivity.this)) {
                                                                    dialog.show();
                                                                }
                                                            } else  if (getPackageName().equals("baby.led.weaning.cookbook")){
                                                                if ((  bottomNav.getSelectedItemId() == R.id.newHome || bottomNav.getSelectedItemId() == R.id.babyLed || getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked() || getNavigationView(MainActivity.this).getMenu().findItem(R.id.babyLed).isChecked())) {

                                                                    if (!getChannelsCreated(MainActivity.this)) {
                                                                        dialog.show();
                                                                    }
                                                                }
                                                            } else {

                                                                if ((  bottomNav.getSelectedItemId() == R.id.newHome  || getNavigationView(MainActivity.this).getMenu().findItem(R.id.newHome).isChecked())) {

                                                                    if (!getChannelsCreated(MainActivity.this)) {
                                                                        dialog.show();
                                                                    }
                                                                }

                                                            }
                                                        }   catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }



                                                        try {
                                                            // This event is logged once the image is ready,
                                                            // whether or not a branch above called show.
                                                            ApiHelper.logEvent("Splash dialog shown", message, "AppVersion: " + appHelper.appVersion, false);
                                                        }
                                                        catch (Exception e1)
                                                        {
                                                            e1.printStackTrace();
                                                        }

                                                    }   catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onError(Exception e) {
                                                    Log.e("splash_url", "resourse failed");
                                                }
                                            });

                                            Log.e("splash_url", "resourse end after image ");


                                        } catch (Exception e1) {

                                            throw e1;
                                        }

                                        // Closing does not add the message to messageSplash, so a
                                        // splash dismissed this way qualifies again on the next
                                        // run.
                                        flashClose.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view) {
                                                try {
                                                    dialog.cancel();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    ApiHelper.logEvent("Splash dialog Cancelled", message, "AppVersion: " + appHelper.appVersion, false);
                                                }    catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    View.OnClickListener clickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            try
                                            {
                                                // Only a click marks the message as seen. Each click
                                                // appends " | " plus the message, so the history
                                                // only grows; for example "empty | Hello".
                                                prefs.edit().putString("messageSplash", prefs.getString("messageSplash", "empty")+" | " + message).apply();
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                            try {
                                                try {
                                                    ApiHelper.logEvent("Splash dialog clicked", message, "AppVersion: " + appHelper.appVersion, false);
                                                }
                                                catch (Exception e1)
                                                {
                                                    e1.printStackTrace();
                                                }
                                                // With no type, a click records and logs the splash
                                                // but leaves the dialog open.
                                                if (type == null || type.equals("null") || type.isEmpty()) {

                                                } else if (type.toLowerCase().equals("display")) {
                                                    try {
                                                        dialog.cancel();
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                } else if (type.toLowerCase().equals("url")) {


                                                    // A deep-link URL is passed to handleDeepLink and is
                                                    // then also opened through ACTION_VIEW below.
                                                    if (url != null && url.contains("deeplink-host.example")) {
                                                        handleDeepLink(url, "", getApplicationContext());
                                                    }

                                                    if (url != null && !url.isEmpty()) {

                                                        try {
                                                            Intent i = new Intent(Intent.ACTION_VIEW);
                                                            i.setData(Uri.parse(url));
                                                            startActivity(i);
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                    // Unlike the other cancels, this one is not wrapped
                                                    // in its own try. A failure here lands in the outer
                                                    // catch of this listener.
                                                    dialog.cancel();

                                                } else if (type.toLowerCase().equals("inapp")) {

                                                    if (fragment == null || fragment.isEmpty()) {
                                                        try {
                                                            dialog.cancel();
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    } else {
                                                        // This rewrites the fragment field itself, so any
                                                        // later click sees the already rewritten value.
                                                        if(fragment.contains("instacam://app")){
                                                            fragment = fragment.replace("instacam://app", "deeplink-host.example");
                                                        }
                                                        if (fragment.contains("deeplink-host.example")) {
                                                            handleDeepLink(fragment, "", MainActivity.this);

                                                        }


                                                        try {

                                                            dialog.cancel();

                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();


                                                        }

                                                    }

                                                }
                                            }   catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };

                                    // The button and the whole dialog body share one listener, so
                                    // tapping anywhere acts as a click.
                                    flashButton.setOnClickListener(clickListener);
                                    rootView.setOnClickListener(clickListener);

                                }

                            } catch (Exception e1) {
                                 Log.e("splash_url", "resourse error: " + e1.getMessage());

                                e1.printStackTrace();
                            }

                        }   catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
