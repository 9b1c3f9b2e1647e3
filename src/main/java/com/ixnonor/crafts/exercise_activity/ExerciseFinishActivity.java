/*
 * Records that the named pack was finished on the current day, then shows a finish screen.
 * Completions are kept as a JSON array of {finishCatName, finishDay} objects in shared
 * preferences. The screen shows the stored workout time and calorie totals, and ticks a seven-day
 * strip from the highest finished day of the pack. It fires confetti, plays applause at once and a
 * randomly chosen day-end clip after a delay, and sets the text-to-speech language from the device
 * locale. Sharing hides the two cards, captures the layout as a bitmap on the main thread, and
 * writes it to a JPEG on a worker thread. The worker then posts back to the main looper, which
 * either opens a share chooser or shows the cards again.
 */
package com.ixnonor.crafts.exercise_activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.travel.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;
import nl.dionsegijn.konfetti.xml.KonfettiView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseFinishActivity extends AppCompatActivity {

    /**
     * Shows the confetti party that is started once at the end of onCreate.
     */
    KonfettiView confettiView;

    SharedPreferences prefs;
    RelativeLayout finishLayout;

    /**
     * Parallel to localeMap by index, so both arrays must keep the same length and order.
     */
    String[] supportedLanguages = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    /**
     * Looked up at the index the device language has in supportedLanguages. For example, "es" is
     * at index 2 and maps to Locale.US, and "ru" is at index 8 and maps to Locale.UK.
     */
    Locale[] localeMap = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};

    TextToSpeech tts;
    CardView shareCard;
    CardView doneCard;
    MediaPlayer player = null;
    MediaPlayer applausePlayer = null;
    /**
     * Replaced in onCreate by the "pack_name" extra, which may be null when the intent lacks it.
     */
    String packName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            EdgeToEdge.enable(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_exercise_finish);

        // This class reads finishedData, dateClicked, metValueSum and totalWorkoutTime from this
        // file, but writes only finishedData.
        prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        packName = getIntent().getStringExtra("pack_name");

        TextView packTitle = findViewById(R.id.textViewPack);

        if (packName != null) {
            packTitle.setText(packName);
        }

        try {
            // An empty string means no completions have been stored yet.
            String finishedData = prefs.getString("finishedData", "");

            JSONObject object = new JSONObject();
            JSONArray array;

            if (!finishedData.equals("")) {
                array = new JSONArray(finishedData);
            } else {
                array = new JSONArray();
            }

            // Drop the first older entry of this pack before appending the current day
            for (int i = 0; i < array.length(); i++) {
                // Matches this pack's name exactly. The loop stops at the first match whether or
                // not that entry is removed.
                if (array.getJSONObject(i).has("finishCatName") && array.getJSONObject(i).getString("finishCatName").equals(packName)) {
                    // The 555 default applies only when dateClicked is missing. For example, a
                    // stored day 3 with dateClicked 4 is removed and day 4 is appended. A stored
                    // day equal to or later than the current one is kept, so the array can then
                    // hold two entries for the pack.
                    if (array.getJSONObject(i).getInt("finishDay") < prefs.getInt("dateClicked", 555)) {
                        array.remove(i);
                    }
                    break;

                }
            }

            // When packName is null, put drops the key, so the new entry holds only finishDay.
            object.put("finishCatName", packName);
            object.put("finishDay", prefs.getInt("dateClicked", 0));
            // Putting at index length() appends the entry at the end.
            array.put(array.length(), object);

            // apply updates the in-memory preferences at once, so the read of finishedData further
            // down already sees the new entry.
            prefs.edit().putString("finishedData", array.toString()).apply();
        } catch (Exception e2) {
            // Any parse or JSON failure lands here, and the stored array is left unchanged.
            Log.d("finishedData", "error: " + e2.getMessage());
            e2.printStackTrace();
        }

        Log.d("dataMetVa", "total met value: " + prefs.getFloat("metValueSum", 0.0f) + " , total workout time: " + prefs.getLong("totalWorkoutTime", 0));

        TextView caloriesBurned = findViewById(R.id.caloriesBurned);
        TextView minTotal = findViewById(R.id.minTotal);
        TextView totalWorkoutTime = findViewById(R.id.totalWorkoutTime);
        finishLayout = findViewById(R.id.finishLayout);

        doneCard = findViewById(R.id.doneCardView);
        shareCard = findViewById(R.id.shareCardView);

        // Pads the top and bottom by the system bar insets so content clears the status and
        // navigation bars under edge-to-edge. The left and right padding are kept.
        ViewCompat.setOnApplyWindowInsetsListener(finishLayout, (view, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(view.getPaddingLeft(), insets.top, view.getPaddingRight(), insets.bottom);
            return windowInsets;
        });

        // Requests dark status-bar icons, to suit a light background.
        new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);

        LinearLayout totalCalorieLayout = findViewById(R.id.totalCalorieLayout);
        LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        // The calorie and time totals are shown only when the device language is English.
        if (!Locale.getDefault().getLanguage().equals("en")) {
            totalCalorieLayout.setVisibility(View.GONE);
            totalTimeLayout.setVisibility(View.GONE);
        }

        doneCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExerciseFinishActivity.this, MainActivity.class);
                intent.putExtra("fromNotification", true);
                // If MainActivity is already in the task, the activities above it, including this
                // one, are finished. The existing instance then receives this intent instead of a
                // new one being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image goes to the app's external cache. Only before Android 10, without the
                // grant, this tap requests the permission (request code 12) instead of sharing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(ExerciseFinishActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ExerciseFinishActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    takeScreenshotAndShare();
                }
            }
        });

        try {
            // The stored value is treated as seconds. For example, 45 shows "45" with "Sec", and
            // 150 shows 150 / 60 = 2 with "Min", dropping the 30-second remainder.
            if (prefs.getLong("totalWorkoutTime", 0) < 60) {
                totalWorkoutTime.setText(prefs.getLong("totalWorkoutTime", 0) + "");
                minTotal.setText("Sec " + getResources().getString(R.string.total));
            } else {
                totalWorkoutTime.setText((prefs.getLong("totalWorkoutTime", 0) / 60) + "");
                minTotal.setText("Min " + getResources().getString(R.string.total));
            }

            // The float sum is rounded to the nearest whole number before display.
            caloriesBurned.setText(Math.round(prefs.getFloat("metValueSum", 0f)) + "");

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        confettiView = findViewById(R.id.viewKonfetti);
        // Initialisation is asynchronous, so the language is set inside onInit and not right after
        // construction.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The language is chosen before status is checked. Device languages outside the
                // list fall back to Locale.UK.
                if (Arrays.asList(supportedLanguages).contains(Locale.getDefault().getLanguage())) {

                    tts.setLanguage(localeMap[Arrays.asList(supportedLanguages).indexOf(Locale.getDefault().getLanguage())]);
                } else {
                    tts.setLanguage(Locale.UK);
                }


                Log.d("", "status id : " + status + " success id : " + TextToSpeech.SUCCESS);
                // Registers a listener whose callbacks do nothing. No utterance is queued anywhere
                // in this class.
                if (status == TextToSpeech.SUCCESS) {
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String s) {

                        }

                        @Override
                        public void onDone(String s) {

                        }

                        @Override
                        public void onError(String s) {

                        }
                    });

                }


            }
        });

        try {
            TextView dayOneText = findViewById(R.id.dayOneText);
            TextView dayTwoText = findViewById(R.id.dayTwoText);
            TextView dayThreeText = findViewById(R.id.dayThreeText);
            TextView dayFourText = findViewById(R.id.dayFourText);
            TextView dayFiveText = findViewById(R.id.dayFiveText);
            TextView daySixText = findViewById(R.id.daySixText);
            TextView daySevenText = findViewById(R.id.daySevenText);

            ImageView dayOneTick = findViewById(R.id.dayOneTick);
            ImageView dayTwoTick = findViewById(R.id.dayTwoTick);
            ImageView dayThreeTick = findViewById(R.id.dayThreeTick);
            ImageView dayFourTick = findViewById(R.id.dayFourTick);
            ImageView dayFiveTick = findViewById(R.id.dayFiveTick);
            ImageView daySixTick = findViewById(R.id.daySixTick);
            ImageView daySevenTick = findViewById(R.id.daySevenTick);


            // Re-reads the array saved just above, which now includes this session's entry unless
            // the save failed.
            if (!prefs.getString("finishedData", "").equals("")) {
                JSONArray array = new JSONArray(prefs.getString("finishedData", ""));

                // The loop keeps any finishDay at least as large as the current value, because
                // finishDay + 1 > finishedDays means finishDay >= finishedDays. The result is the
                // larger of 1 and the pack's highest day. For days 3 and 9 it goes 1 → 3 → 9, and
                // if every day is 0 it stays 1.
                int finishedDays = 1;

                for (int i = 0; i < array.length(); i++) {
                    // An entry without finishCatName throws JSONException, which is caught below
                    // and skips the tick and week-title updates.
                    if (array.getJSONObject(i).getString("finishCatName").equals(packName)) {
                        if (array.getJSONObject(i).getInt("finishDay") + 1 > finishedDays) {
                            finishedDays = array.getJSONObject(i).getInt("finishDay");
                        }
                    }
                }

                // The remainder picks how many leading days are ticked. For example, 9 % 7 = 2
                // ticks days one and two, and multiples of seven give 0, which ticks all seven.
                // Each ticked day hides its text and shows its tick image.
                switch (finishedDays % 7) {
                    case 1:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        dayOneText.setVisibility(View.GONE);
                        dayOneTick.setVisibility(View.VISIBLE);
                        dayTwoText.setVisibility(View.GONE);
                        dayTwoTick.setVisibility(View.VISIBLE);
                        dayThreeText.setVisibility(View.GONE);
                        dayThreeTick.setVisibility(View.VISIBLE);
                        dayFourText.setVisibility(View.GONE);
                        dayFourTick.setVisibility(View.VISIBLE);
                        dayFiveText.setVisibility(View.GONE);
                        dayFiveTick.setVisibility(View.VISIBLE);
                        daySixText.setVisibility(View.GONE);
                        daySixTick.setVisibility(View.VISIBLE);
                        daySevenText.setVisibility(View.GONE);
                        daySevenTick.setVisibility(View.VISIBLE);

                        break;
                }

                // Replaces the plain pack title set earlier with one that includes the week
                // number.
                if (packName != null) {
                    // Integer division gives the week. For example, (9 - 1) / 7 + 1 = week 2, and
                    // (14 - 1) / 7 + 1 = week 2, whose seven days are all ticked.
                    int weekNumber = ((finishedDays - 1) / 7) + 1;
                    packTitle.setText(packName + " week " + weekNumber);
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }

        // The confetti particles are drawn in these three colours.
        List<Integer> colors = Arrays.asList(
                ContextCompat.getColor(this, R.color.pop_up_color_one),
                ContextCompat.getColor(this, R.color.pop_up_color_two),
                ContextCompat.getColor(this, R.color.pop_up_color_three));

        // Emits 50 particles per second for 5 seconds, up to 250 in all.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Particles start from points along the top edge, from x 0 to 1 at y 0. They leave in a
        // 90-degree spread around the 270-degree direction, at speeds from 1 to 5, and each lives
        // 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .colors(colors)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE))
                .sizes(new Size(12, 5f, 0.2f))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        confettiView.start(party);

        // The applause starts at once. onDestroy releases it with the day-end clip.
        applausePlayer = MediaPlayer.create(this, R.raw.applause);
        applausePlayer.start();

        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2, each equally likely. A 0 falls through to the default and
        // plays day_end1.
        switch (rand.nextInt(3)) {
            case 1:
                player = MediaPlayer.create(this, R.raw.day_end2);
                break;
            case 2:
                player = MediaPlayer.create(this, R.raw.day_end3);
                break;
            default:
                player = MediaPlayer.create(this, R.raw.day_end1);
                break;
        }

        // The day-end clip starts 6.3 s later, on the looper of the thread running onCreate,
        // unless the screen was destroyed and the clip released by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) player.start();
            }
        }, 6300L);
    }

    /**
     * Draws the view at its current size into a new ARGB bitmap. The view must already be laid
     * out, because createBitmap rejects a zero width or height. The canvas is filled white only
     * when the view has no background drawable, so the JPEG gets an opaque backdrop. The view is
     * then drawn over it.
     */
    public static Bitmap captureView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = v.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Runs on the main thread, posted from saveBitmap once the JPEG is written.
     */
    private void shareImage(File file) {
        Uri uri = null;
        try {
            // Builds the share text from take_a_look_at, app_name, link_start and the package
            // name, with spaces between the first three.
            String shareBody = "";
            shareBody += getResources().getString(R.string.take_a_look_at) + " ";
            shareBody += getResources().getString(R.string.app_name);
            shareBody += " " + getResources().getString(R.string.link_start);
            shareBody += getPackageName();


            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws instead of returning a content URI.
            uri = FileProvider.getUriForFile(ExerciseFinishActivity.this, getPackageName() + ".my.package.name.provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // Lets the app chosen in the chooser read the content URI without any storage
            // permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share via"));

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


        // The cards are shown again once the chooser has been launched, because the screenshot no
        // longer needs them hidden.
        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows both cards again after the share attempt has failed.
     */
    private void restoreCardVisibility() {
        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the executor thread. Every UI change is posted back through mainHandler to the main
     * looper.
     */
    private void saveBitmap(Bitmap bitmap, Handler mainHandler) {
        try {
            // The app's external cache directory needs no storage permission from Android 4.4
            // onwards.
            File imagesFolder = new File(getExternalCacheDir(), "my_images/");
            imagesFolder.mkdirs();
            // The file name is fixed, so each share overwrites the previous image.
            File file = new File(imagesFolder, "Image_" + 123 + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (bitmap != null) {
                    // Quality 100 gives the least lossy JPEG.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                out.flush();
                // Makes the file readable by every user, not only its owner.
                file.setReadable(true, false);
                Log.d("shareimage", "bitmap set");
            } catch (Exception e) {
                Log.d("shareimage", "bitmap error " + e.getMessage());
                e.printStackTrace();
                // No share starts when the image could not be written, and the cards are shown again.
                mainHandler.post(() -> restoreCardVisibility());
                return;
            }
            mainHandler.post(() -> shareImage(file));
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only when the folder could not be set up. No share starts, and the cards are
            // shown again.
            mainHandler.post(() -> restoreCardVisibility());
        }
    }

    /**
     * Called from the share card's click listener, on the main thread.
     */
    public void takeScreenshotAndShare() {
        try {
            // INVISIBLE keeps the layout space of the cards, so the captured screen does not
            // shift. Hidden views are skipped when the layout is drawn, which keeps the cards out
            // of the image.
            doneCard.setVisibility(View.INVISIBLE);
            shareCard.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views must be drawn on the main thread, so the capture happens here. Only the file write
        // moves to the executor.
        Bitmap bitmap = captureView(finishLayout);
        // A new single-thread executor is created on every share, and ends once its write is done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> saveBitmap(bitmap, mainHandler));
        // shutdown lets the queued write finish, while the executor accepts no further tasks.
        executor.shutdown();

    }

    @Override
    protected void onDestroy() {
        try {
            // Releases the speech engine bound in onCreate.
            tts.shutdown();
            if (applausePlayer != null) {
                // The applause is released without being stopped first.
                applausePlayer.release();
            }
            if (player != null) {
                // Stopping and releasing the day-end clip here also keeps the delayed start from
                // touching it, since that runnable checks isDestroyed first.
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The players and the engine are freed before the superclass finishes destroying the
        // activity.
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Only the day-end clip is stopped when the screen leaves view. The applause keeps playing
        // until onDestroy releases it.
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }
}
