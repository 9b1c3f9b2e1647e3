/*
 * Shows a lesson completion screen: it reads the current plan name and the lesson and chapter
 * counts from the app's private SharedPreferences, plays an applause sound once it has loaded, and
 * prepares text-to-speech in a language picked from the device locale. Sharing hides both cards,
 * captures finishLayout into a bitmap (PixelCopy from API 26, otherwise by drawing the view),
 * writes it as a JPEG on a background thread, then opens a share chooser on the UI thread and
 * shows the cards again. Done and Back both return to MainActivity.
 */
package com.ixnonor.crafts.diet_list;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.PixelCopy;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.travel.R;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.graphics.Insets;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import nl.dionsegijn.konfetti.xml.KonfettiView;

public class LessonFinishActivity extends AppCompatActivity
{
    KonfettiView konfettiView;

    SharedPreferences prefs;

    TextToSpeech tts;

    /**
     * Parallel to locales: the device language's index here picks the speech locale, e.g. "de" is
     * index 1 and gives Locale.GERMAN, so both arrays must keep the same length and order.
     */
    String[] languageCodes = {"fr", "de", "es", "it", "pt", "id", "tr", "th", "ru", "ja"};
    Locale[] locales = {Locale.FRENCH, Locale.GERMAN, Locale.US, Locale.ITALIAN, Locale.US, Locale.US, Locale.US, Locale.US, Locale.UK, Locale.JAPANESE};

    TextView lessonText;

    RelativeLayout finishLayout;
    CardView shareCard, doneCard;
    SoundPool soundPool;
    int applauseSoundId;
    String pendingText = "";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try {
            EdgeToEdge.enable(LessonFinishActivity.this);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }


        setContentView(R.layout.activity_lesson_finish);


        // The preferences file is named after the package; missing keys fall back to an empty plan
        // name and zero counts.
        prefs = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        // The caloriesBurned view shows the chapter count and totalWorkoutTime shows the lesson
        // count.
        TextView chaptersCountText = findViewById(R.id.caloriesBurned);
        TextView minTotal     = findViewById(R.id.minTotal);
        TextView lessonsCountText = findViewById(R.id.totalWorkoutTime);
        lessonText            = findViewById(R.id.textViewLesson);

        lessonText.setText(prefs.getString("currentPlanName", ""));

        finishLayout          = findViewById(R.id.finishLayout);
        doneCard              = findViewById(R.id.doneCardView);
        shareCard             = findViewById(R.id.shareCardView);

        ViewCompat.setOnApplyWindowInsetsListener(finishLayout, (v, windowInsets) -> {
            Insets padding = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), padding.top, v.getPaddingRight(), padding.bottom);
            return windowInsets;
        });



        WindowInsetsControllerCompat windowInsetsController =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);

        // Appending "" turns the int into text; an int passed straight to setText would be read as
        // a string resource id.
        lessonsCountText.setText(prefs.getInt("lessonsCount", 0)+"");
        chaptersCountText.setText(prefs.getInt("chaptersCount", 0)+"");



       LinearLayout totalcaloriesLayout = findViewById(R.id.totalCalorieLayout);
       LinearLayout totalTimeLayout = findViewById(R.id.totalTimeLayout);

        doneCard.setOnClickListener(new View.OnClickListener(){

            @Override
            public  void onClick(View v)
            {
                try {
                    Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
                    intent.putExtra("fromLessonFinish", "fromLessonFinish");

                    // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task,
                    // finishing this activity and any others above it, and hands the intent to
                    // that instance's onNewIntent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        shareCard.setOnClickListener(new View.OnClickListener(){

            @Override
            public  void onClick(View v)
            {
                shareScreenshot();
            }
        });



        konfettiView = findViewById(R.id.viewKonfetti);

        // The engine starts asynchronously, so the language is set only inside onInit.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {

                    // The default locale's language code is looked up in languageCodes; a language
                    // not listed falls back to Locale.UK.
                    if(Arrays.asList(languageCodes).contains(Locale.getDefault().getLanguage())) {
                        tts.setLanguage(locales[(Arrays.asList(languageCodes).indexOf(Locale.getDefault().getLanguage()))]);
                    }else{
                        tts.setLanguage(Locale.UK);
                    }

                    Log.d("", "status id : "+status +" success id : "+TextToSpeech.SUCCESS);



                if (status == TextToSpeech.SUCCESS) {

                    // Registered only when the engine started successfully; all three callbacks
                    // are empty.
                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onDone(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                        }
                    });

                }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Initialize SoundPool and load applause sound
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        // load returns at once; the sample cannot be played until the completion listener fires.
        applauseSoundId = soundPool.load(this, R.raw.applause, 1);

        // Play the applause once it has loaded
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
            // Status 0 means the load succeeded; any other status leaves the screen silent.
            if (status == 0) { // sound loaded
                pool.play(sampleId, 1f, 1f, 0, 0, 1f);
            }
        });

    }

    /**
     * shutdown frees the speech engine; soundPool is set to null after release, so whichever of
     * onStop or onDestroy runs first releases it and the other skips it.
     */
    @Override
    protected void onDestroy() {
        try {
            tts.shutdown();
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        } catch (Exception e) { e.printStackTrace(); }
        super.onDestroy();
    }

    /**
     * Releasing here stops the applause when the screen is left; the sound is not loaded again if
     * the activity returns, because loading happens only in onCreate.
     */
    @Override
    protected void onStop() {
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        } catch (Exception e) { e.printStackTrace(); }
        super.onStop();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, painting its background
     * first, or white when it has none, so the capture has an opaque backdrop; the view must be
     * laid out, since a zero width or height makes createBitmap throw.
     */
    public static Bitmap captureView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        Drawable background = view.getBackground();
        if (background != null) background.draw(canvas); else canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return screenshot;
    }

    /**
     * PixelCopy callback, delivered on the main looper; only a successful copy goes on to be
     * saved, and any failure just brings back the hidden cards.
     */
    private void onCopyResult(Bitmap bitmap, int copyResult) {
        if (copyResult == PixelCopy.SUCCESS) {
            saveBitmapAsync(bitmap);
        } else {
            showDoneButtons();
        }
    }

    /**
     * Builds the share text from string resources followed by the package name and sends the image
     * as a content URI through a chooser; the cards are shown again whether or not the chooser
     * started.
     */
    private void shareImage(File imagePath) {
        try {
            String shareMessage = getResources().getString(R.string.take_a_look_at) + " " + getResources().getString(R.string.app_name2);
            shareMessage = shareMessage +" "+ getResources().getString(R.string.link_start);
            shareMessage = shareMessage + getPackageName();

            // Use FileProvider so the recipient app can read the image
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".my.package.name.provider", imagePath);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // Without this grant the receiving app cannot open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDoneButtons();
    }

    // Runs on a background thread; writes the image, then shares it on the UI thread
    private void saveBitmap(Bitmap screenshot) {
        File dir = new File(this.getExternalCacheDir(), "my_images/");
        dir.mkdirs();
        // The name is fixed, so each share overwrites the previous image instead of adding files
        // to the cache.
        String imageName = "Image_" + "123" + ".jpg";
        File savedImagePath = new File(dir, imageName);

        try (FileOutputStream fos = new FileOutputStream(savedImagePath)) {
            // With a null bitmap the file is still created, left empty, and shared.
            if (screenshot != null) {
                // Quality 100 is the highest JPEG quality setting.
                screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            // Makes the file readable by all users, in addition to the URI grant.
            savedImagePath.setReadable(true, false);
            Log.d("shareimage", "bitmap set");
        } catch (Exception e) {
            Log.d("shareimage", "bitmap error " + e.getMessage());
            e.printStackTrace();
            // Nothing is shared when the image could not be written; the buttons come back.
            runOnUiThread(() -> showDoneButtons());
            return;
        }

        // Starting the chooser is done back on the UI thread, after the write has finished.
        runOnUiThread(() -> shareImage(savedImagePath));
    }

    /**
     * Undoes the hiding in shareScreenshot; copy failure, write failure and the end of shareImage
     * all lead here.
     */
    private void showDoneButtons() {

        try {
            doneCard.setVisibility(View.VISIBLE);
            shareCard.setVisibility(View.VISIBLE);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Keeps file writing off the UI thread, and a new executor is created on each call and ends
     * once its write is done.
     */
    private void saveBitmapAsync(Bitmap screenshot) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> saveBitmap(screenshot));
        executor.shutdown();
    }

    /**
     * The cards are hidden first so they are left out of the capture; they come back through
     * showDoneButtons once sharing ends or fails.
     */
    public void shareScreenshot()
    {
        try {
            doneCard.setVisibility(View.INVISIBLE);
            shareCard.setVisibility(View.INVISIBLE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // From API 26 PixelCopy reads the window's rendered pixels; older versions redraw the
        // layout with captureView, synchronously on the UI thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Request the PixelCopy asynchronously.
            Bitmap bitmap = Bitmap.createBitmap(
                    finishLayout.getWidth(), finishLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Rect srcRect = new Rect();
            // The global visible rectangle is in window coordinates, which PixelCopy expects; the
            // bitmap is sized to the whole layout, so when part of the layout is off screen the
            // copied area is scaled to fill it.
            finishLayout.getGlobalVisibleRect(srcRect);
            // The handler on the main looper makes onCopyResult run on the UI thread.
            PixelCopy.request(getWindow(), srcRect, bitmap,
                    copyResult -> onCopyResult(bitmap, copyResult),
                    new Handler(Looper.getMainLooper()));
        }else{
            saveBitmapAsync(captureView(finishLayout));
        }
    }

    /**
     * Does not call super, so Back never just finishes this screen; it goes to MainActivity with
     * the same extra and flags as the Done card.
     */
    @Override
    public void onBackPressed()
    {
        try {
            Intent intent = new Intent(LessonFinishActivity.this, MainActivity.class);
            intent.putExtra("fromLessonFinish", "fromLessonFinish");

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


}
