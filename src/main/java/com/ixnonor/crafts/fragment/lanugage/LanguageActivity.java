/*
 * Lets the user pick the app's display language from a list the backend supplies, stores the
 * choice, and then moves on to onboarding, the splash screen or the main screen. onCreate shows a
 * spinner and calls checkNetworkAndLoad. When the device is online, that method may first refresh
 * the premium product ids through loadPremiumIds, at most once a day, and then fetches the
 * language list with loadLanguages, which hands off to populateLanguageButtons. Tapping the card
 * saves the selected code, moves the messaging topic subscription, copies the choice into the
 * default preference store read by attachBaseContext, and calls checkNetworkAndLoad again, which
 * fetches the home data through loadHomeUrl. State is shared through the package-named
 * SharedPreferences, and an offline device or failed request leads to a retry dialog built by
 * createConnectionDialog.
 */
package com.ixnonor.crafts.fragment.lanugage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.revenuecat.purchases.Purchases;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.activity.SplashScreen;
import com.ixnonor.travel.R;

import cz.msebera.android.httpclient.Header;

import helpers.ApiHelper;
import helpers.NavigationHelper;

import localization.LocaleContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LanguageActivity extends AppCompatActivity {
    /**
     * Codes of the offered languages, taken by populateLanguageButtons from the cached
     * "appLanguages" JSON. It stays null until that JSON parses, and in that case the visibility
     * loop throws and is caught.
     */
    JSONArray languages;
    /**
     * Package-named preference store, assigned in onCreate. It holds the language choice, cached
     * responses, the premium ids and the daily seed. Every method below reads it, so none of them
     * may run before onCreate has set it.
     */
    SharedPreferences preferences;
    /**
     * Spinner shown while the language list or the home data is loading; it is hidden once the
     * chooser is revealed.
     */
    ProgressWheel progressWheel;
    /**
     * Card that holds the language list and acts as the done button. It starts invisible and is
     * disabled on tap so repeated taps cannot start a second request.
     */
    CardView cardView;
    /**
     * Loading text that is visible until loadLanguages reveals the chooser.
     */
    TextView langText;
    /**
     * Built in onCreate with the activity as context. It supplies the HTTP client, the query
     * strings, the JSON store used by loadHomeUrl, and a language field kept equal to the saved
     * "languageset".
     */
    ApiHelper apiHelper;
    RadioGroup languageGroup;
    /**
     * Code written to "languageset" when the card is tapped. It starts as "en". The radio listener
     * is registered in onCreate before the asynchronous language response arrives, so the
     * pre-check made in populateLanguageButtons also updates this field.
     */
    String selectedLanguage="en";
    /**
     * Read from the launching intent. When true, every exit path continues onboarding instead of
     * opening the splash or main screen, and Cancel in the dialog also records "notLangLoaded".
     */
    boolean fromOnBoarding=false;
    /**
     * Title view whose text is switched to the changing-language message while the home data
     * loads.
     */
    TextView categoryName;
    ScrollView scrollView;

    /**
     * Returns the first locale of the configuration, or null if reading it throws. setAppLocale
     * treats null as unknown and changes nothing.
     */
    private Locale primaryLocale(Configuration configuration) {
        try
        {
            return configuration.getLocales().get(0);
        }catch(Exception exception){
            exception.printStackTrace();
            return null;
        }

    }
    /**
     * Builds a non-cancelable no-connection dialog. Retry repeats the step named by button, and
     * Cancel finishes the activity. button is "loadingLang" to fetch the language list or
     * "doneClick" to show progress and load the home data. Any other value only runs the premium
     * refresh. The method returns null if building throws, which is why every show() call on its
     * result sits inside a try block.
     */
    private AlertDialog createConnectionDialog(Context context, String button) {
        try {
            return new AlertDialog.Builder(context).setCancelable(false).setTitle(getString(R.string.no_connection)).setMessage(getString(R.string.no_internet)).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    try
                    {
                        // Retry repeats the online branch of checkNetworkAndLoad, and also
                        // re-enables the card. If the device is still offline, a fresh dialog is
                        // shown, so each tap either moves forward or brings up another dialog.
                        if (isNetworkConnected(context)) {
                            // An empty "premiumidJson" means no complete premium response has been
                            // stored yet, so the ids are fetched whatever the day seed says.
                            if (preferences.getString("premiumidJson", "").equals("")) {
                                loadPremiumIds();
                            } else {
                                // Premium ids are refreshed at most once a day
                                try
                                {
                                    Date todaysDate = Calendar.getInstance().getTime();
                                    // The seed is today's date formatted as day, short month and
                                    // year in the default locale. Any string that differs from the
                                    // stored seed counts as a new day, including the same day
                                    // formatted under a different default locale.
                                    SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                                    String today = dateFormat.format(todaysDate);
                                    if (! (preferences.getString("PremiumIdSeed","").equals(today)) )
                                    {
                                        // The seed is written before the request is sent, so a
                                        // failed request is not repeated until the seed next
                                        // differs.
                                        preferences.edit().putString("PremiumIdSeed", today).apply();
                                        loadPremiumIds();
                                    }
                                }
                                catch(Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            // Re-enables the done card, which the tap handler disabled before the
                            // connection check failed.
                            cardView.setEnabled(true);
                            // Same branching as checkNetworkAndLoad: "loadingLang" fetches the
                            // language list again, and "doneClick" swaps the list for the spinner
                            // and requests the home data.
                            if (button.equals("loadingLang")) {
                                loadLanguages();
                            } else if (button.equals("doneClick")) {
                                try
                                {
                                    categoryName.setText(getString(R.string.changing_language));
                                    progressWheel.setVisibility(View.VISIBLE);
                                    scrollView.setVisibility(View.INVISIBLE);
                                }
                                catch(Exception exception)
                                {
                                    exception.printStackTrace();
                                }
                                try
                                {
                                    loadHomeUrl(getString(R.string.homeurl)+"?versionCode="+ ApiHelper.versionCode+apiHelper.getAppQueryParams(LanguageActivity.this),false);
                                }catch(Exception exception)
                                {
                                    exception.printStackTrace();
                                }
                            }
                        } else {
                            // Still offline: a new dialog with the same button replaces the one
                            // that was just dismissed.
                            createConnectionDialog(context, button).show();
                        }
                    }catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    try
                    {
                        // The "notLangLoaded" flag is written to the package-named store only when
                        // the screen was opened from onboarding. In both cases the activity is
                        // finished through the context passed in.
                        if (fromOnBoarding)
                        {
                            preferences.edit().putBoolean("notLangLoaded",true).apply();
                        }
                        ((Activity) context).finish();
                    }catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            }).create();
        }catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Reached only when building the dialog threw, because the successful path returns from
        // inside the try.
        return null;
    }
    /**
     * Switches the activity's resources to new_locale only when the current primary locale is
     * English and differs from it. A non-English current locale, an equal locale or an unreadable
     * locale leaves everything unchanged. For example, current "en-US" and new "de": the language
     * "en" matches, so the default locale and the configuration become German. Current "fr" and
     * new "de": nothing happens.
     */
    public void setAppLocale(Context context,Locale new_locale) {
        try
        {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale old_locale = primaryLocale(configuration);
            if(old_locale!=null)
            {
                if (!old_locale.equals(new_locale)) {
                    // Only switch away from an English configuration
                    if(old_locale.getLanguage().equals(new Locale("en").getLanguage()))
                    {
                        Locale.setDefault(new_locale);
                        // Works on a copy of the configuration, sets the locale on it, and pushes
                        // it back through updateConfiguration with the current display metrics.
                        configuration = new Configuration(configuration);
                        configuration.setLocale(new_locale);
                        resources.updateConfiguration(configuration,
                                resources.getDisplayMetrics());
                    }

                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    /**
     * Requests the home JSON at url, caches it under "main" when it parses as an array, and then
     * leaves for onboarding or the splash screen. On failure it re-enables the card and offers a
     * retry of the whole done step. For the package names checked first, no request is made.
     */
    void loadHomeUrl(String url,Boolean reloadRequired){
       try
       {
           // For these package names the home request is skipped and navigation happens at once,
           // with the same destinations as on a successful response.
           if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
               try
               {

                   if (fromOnBoarding)
                   {
                       NavigationHelper.continueOnboarding(this);
                   }
                   else {
                       Intent it = new Intent(LanguageActivity.this, SplashScreen.class);
                       // CLEAR_TOP with NEW_TASK clears activities above an existing splash
                       // instance in its task before the splash receives the "target" extra
                       // "none".
                       it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                       it.putExtra("target", "none");
                       startActivity(it);

                   }
                   // Finishing after starting the next screen takes this chooser off the back
                   // stack.
                   LanguageActivity.this.finish();
               }catch(Exception exception)
               {
                   exception.printStackTrace();
               }
               return;
           }
           apiHelper.getHttpClient().get(LanguageActivity.this, url, new AsyncHttpResponseHandler() {
               @Override
               public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                   try
                   {
                       // The body is decoded with the platform default charset.
                       String jsonval = new String(response);
                       // Validates the response before caching it
                       new JSONArray(jsonval);
                       // Saved only when the parse above succeeded. A body that is not an array
                       // throws before this line, and the old "main" cache is kept.
                       apiHelper.jsonStore.save(jsonval,"main");

                   }catch(Exception exception)
                   {
                       exception.printStackTrace();
                   }
                   try
                   {
                       // Navigation runs even if caching failed, so a malformed home response does
                       // not keep the user on this screen.
                       if (fromOnBoarding)
                       {
                           NavigationHelper.continueOnboarding(LanguageActivity.this);
                       }
                       else {
                       Intent it = new Intent(LanguageActivity.this, SplashScreen.class);
                       it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                       it.putExtra("target", "none");
                       startActivity(it);
                           }
                       LanguageActivity.this.finish();
                   }
                   catch(Exception exception)
                   {
                       exception.printStackTrace();
                   }

               }
               @Override
               public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                   try
                   {
                       // Re-enables the done card and offers Retry with "doneClick", which shows
                       // the spinner and calls this method again.
                       cardView.setEnabled(true);
                       createConnectionDialog(LanguageActivity.this, "doneClick").show();
                   }catch(Exception exception)
                   {
                       exception.printStackTrace();
                   }
               }
           });
       }catch(Exception exception)
       {
           exception.printStackTrace();
       }
    }
    /**
     * Fetches the list of offered language codes, caches the raw JSON under "appLanguages", and
     * then either reveals the chooser or fixes the language to English and leaves. The listed
     * package names query a grid endpoint whose "coursesSupported" key is renamed to "languages".
     * Other packages use the language_url resource with the package name appended. A parse error
     * or failed request shows the retry dialog with "loadingLang".
     */
    void loadLanguages() {
        try
        {
            if (getPackageName().equals("academy.learn.piano") || getPackageName().equals("learn.crafts.diy.arts") || getPackageName().equals("meditate.sleep.relax.app") || getPackageName().equals("animedrawing.tutorial.stepbystep")) {
                // The request URL is built from the grid endpoint, the page and type parameters,
                // the app query parameters from apiHelper, and a fixed account parameter appended
                // last.
                String url="https://backend.example/RIA/grid.php?page=isLang"+
                        "&type=isLang"+apiHelper.getAppQueryParams(this);
                String parameter1 = "account";
                String value1 = "examplestudio";
                url += "&" + parameter1 + "=" + value1;
                Log.d("thepremiumval", "5 url is: " + url);

                apiHelper.getHttpClient().get(LanguageActivity.this, url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                        try
                        {
                            String jsonval = new String(response);
                            // replace renames every occurrence of the text, not only the key, so
                            // both the cached string and the parse below see "languages".
                            if (jsonval.contains("coursesSupported"))
                            {
                                jsonval = jsonval.replace("coursesSupported","languages");
                            }
                            // Cached before parsing. populateLanguageButtons reads this stored
                            // string rather than jsonobject, so the cache must already hold the
                            // renamed key.
                            preferences.edit().putString("appLanguages",jsonval).apply();
                            JSONObject jsonobject = new JSONObject(jsonval);
                            JSONArray languageList = jsonobject.getJSONArray("languages");
                            try
                            {
                                // The assistant settings are optional and have their own catch, so
                                // a bad value there does not stop the language list from taking
                                // effect.
                                if (jsonobject.has("showSOTAAssistant"))
                                {
                                    String showSOTAAssistant = jsonobject.getString("showSOTAAssistant");
                                    // Only the exact text "true" stores true; any other value
                                    // stores false.
                                    if (showSOTAAssistant.equals("true"))
                                    {
                                        preferences.edit().putBoolean("showSOTAAssistant", true).apply();
                                    }
                                    else
                                    {
                                        preferences.edit().putBoolean("showSOTAAssistant", false).apply();
                                    }
                                }
                                if (jsonobject.has("urlSOTAAssistant"))
                                {
                                    String urlSOTAAssistant = jsonobject.getString("urlSOTAAssistant");
                                    preferences.edit().putString("urlSOTAAssistant", urlSOTAAssistant).apply();
                                }
                            }
                            catch (JSONException exception)
                            {
                                exception.printStackTrace();
                            }
                            // Example: ["en","de"] has length 2, so the chooser is shown and
                            // filled. ["en"] or [] takes the else branch, which sets English
                            // without asking the user.
                            if (languageList.length()>1)
                            {
                                langText.setVisibility(View.GONE);
                                cardView.setVisibility(View.VISIBLE);
                                progressWheel.setVisibility(View.INVISIBLE);
                                populateLanguageButtons();
                                preferences.edit().putBoolean("multiplelanguages", true).apply();
                            }
                            else
                            {
                                preferences.edit().putBoolean("multiplelanguages", false).apply();
                                // The single-language branch always stores "en", whatever code the
                                // list holds.
                                preferences.edit().putString("languageset", "en").apply();
                                // Keeps apiHelper's language equal to the stored choice for later
                                // requests.
                                apiHelper.language = preferences.getString("languageset", "en");
                                if (fromOnBoarding)
                                {
                                    // Calling finish before moving on does not stop the rest of
                                    // this callback; the activity ends after the callback returns.
                                    finish();
                                    NavigationHelper.continueOnboarding(LanguageActivity.this);
                                }
                                else
                                {
                                    // Without onboarding, the single-language case goes straight
                                    // to the main screen rather than the splash screen used after
                                    // a manual choice.
                                    Intent it = new Intent(LanguageActivity.this, MainActivity.class);
                                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    it.putExtra("target", "none");
                                    finish();
                                    startActivity(it);
                                }

                            }
                        }catch (Exception exception)
                        {
                            // Catches a non-JSON body, a missing "languages" array and view errors
                            // alike, and offers a retry of the list fetch.
                            exception.printStackTrace();
                            try
                            {
                                createConnectionDialog(LanguageActivity.this, "loadingLang").show();
                            }catch(Exception dialogException)
                            {
                                dialogException.printStackTrace();
                            }
                        }

                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                        try
                        {
                            createConnectionDialog(LanguageActivity.this, "loadingLang").show();
                        }catch(Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                });
                return;
            }
            // The URL is the language_url resource, then the package name, then apiHelper's query
            // parameters.
            String url = getString(R.string.language_url)+getPackageName()+apiHelper.getQueryParams(this);
            Log.d("premiumidVals", "5 url is: " + url);
            apiHelper.getHttpClient().get(LanguageActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                    try
                    {
                        String jsonval = new String(response);
                        // This branch caches the body as it arrives, with no key renaming; the
                        // response must already use "languages".
                        preferences.edit().putString("appLanguages",jsonval).apply();
                        JSONObject jsonobject = new JSONObject(jsonval);
                        // Same rule as the other branch: more than one code reveals the chooser,
                        // and one code or none fixes English.
                        if (jsonobject.getJSONArray("languages").length()>1)
                        {
                            langText.setVisibility(View.GONE);
                            cardView.setVisibility(View.VISIBLE);
                            progressWheel.setVisibility(View.INVISIBLE);
                            populateLanguageButtons();
                            preferences.edit().putBoolean("multiplelanguages", true).apply();
                        }
                        else
                        {
                            preferences.edit().putBoolean("multiplelanguages", false).apply();
                            preferences.edit().putString("languageset", "en").apply();
                            apiHelper.language = preferences.getString("languageset", "en");
                            if (fromOnBoarding)
                            {
                                finish();
                                NavigationHelper.continueOnboarding(LanguageActivity.this);
                            }
                            else
                            {
                                Intent it = new Intent(LanguageActivity.this, MainActivity.class);
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                it.putExtra("target", "none");
                                finish();
                                startActivity(it);
                            }

                        }
                    }catch (Exception exception)
                    {
                        exception.printStackTrace();
                        try
                        {
                            createConnectionDialog(LanguageActivity.this, "loadingLang").show();
                        }catch(Exception dialogException)
                        {
                            dialogException.printStackTrace();
                        }
                    }

                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                    try
                    {
                        // A failed request offers the same "loadingLang" retry as a bad response.
                        createConnectionDialog(LanguageActivity.this, "loadingLang").show();
                    }catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            });
        }catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Fetches the app's remote settings JSON and copies chosen fields into preferences: assistant
     * flags, the onboarding, referral and lucky-premium URLs, the onboarding and introductory
     * switches, product ids from "premiumIds" and "premiumIdsIntroductory", the bot name and the
     * course language list. Most fields have their own try, so one missing entry does not stop the
     * rest. The whole body is stored as "premiumidJson" only after "premiumIds" has been found,
     * and callers use that stored value to choose the daily refresh over a first fetch.
     */
    void loadPremiumIds(){
        try
        {
            // Same grid endpoint as loadLanguages, with versionCode added before the app query
            // parameters and the fixed account parameter appended last.
            String url=  "https://backend.example/RIA/grid.php?page=isLang"+"&type=isLang"+"&versionCode="+ ApiHelper.versionCode +apiHelper.getAppQueryParams(LanguageActivity.this);
            String parameter1 = "account";
            String value1 = "examplestudio";
            url += "&" + parameter1 + "=" + value1;
            Log.d("premiumidUrl",url);
            apiHelper.getHttpClient().get(LanguageActivity.this, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    try
                    {
                        String jsonval = new String(response);
                        Log.d("thepremiumval","success val: "+jsonval);
                        JSONObject jsonobject = new JSONObject(jsonval);
                        JSONObject premiumIdObject,premiumIdIntroductoryObject;
                        try
                        {
                            if (jsonobject.has("showSOTAAssistant"))
                            {
                                String showSOTAAssistant = jsonobject.getString("showSOTAAssistant");
                                if (showSOTAAssistant.equals("true"))
                                {
                                    preferences.edit().putBoolean("showSOTAAssistant", true).apply();
                                }
                                else
                                {
                                    preferences.edit().putBoolean("showSOTAAssistant", false).apply();
                                }
                            }
                            if (jsonobject.has("urlSOTAAssistant"))
                            {

                                String urlSOTAAssistant = jsonobject.getString("urlSOTAAssistant");
                                preferences.edit().putString("urlSOTAAssistant", urlSOTAAssistant).apply();
                            }
                        }
                        catch (JSONException exception)
                        {
                            exception.printStackTrace();
                        }
                        // Guarded by has() but without its own try, so an error here would skip
                        // every step below.
                        if (jsonobject.has("onboardingURL"))
                        {
                            String onboardingURL = jsonobject.getString("onboardingURL");
                            preferences.edit().putString("newOnboardingURL", onboardingURL).apply();
                        }
                        try
                        {
                            if (jsonobject.has("playerReferralUrl"))
                            {
                                String playerReferralUrl = jsonobject.getString("playerReferralUrl");
                                preferences.edit().putString("playerReferralUrl", playerReferralUrl).apply();
                            }
                        }
                        catch(JSONException exception)
                        {
                            exception.printStackTrace();
                        }
                        if (jsonobject.has("luckyPremiumURL"))
                        {
                            String luckyPremiumURL = jsonobject.getString("luckyPremiumURL");
                            preferences.edit().putString("luckyPremiumURL", luckyPremiumURL).apply();
                        }
                        // Required: without a "premiumIds" object the outer catch ends the
                        // handler. Nothing below is stored and "premiumidJson" stays empty, so the
                        // next check fetches again whatever the day seed says.
                        premiumIdObject = jsonobject.getJSONObject("premiumIds");
                        try
                        {
                            if (!jsonval.equals(""))
                            {
                                // Stores the full body as received; callers only test whether this
                                // key is empty.
                                preferences.edit().putString("premiumidJson",jsonval).apply();
                            }
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        try
                        {
                            // getString throws when "onboarding" is absent, which leaves
                            // "onboardingskip" at its earlier value. Any value other than "true"
                            // stores false.
                            String onboardingSkip = jsonobject.getString("onboarding");
                            if (onboardingSkip.equals("true"))
                            {
                                preferences.edit().putBoolean("onboardingskip", true).apply();
                            }
                            else
                            {
                                preferences.edit().putBoolean("onboardingskip", false).apply();
                            }
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        try
                        {
                            // The JSON key is read with its spelling as it stands; the same
                            // true-or-false rule sets "introductoryshow".
                            String theIntroductory = jsonobject.getString("indtroductory");
                            if (theIntroductory.equals("true"))
                            {
                                preferences.edit().putBoolean("introductoryshow", true).apply();
                            }
                            else {
                                preferences.edit().putBoolean("introductoryshow", false).apply();
                            }
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                        try {
                            // Trial ids are written only when present. The plan ids that follow
                            // use getString without has(), so a missing plan logs and keeps its
                            // earlier stored value.
                            if (premiumIdObject.has("monthlyTrial")) {
                                String monthlyTrialId = premiumIdObject.getString("monthlyTrial");
                                preferences.edit().putString("monthlyTrialId", monthlyTrialId).apply();
                            }
                            if (premiumIdObject.has("annualTrial")) {
                                String annualTrialId = premiumIdObject.getString("annualTrial");
                                preferences.edit().putString("annualTrialId", annualTrialId).apply();
                            }
                            try {
                                String six_month_premiumId = premiumIdObject.getString("sixMonth");
                                preferences.edit().putString("six_month_premiumId", six_month_premiumId).apply();
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            try {
                                String monthly_premiumId = premiumIdObject.getString("monthly");
                                preferences.edit().putString("monthly_premiumId", monthly_premiumId).apply();
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            try {
                                // The JSON key "lifetime" is stored under "lifeTime_premiumId";
                                // readers must use the stored spelling.
                                String lifetime_premiumId = premiumIdObject.getString("lifetime");
                                preferences.edit().putString("lifeTime_premiumId", lifetime_premiumId).apply();
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            // A missing "premiumIdsIntroductory" jumps to the catch below and
                            // skips RemoveAds, article, fullAppSevenDay, botName and
                            // coursesSupported, although the plan ids above are already saved.
                            premiumIdIntroductoryObject = jsonobject.getJSONObject("premiumIdsIntroductory");
                            try {
                                String six_month_premiumId_intro = premiumIdIntroductoryObject.getString("sixMonth");
                                preferences.edit().putString("six_month_premiumId_intro", six_month_premiumId_intro).apply();
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            try {
                                String monthly_premiumId_intro = premiumIdIntroductoryObject.getString("monthly");
                                preferences.edit().putString("monthly_premiumId_intro", monthly_premiumId_intro).apply();
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            try {
                                String lifetime_premiumId_intro = premiumIdIntroductoryObject.getString("lifetime");
                                preferences.edit().putString("lifeTime_premiumId_intro", lifetime_premiumId_intro).apply();
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }

                            try
                            {
                                if (premiumIdObject.has("RemoveAds"))
                                {
                                    String remove_ads_premiumId = premiumIdObject.getString("RemoveAds");
                                    preferences.edit().putString("remove_ads_premiumId", remove_ads_premiumId).apply();
                                }
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }

                            try
                            {
                                if (premiumIdObject.has("article"))
                                {
                                    String articles_premiumId = premiumIdObject.getString("article");
                                    preferences.edit().putString("articles_premiumId", articles_premiumId).apply();
                                }
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }

                            try
                            {
                                if (premiumIdObject.has("fullAppSevenDay"))
                                {
                                    String fullAppId = premiumIdObject.getString("fullAppSevenDay");
                                    // The JSON key "fullAppSevenDay" is stored under
                                    // "fullAppConsumable_premiumId".
                                    preferences.edit().putString("fullAppConsumable_premiumId", fullAppId).apply();
                                }
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }

                            try
                            {
                                if (jsonobject.has("botName"))
                                {
                                    String botName = jsonobject.getString("botName");
                                    preferences.edit().putString("botName", botName).apply();
                                }
                            }
                            catch (Exception exception)
                            {
                                exception.printStackTrace();
                            }
                            try
                            {
                                if (jsonobject.has("coursesSupported"))
                                {
                                    Log.d("apiCallCheck1","coursesSupported: "+jsonobject.getJSONArray("coursesSupported").toString());
                                    // The array is stored as re-serialised by toString, not as the
                                    // original text.
                                    preferences.edit().putString("courseLangs", jsonobject.getJSONArray("coursesSupported").toString()).apply();
                                }
                            }
                            catch (JSONException exception)
                            {
                                exception.printStackTrace();
                            }
                            return;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                // A failed request leaves every stored value as it was. The caller has already
                // written the day seed, so another try waits for a new day unless "premiumidJson"
                // is still empty.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                }
            });
        }catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
    /**
     * Returns true when the active network reports that it is connected; no active network counts
     * as offline. If the lookup throws, it answers true, so the request is tried and its own
     * failure handler shows the dialog.
     */
    public boolean isNetworkConnected(final Context context) {
        try
        {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni != null && ni.isConnected();
        }catch(Exception exception)
        {
            exception.printStackTrace();
            return true;
        }

    }
    /**
     * Entry point for both steps. Online, it schedules the premium refresh when the store has none
     * or when this is the first call of a new day, then runs the step named by button. Offline, it
     * re-enables the card and shows the retry dialog for the same step. Both requests are
     * asynchronous, so the premium response and the list or home response may arrive in either
     * order.
     */
    public void checkNetworkAndLoad(Context context, String button) {
        try
        {
            if (isNetworkConnected(context)) {
                if (preferences.getString("premiumidJson", "").equals("")) {
                    Log.d("apiCallCheck1","premium id call");
                    loadPremiumIds();
                } else {
                    // Premium ids are refreshed at most once a day
                    try
                    {
                        Date todaysDate = Calendar.getInstance().getTime();
                        SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        String today = dateFormat.format(todaysDate);
                        if (! (preferences.getString("PremiumIdSeed","").equals(today)) )
                        {
                            preferences.edit().putString("PremiumIdSeed", today).apply();
                            loadPremiumIds();
                        }
                    }
                    catch(Exception exception) {
                        exception.printStackTrace();
                    }
                }
                // Only "loadingLang" and "doneClick" start further work; any other value gets only
                // the premium refresh.
                if (button.equals("loadingLang")) {
                    loadLanguages();
                } else if (button.equals("doneClick")) {
                    try
                    {
                        // Shows progress in place of the list while loadHomeUrl runs; on success
                        // that method leaves the activity, so the list is not shown again.
                        categoryName.setText(getString(R.string.changing_language));
                        progressWheel.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.INVISIBLE);
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    try
                    {
                        // The URL is the homeurl resource, "?versionCode=", ApiHelper.versionCode
                        // and the app query parameters.
                        loadHomeUrl(getString(R.string.homeurl)+"?versionCode="+ ApiHelper.versionCode+apiHelper.getAppQueryParams(LanguageActivity.this),false);
                    }catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                }
            } else {
                // The card is invisible during the first load, so re-enabling it matters only for
                // the done step.
                cardView.setEnabled(true);
                createConnectionDialog(context,button).show();
            }
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }
    /**
     * Reads the cached "appLanguages" JSON, makes the radio button visible for each listed code,
     * and then checks the button that matches the saved "languageset". It only sets buttons
     * visible and never hides any, so unlisted buttons keep their visibility from the layout.
     * Unknown codes fall to the default case.
     */
    public void populateLanguageButtons() {
        String appLanguages = preferences.getString("appLanguages", "");
        // An empty cache skips parsing, and languages keeps its earlier value, null on first use.
        if (!appLanguages.equals("")) {
            try {
                JSONObject jsonobject = new JSONObject(appLanguages);
                // A missing "languages" key throws here; the exception is logged and languages is
                // left unchanged.
                languages = jsonobject.getJSONArray("languages");
                Log.d("thepremiumval", "lang: " + languages);

            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        try {
            RadioButton englishButton = findViewById(R.id.english);
            RadioButton germanButton = findViewById(R.id.german);
            RadioButton polishButton = findViewById(R.id.polish);
            RadioButton spanishButton = findViewById(R.id.spanish);
            RadioButton dutchButton = findViewById(R.id.dutch);
            RadioButton italianButton = findViewById(R.id.italian);
            RadioButton russianButton = findViewById(R.id.russian);
            RadioButton japaneseButton = findViewById(R.id.japanese);
            RadioButton portugueseButton = findViewById(R.id.portuguese);
            RadioButton frenchButton = findViewById(R.id.french);
            RadioButton arabicButton = findViewById(R.id.arabic);
            RadioButton koreanButton = findViewById(R.id.korean);
            RadioButton indonesiaButton = findViewById(R.id.indonesia);
            RadioButton chineseButton = findViewById(R.id.chinese);
            RadioButton romanianButton = findViewById(R.id.romanian);
            RadioButton vietnameseButton = findViewById(R.id.vietnamese);
            RadioButton turkishButton = findViewById(R.id.turkish);
            RadioButton thaiButton = findViewById(R.id.thai);
            RadioButton hungarianButton = findViewById(R.id.hungarian);
            RadioButton czechButton = findViewById(R.id.czech);
            RadioButton hebrewButton = findViewById(R.id.hebrew);
            RadioButton persianButton = findViewById(R.id.persian);
            RadioButton danishButton = findViewById(R.id.danish);
            RadioButton hindiButton = findViewById(R.id.hindi);
            RadioButton croatianButton = findViewById(R.id.croatian);
            RadioButton greekButton = findViewById(R.id.greek);
            RadioButton finnishButton = findViewById(R.id.finnish);
            RadioButton swedishButton = findViewById(R.id.swedish);
            RadioButton bulgarianButton = findViewById(R.id.bulgarian);
            // Show only the languages offered by the backend; a failure here still restores the checked language
            try {
                // Example: ["en","iw","zh-CN"] reveals English, Hebrew and Chinese. "iw" is Java's
                // Hebrew code, and "zh-CN" must match as the whole string.
                for (int i = 0; i < languages.length(); i++) {
                    String lang = languages.getString(i);
                    switch (lang) {
                        case "en":
                            englishButton.setVisibility(View.VISIBLE);
                            break;
                        case "de":
                            germanButton.setVisibility(View.VISIBLE);
                            break;
                        case "es":
                            spanishButton.setVisibility(View.VISIBLE);
                            break;
                        case "nl":
                            dutchButton.setVisibility(View.VISIBLE);
                            break;
                        case "it":
                            italianButton.setVisibility(View.VISIBLE);
                            break;
                        case "ru":
                            russianButton.setVisibility(View.VISIBLE);
                            break;
                        case "ja":
                            japaneseButton.setVisibility(View.VISIBLE);
                            break;
                        case "iw":
                            hebrewButton.setVisibility(View.VISIBLE);
                            break;
                        case "pt":
                            portugueseButton.setVisibility(View.VISIBLE);
                            break;
                        case "ko":
                            koreanButton.setVisibility(View.VISIBLE);
                            break;
                        case "fr":
                            frenchButton.setVisibility(View.VISIBLE);
                            break;
                        case "pl":
                            polishButton.setVisibility(View.VISIBLE);
                            break;
                        case "ar":
                            arabicButton.setVisibility(View.VISIBLE);
                            break;
                        case "id":
                            indonesiaButton.setVisibility(View.VISIBLE);
                            break;
                        case "zh-CN":
                            chineseButton.setVisibility(View.VISIBLE);
                            break;
                        case "ro":
                            romanianButton.setVisibility(View.VISIBLE);
                            break;
                        case "vi":
                            vietnameseButton.setVisibility(View.VISIBLE);
                            break;
                        case "tr":
                            turkishButton.setVisibility(View.VISIBLE);
                            break;
                        case "th":
                            thaiButton.setVisibility(View.VISIBLE);
                            break;
                        case "hu":
                            hungarianButton.setVisibility(View.VISIBLE);
                            break;
                        case "cs":
                            czechButton.setVisibility(View.VISIBLE);
                            break;
                        case "fa":
                            persianButton.setVisibility(View.VISIBLE);
                            break;
                        case "da":
                            danishButton.setVisibility(View.VISIBLE);
                            break;
                        case "hi":
                            hindiButton.setVisibility(View.VISIBLE);
                            break;
                        case "hr":
                            croatianButton.setVisibility(View.VISIBLE);
                            break;
                        case "el":
                            greekButton.setVisibility(View.VISIBLE);
                            break;
                        case "fi":
                            finnishButton.setVisibility(View.VISIBLE);
                            break;
                        case "sv":
                            swedishButton.setVisibility(View.VISIBLE);
                            break;
                        case "bg":
                            bulgarianButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // An empty choice checks English. A saved code with no branch here leaves nothing
            // checked. Checking a button fires the group's listener, which updates
            // selectedLanguage.
            if (preferences.getString("languageset", "").equals("")) {
                englishButton.setChecked(true);
            } else {
                if (preferences.getString("languageset", "").equals("en")) {
                    englishButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("de")) {
                    germanButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("pl")) {
                    polishButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("nl")) {
                    dutchButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("it")) {
                    italianButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("ru")) {
                    russianButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("ja")) {
                    japaneseButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("ko")) {
                    koreanButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("es")) {
                    spanishButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("id")) {
                    indonesiaButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("zh-CN")) {
                    chineseButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("pt")) {
                    portugueseButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("fr")) {
                    frenchButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("ro")) {
                    romanianButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("ar")) {
                    arabicButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("vi")) {
                    vietnameseButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("tr")) {
                    turkishButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("th")) {
                    thaiButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("hu")) {
                    hungarianButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("cs")) {
                    czechButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("iw")) {
                    hebrewButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("fa")) {
                    persianButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("da")) {
                    danishButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("hi")) {
                    hindiButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("hr")) {
                    croatianButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("el")) {
                    greekButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("fi")) {
                    finnishButton.setChecked(true);
                } else if (preferences.getString("languageset", "").equals("sv")) {
                    swedishButton.setChecked(true);
                }
                else if (preferences.getString("languageset", "").equals("bg")) {
                    bulgarianButton.setChecked(true);
                }

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }
    /**
     * Wraps the base context with the locale named by "languageset" in the default preference
     * store, not the package-named one, and falls back to "en". This runs before onCreate, so the
     * screen opens in the language saved by the last tap.
     */
    @Override
    protected void attachBaseContext(Context base) {
        try
        {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(base);
            // For example, "zh-CN" becomes language zh with region CN through forLanguageTag.
            String locale = sharedPrefs.getString("languageset", "en");
            super.attachBaseContext(LocaleContextWrapper.wrap(base, Locale.forLanguageTag(locale)));
        }catch(Exception exception)
        {
            exception.printStackTrace();
        }

    }
    /**
     * Sets up the edge-to-edge layout, reads fromOnBoarding, binds the views, starts the first
     * load, and then installs the selection and done handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EdgeToEdge.enable(this);
        setContentView(R.layout.new_custom);
        RelativeLayout layout = findViewById(R.id.languageLayout);

        // Keeps the layout above the system bars at the bottom
        ViewCompat.setOnApplyWindowInsetsListener(layout, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Only the bottom padding follows the system bars; left, top and right keep their
            // current values.
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), systemBars.bottom);

            return insets;

        });
        ViewCompat.requestApplyInsets(layout);
        // Must be assigned before checkNetworkAndLoad below, which reads it at once.
        preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        try
        {
            fromOnBoarding = getIntent().getBooleanExtra("fromOnBoarding", false);
        }catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Created before the first request, because checkNetworkAndLoad and the loaders use its
        // client and query strings.
        apiHelper=new ApiHelper(LanguageActivity.this,null,null);
        progressWheel = findViewById(R.id.progress_wheel);
        // Initial state: the spinner and loading text are visible, and the chooser card stays
        // hidden until loadLanguages reveals it.
        progressWheel.setVisibility(View.VISIBLE);
        cardView = findViewById(R.id.card_view);
        cardView.setVisibility(View.INVISIBLE);
        langText = findViewById(R.id.lang_txt);
        langText.setVisibility(View.VISIBLE);
        languageGroup = findViewById(R.id.language);
        categoryName = findViewById(R.id.category_name);
        scrollView = findViewById(R.id.scrollView1);
        // Starts the premium refresh and the language fetch. Their results arrive asynchronously,
        // after the listeners below are installed.
        checkNetworkAndLoad(LanguageActivity.this, "loadingLang");
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try
                {
                    // Maps each radio id to the code saved on tap; the codes match those handled
                    // in populateLanguageButtons. Any other id falls back to "en".
                    switch (checkedId) {
                        case R.id.english:
                            selectedLanguage = "en";
                            break;
                        case R.id.german:
                            selectedLanguage = "de";
                            break;
                        case R.id.dutch:
                            selectedLanguage = "nl";
                            break;
                        case R.id.spanish:
                            selectedLanguage = "es";
                            break;
                        case R.id.italian:
                            selectedLanguage = "it";
                            break;
                        case R.id.russian:
                            selectedLanguage = "ru";
                            break;
                        case R.id.japanese:
                            selectedLanguage = "ja";
                            break;
                        case R.id.korean:
                            selectedLanguage = "ko";
                            break;
                        case R.id.polish:
                            selectedLanguage = "pl";
                            break;
                        case R.id.french:
                            selectedLanguage = "fr";
                            break;
                        case R.id.portuguese:
                            selectedLanguage = "pt";
                            break;
                        case R.id.indonesia:
                            selectedLanguage = "id";
                            break;
                        case R.id.chinese:
                            selectedLanguage = "zh-CN";
                            break;
                        case R.id.arabic:
                            selectedLanguage = "ar";
                            break;
                        case R.id.romanian:
                            selectedLanguage = "ro";
                            break;
                        case R.id.vietnamese:
                            selectedLanguage = "vi";
                            break;
                        case R.id.turkish:
                            selectedLanguage = "tr";
                            break;
                        case R.id.thai:
                            selectedLanguage = "th";
                            break;
                        case R.id.hungarian:
                            selectedLanguage = "hu";
                            break;
                        case R.id.czech:
                            selectedLanguage = "cs";
                            break;
                        case R.id.hebrew:
                            selectedLanguage = "iw";
                            break;
                        case R.id.persian:
                            selectedLanguage = "fa";
                            break;
                        case R.id.danish:
                            selectedLanguage = "da";
                            break;
                        case R.id.hindi:
                            selectedLanguage = "hi";
                            break;
                        case R.id.croatian:
                            selectedLanguage = "hr";
                            break;
                        case R.id.greek:
                            selectedLanguage = "el";
                            break;
                        case R.id.finnish:
                            selectedLanguage = "fi";
                            break;
                        case R.id.swedish:
                            selectedLanguage = "sv";
                            break;
                        case R.id.bulgarian:
                            selectedLanguage = "bg";
                          break;
                        default:
                            selectedLanguage = "en";
                    }
                }catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        });
        // Done handler: clears language-specific caches, saves the choice, moves the topic
        // subscription, copies the choice into the default store and updates the locale, then runs
        // the done step through checkNetworkAndLoad.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // Disabled against repeated taps. It is enabled again only when the network is
                    // found offline or the home request fails, and by the dialog's Retry.
                    cardView.setEnabled(false);
                    // Cached content is language specific
                    try {
                        // Each key is removed with its own apply; an exception part-way leaves the
                        // later keys in place.
                        preferences.edit().remove("lastNumberOfDays").apply();
                        preferences.edit().remove("ketoFeaturedStories").apply();
                        preferences.edit().remove("OtherCategories").apply();
                        preferences.edit().remove("groupingDatas").apply();
                        preferences.edit().remove("jsonval").apply();
                        preferences.edit().remove("courseVisibility").apply();
                        preferences.edit().remove("festivalDatas").apply();
                        preferences.edit().remove("festivalCardShow").apply();
                        preferences.edit().remove("dietListJson").apply();
                        preferences.edit().remove("shortsCategoryData").apply();
                    }
                    catch(Exception exception)
                    {
                        exception.printStackTrace();
                    }
                    try
                    {
                        // From here on the choice is committed locally, even if the network step
                        // later fails.
                        preferences.edit().putString("languageset", selectedLanguage).apply();
                        apiHelper.language = preferences.getString("languageset","en");
                        try
                        {
                            // The stored "subscribedTopic" names the previous topic. With package
                            // p, an old stored topic "p_de" and new choice "fr", the code
                            // unsubscribes "p_de", subscribes "p_fr" and stores "p_fr". With
                            // nothing stored, the default already names the new topic.
                            FirebaseMessaging.getInstance()
                                    .unsubscribeFromTopic(preferences.getString("subscribedTopic",getPackageName() + "_" + preferences.getString("languageset", "en")));

                            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName()+"_"+preferences.getString("languageset", "en"));

                            preferences.edit().putString("subscribedTopic",getPackageName()+"_"+preferences.getString("languageset", "en")).apply();

                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        try {
                            // attachBaseContext reads "languageset" from the default preferences, not
                            // the package-named preferences used everywhere else here. The choice
                            // is copied across so the next activity created starts in the new
                            // language. Both stores must be updated together.
                            String language = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en");
                            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            sharedPrefs.edit().putString("languageset", language).apply();
                            // This local Locale hides the field of the same name inside this
                            // block, so the field still holds the code string.
                            Locale selectedLanguage = Locale.forLanguageTag(language);
                            // This takes effect only when the current resources are English, as
                            // setAppLocale decides.
                            setAppLocale(LanguageActivity.this, selectedLanguage);
                            if (preferences.getBoolean("ShowRevenuecatPaywall",false))
                            {
                                // The purchase library's paywall UI follows the new language only
                                // when "ShowRevenuecatPaywall" is set.
                                Purchases.getSharedInstance().overridePreferredUILocale(selectedLanguage.toLanguageTag());
                            }

                        } catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Runs even if the steps above threw. Offline, this re-enables the card and offers
                // a retry of the done step.
                checkNetworkAndLoad(LanguageActivity.this, "doneClick");
            }
        });
    }
}
