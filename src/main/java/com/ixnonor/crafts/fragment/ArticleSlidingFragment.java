/*
 * Shows a swipeable pager of articles fetched as a JSON array, each page built from a title, a
 * main image, one view per paragraph with an optional picture, and a text-to-speech player that
 * reads the paragraphs aloud one after another. onCreateView builds everything once and caches the
 * root view, creates the speech engine and the adapter over the shared articles list, and calls
 * loadArticles when the device is online. loadArticles fills and reverses that list, notifies the
 * adapter and starts ArticlesLoadedTask, which hides the progress view and requests a short
 * dynamic link for the first article. Speech state lives in the fragment and is shared by all
 * pages: one engine, one paragraph index and the currentPage that the automatic continuation reads
 * from. Any swipe resets the index and stops speech, onPause stops it and onDestroy shuts the
 * engine down.
 */
package com.ixnonor.crafts.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixnonor.crafts.CustomViewPager;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.crafts.others.ArticleItem;
import com.ixnonor.travel.R;

import cz.msebera.android.httpclient.Header;

import helpers.ApiHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;

/**
 * Fragment whose pages are built by the inner adapter from the articles list; most steps that can
 * throw sit in their own try blocks, so one failure is logged while the remaining setup still
 * runs.
 */
@SuppressWarnings("deprecation")
public class ArticleSlidingFragment extends Fragment {

    /**
     * Set in onCreateView from the inflated root, where the adapter and the page-change listener
     * are attached to it.
     */
    public CustomViewPager viewPager;
    /**
     * Created once in onCreateView over the articles list; the load success handler notifies it
     * after filling the list.
     */
    ArticlePagerAdapter pagerAdapter;
    /**
     * Cached root: onCreateView inflates and wires it only while null, so a later call returns the
     * same views without reloading articles or recreating the speech engine.
     */
    View rootView;
    /**
     * Covers the pager while loading; shown in onCreateView and hidden by ArticlesLoadedTask after
     * a parsed response or by the load failure handler.
     */
    private View progressView;
    /**
     * Shared by the adapter, which reads by page position, by the speech listener, which reads
     * through currentPage, and by createShortLink, which writes short links into its entries.
     */
    private ArrayList<ArticleItem> articles;
    /**
     * Taken from the host when it is a SecondMainActivity holding a helper, otherwise created
     * here; it supplies the query parameters and the HTTP client for loadArticles.
     */
    ApiHelper apiHelper;
    /**
     * Static, so it is shared by every instance; onCreateView sets it to true on each call and
     * nothing here sets it back.
     */
    public static boolean isActive;
    /**
     * Hidden when the view is built and again whenever a page past the first is selected.
     */
    View tutorialOverlay;
    /**
     * Fragment-wide, so the end-of-article snackbar appears at most once per fragment instance,
     * whichever page reaches its end first.
     */
    boolean snackbarShown = false;
    boolean isReady = false;
    boolean hasLoaded = false;
    /**
     * Loaded from the "scrolled" preference and set, then saved, once a page at index 2 or later
     * is selected; ArticlesLoadedTask uses it to choose between hiding the overlay and an
     * occasional toast.
     */
    boolean hasScrolled = false;
    /**
     * Argument "id"; empty or null means the whole feed is requested, otherwise only this article.
     */
    String articleId = "";


    /**
     * One engine for all pages, created by initTts; its single progress listener is swapped
     * between pages.
     */
    public TextToSpeech tts = null;
    /**
     * Index of the next paragraph to speak: each spoken paragraph is fetched with a
     * post-increment, so while paragraph k plays this holds k + 1. A swipe and the end of an
     * article set it back to 0.
     */
    int ttsSentenceIndex = 0;

    /**
     * Stops speech so it does not go on while the fragment is paused; the engine itself is kept,
     * so playback can start again after resuming.
     */
    @Override
    public void onPause() {
        try {
            if (tts != null) {
                tts.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    /**
     * Stops any utterance and releases the engine; a working engine would only come from another
     * initTts call.
     */
    @Override
    public void onDestroy() {

        try {
            if (tts != null) {
                tts.stop();
                tts.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }



    /**
     * Page whose paragraphs the automatic continuation in onDone reads; set when a page is
     * selected and when a page's listen button is tapped.
     */
    int currentPage = 0;

    /**
     * Sends text with QUEUE_FLUSH, so it replaces whatever is playing or queued instead of
     * following it, and tags it "article_speak" so the progress listener gets an onDone for it.
     * Null or empty text is only logged; with no utterance there is no onDone, so the automatic
     * run to the next paragraph stops there.
     */
    private void speak(String text) {

        try {
            Log.e("tts callback text", text);
            if (tts != null && text != null && !text.isEmpty())
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "article_speak");
            else
                Log.e("tts", "tts is null");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one page per article; the view it inflates is also the key the pager tracks that page
     * by.
     */
    private class ArticlePagerAdapter extends PagerAdapter {
        private Context context;

        /**
         * Keeps the context for inflating pages, loading images with Glide and reading font
         * assets.
         */
        public ArticlePagerAdapter(Context context) {
            this.context = context;
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
         * pages built before the list was filled and reversed are not kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        /**
         * Reads the shared list directly, so it is zero until loadArticles fills the list and
         * notifies the adapter.
         */
        @Override
        public int getCount() {
            return articles.size();
        }

        /**
         * instantiateItem returns the page's root layout as the key, so key and view are the same
         * object.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the page view the pager no longer keeps.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Builds the page for position: logs analytics events, inflates the layout and adds it to
         * the pager, wires the speech controls, fills the title, image and paragraphs, and adds
         * the end-of-scroll hint. If a step inside the main try throws, the rest is skipped and
         * the layout built so far is returned, or null if inflation itself failed. The pager also
         * calls this for neighbouring pages it keeps ready, so the events count pages built, not
         * only pages viewed.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            try {
                // Each analytics event has its own try, so a failure in one does not keep the
                // others from being sent.
                ApiHelper.logEvent("Article loaded", articles.get(position).getId(), ApiHelper.tracker, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ApiHelper.logEvent("Article loaded name", articles.get(position).getTitle(), ApiHelper.tracker, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any page other than the first is logged as a swipe.
            if (position > 0) {
                try {
                    ApiHelper.logEvent("Article swiped", articles.get(position).getId(), ApiHelper.tracker, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Inflate a new layout from our resources
            ViewGroup layout = null;
            try {
                LayoutInflater inflater =
                        LayoutInflater.from(context);
                // Inflated against the container for its layout parameters but not attached,
                // because the adapter adds the page to the pager itself in the next step.
                layout = (ViewGroup) inflater.inflate(R.layout.article_layout_new,
                        container, false);
                // Add the inflated layout to the ViewPager
                container.addView(layout);


                TextView authorTextView = layout.findViewById(R.id.authorText);
                TextView dateTextView = layout.findViewById(R.id.dateText);

                TextView mainTitle = layout.findViewById(R.id.main_title);
                ImageView mainImage = layout.findViewById(R.id.main_image);


                // Idle button shown when nothing plays; listenButtonOn takes its place during
                // playback, and the two are always toggled together.
                LinearLayout listen_button = layout.findViewById(R.id.listen_button);
                LinearLayout listenButtonOn = layout.findViewById(R.id.listen_button_on);

                // Card with previous, play/pause, stop and next controls, shown while this page is
                // being read.
                CardView controlView = layout.findViewById(R.id.ttsControlView);
                ImageView skipPrevious = layout.findViewById(R.id.skipPrevious);
                ImageView playAndPause = layout.findViewById(R.id.playAndPause);
                ImageView stopTtsBtn = layout.findViewById(R.id.stopTtsBtn);
                ImageView skipNext = layout.findViewById(R.id.skipNext);


                // The TextToSpeech object holds a single listener, so each page built replaces the
                // previous page's listener and a tap that speaks puts its own page's back. Paragraphs
                // are looked up through currentPage rather than this page's position.
                final UtteranceProgressListener pageListener = new UtteranceProgressListener() {
                            // Nothing happens at the start of an utterance; only its end drives
                            // the paragraph chain.
                            @Override
                            public void onStart(String utteranceId) {

                            }

                            // Drives continuous reading: each finished paragraph starts the next
                            // one of the currentPage article. With three paragraphs, listen speaks
                            // 0 and sets the index to 1, then onDone speaks 1 (index 2) and 2
                            // (index 3); the next onDone finds 3 not below 3, resets the page
                            // controls and sets the index back to 0.
                            @Override
                            public void onDone(String utteranceId) {

                                try {
                                    if (tts != null) {
                                        if (ttsSentenceIndex < articles.get(currentPage).getParagraphs().size()) {

                                            speak(articles.get(currentPage).getParagraphs().get(ttsSentenceIndex++));
                                        } else {

                                            // The engine calls back on a thread of its own, and views change only on
                                            // the main thread.
                                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        if (tts != null) {

                                                            // Stops anything still playing before the controls
                                                            // return to their idle state.
                                                            if (tts.isSpeaking())
                                                                tts.stop();
                                                        }

                                                        // Brings back the idle listen button; these views
                                                        // belong to the page that created this listener.
                                                        listen_button.setVisibility(View.VISIBLE);
                                                        listenButtonOn.setVisibility(View.INVISIBLE);

                                                        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                                        listen_button.startAnimation(animation1);
                                                        Log.d("articleTtsPos", "1 bottom: ");


                                                    } catch (Exception e) {
                                                        Log.d("articleTtsPos", "error one: " + e.getMessage());

                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        // The card starts its slide-down and is set to GONE
                                                        // at once; it has its own try so a failure in the
                                                        // button reset above does not leave it showing.
                                                        Animation slide_out_down = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                                        controlView.startAnimation(slide_out_down);
                                                        controlView.setVisibility(View.GONE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                            // Reset here on the engine's thread rather than inside
                                            // the posted runnable, so it is already 0 by the time
                                            // the main-thread reset runs.
                                            ttsSentenceIndex = 0;

                                        }

                                    }

                                } catch (Exception e) {
                                    Log.d("articleTtsPos", "main error: " + e.getMessage());

                                    e.printStackTrace();
                                }


                                Log.d("articleTtsPos", "tts ended");

                            }

                            @Override
                            public void onError(String utteranceId) {

                            }
                        };
                try {
                    // Hands the engine this page's listener right away; with no engine, for
                    // example when initTts failed, no listener is set and the speech calls below
                    // are skipped.
                    if (tts != null) {
                        tts.setOnUtteranceProgressListener(pageListener);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Main image from the article's first picture, with a placeholder drawable while
                // it loads.
                Glide.with(context)
                        .load(articles.get(position).getImage())
                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                        .into(mainImage);

                // Goes back one paragraph. The index is one past the paragraph playing, so
                // subtracting 2 lands on the previous one: while paragraph 3 plays the index is 4,
                // becomes 2, paragraph 2 is spoken and the index ends at 3. At index 1 the first
                // paragraph restarts; at 0 nothing is spoken.
                skipPrevious.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            if (ttsSentenceIndex > 1) {
                                ttsSentenceIndex = ttsSentenceIndex - 2;
                                if (ArticleSlidingFragment.this.tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                    // Takes the listener back for this page, since a page built
                                    // later may have replaced it.
                                    tts.setOnUtteranceProgressListener(pageListener);
                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));

                                    // Shows the pause icon because speech has just started; Glide
                                    // loads the drawable resource into the button.
                                    Glide.with(context)
                                            .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .into(playAndPause);


                                }
                            } else if (ttsSentenceIndex == 1) {
                                ttsSentenceIndex = 0;
                                if (ArticleSlidingFragment.this.tts != null && articles.get(position).getParagraphs().size() > 0) {
                                    tts.setOnUtteranceProgressListener(pageListener);
                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));

                                    Glide.with(context)
                                            .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                            .into(playAndPause);

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Stops speech, returns to the idle button and hides the card without animation.
                // The index is kept, so tapping listen again goes on with the paragraph after the
                // stopped one: stopped during paragraph 2, the index is 3 and listen speaks
                // paragraph 3.
                stopTtsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (tts != null) {

                                if (tts.isSpeaking())
                                    tts.stop();
                            }

                            listen_button.setVisibility(View.VISIBLE);
                            listenButtonOn.setVisibility(View.INVISIBLE);

                            Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                            listen_button.startAnimation(animation1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            controlView.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Speaks the paragraph the index points at, which is the one after the paragraph
                // playing, and moves the index on; at the end of the article nothing happens.
                // Unlike onDone, this and the other buttons read the paragraphs of this page's own
                // position.
                skipNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (ArticleSlidingFragment.this.tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                tts.setOnUtteranceProgressListener(pageListener);
                                speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                Glide.with(context)
                                        .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                        .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                        .into(playAndPause);

                            }
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }
                });

                try {
                    // Toggles play and pause. Pausing stops the engine and shows the play icon.
                    // Resuming steps the index back by one so the interrupted paragraph restarts
                    // from its beginning: paused during paragraph 2, the index is 3, becomes 2,
                    // and paragraph 2 is spoken again with the index ending at 3. At index 0 the
                    // first paragraph is spoken.
                    playAndPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (ArticleSlidingFragment.this.tts != null) {
                                    if (tts.isSpeaking()) {

                                        tts.stop();

                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_play_arrow_black, null))
                                                .into(playAndPause);

                                    } else {
                                        // Listener first, so the onDone of the paragraph about to
                                        // be spoken reaches this page's listener.
                                        tts.setOnUtteranceProgressListener(pageListener);
                                        Glide.with(context)
                                                .load(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_pause_24, null))
                                                .into(playAndPause);
                                        if (ttsSentenceIndex > 0) {
                                            ttsSentenceIndex = ttsSentenceIndex - 1;
                                            if (ArticleSlidingFragment.this.tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                                speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));

                                            }
                                        } else if (ttsSentenceIndex == 0) {
                                            if (ArticleSlidingFragment.this.tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                                speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                            }
                                        }

                                    }
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Starts reading this page at the paragraph the index points at, which is 0
                    // after any swipe, slides the idle button out and after 470 ms swaps it for
                    // listenButtonOn.
                    listen_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                if (ArticleSlidingFragment.this.tts != null && ttsSentenceIndex < articles.get(position).getParagraphs().size()) {
                                    tts.setOnUtteranceProgressListener(pageListener);
                                    speak(articles.get(position).getParagraphs().get(ttsSentenceIndex++));
                                    Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
                                    listen_button.startAnimation(animation1);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            listen_button.setVisibility(View.INVISIBLE);
                                            listenButtonOn.setVisibility(View.VISIBLE);
                                        }
                                    }, 470);

                                }
                                try {
                                    // Points the automatic continuation at this page; it is set
                                    // even when no paragraph was spoken above.
                                    currentPage = position;

                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                            try {
                                // Shown whether or not speech started, for example also when the
                                // article has an empty paragraph list.
                                controlView.setVisibility(View.VISIBLE);
                                Animation slide_up = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
                                controlView.startAnimation(slide_up);

                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Works as a stop control: stops speech and brings back the idle button as the
                    // stop button does, but lets the card slide down for 470 ms before hiding it.
                    // The paragraph index is kept here as well.
                    listenButtonOn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (tts != null) {
                                    if (tts.isSpeaking()) {
                                        tts.stop();
                                    }

                                }

                                listen_button.setVisibility(View.VISIBLE);
                                listenButtonOn.setVisibility(View.INVISIBLE);

                                Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
                                listen_button.startAnimation(animation1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Animation slide_out_down = AnimationUtils.loadAnimation(getContext(), R.anim.push_down_out);
                                controlView.startAnimation(slide_out_down);

                                // new Handler() binds to the main looper, because click handlers
                                // run on the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        controlView.setVisibility(View.GONE);
                                    }
                                }, 470);


                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Author text is set and then hidden below; the date view only gets a typeface and
                // no text here.
                authorTextView.setText(articles.get(position).getAuthor());
                mainTitle.setText(articles.get(position).getTitle());
                mainTitle.setLineSpacing(0.1f, 1.0f);

                // createFromAsset reads the font asset on each call; the paragraph loop does so
                // again for every paragraph.
                Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
                authorTextView.setTypeface(lightTypeface);

                Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                dateTextView.setTypeface(regularTypeface);

                authorTextView.setVisibility(View.GONE);

                // Container the paragraph views are appended to, in paragraph order.
                LinearLayout linearLayout = layout.findViewById(R.id.recyclerView);


                // One view per paragraph, paired by index with the paragraph pictures. If the
                // article has no paragraph list the loop throws, the outer catch skips the rest of
                // the page setup, including the scroll hint, and the page shows only its title and
                // main image.
                for (int index = 0; index < articles.get(position).getParagraphs().size(); index++) {

                    // Inflated with no parent, so it has no layout parameters until it is added to
                    // linearLayout.
                    LinearLayout paraView = (LinearLayout) View.inflate(getContext(),
                            R.layout.para_article_layout, null);

                    try {

                        TextView typeText = paraView.findViewById(R.id.main_title1);
                        Typeface paragraphTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
                        typeText.setTypeface(paragraphTypeface);

                        // the first paragraph starts with an enlarged capital letter
                        if (index == 0) {
                            // Upper-cases the first character and keeps the rest. An empty first
                            // paragraph makes substring throw; the inner catch leaves that view
                            // without the paragraph text while the loop goes on.
                            String myText = articles.get(position).getParagraphs().get(index).substring(0, 1).toUpperCase() + articles.get(position).getParagraphs().get(index).substring(1);

                            SpannableString spannableString = new SpannableString(myText);
                            // Draws character 0 at 2.5 times the text size;
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is
                            // inserted at its edges.
                            spannableString.setSpan(new RelativeSizeSpan(2.5f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ((TextView) paraView.findViewById(R.id.main_title1)).setText(spannableString, TextView.BufferType.SPANNABLE);
                        } else {
                            ((TextView) paraView.findViewById(R.id.main_title1)).setText(articles.get(position).getParagraphs().get(index));
                        }


                        Log.d("articledata", articles.get(position).getParagraphs().get(index));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Picture i goes with paragraph i; with fewer pictures than paragraphs the
                        // last paragraphs get none, and a missing picture list throws here and is
                        // caught without keeping the paragraph from being added.
                        if (articles.get(position).getImages().size() > index) {
                            Glide.with(context)
                                    .load(articles.get(position).getImages().get(index))
                                    .placeholder(ResourcesCompat.getDrawable(getResources(), R.drawable.tile_default_diet, null))
                                    .into((ImageView) paraView.findViewById(R.id.main_image1));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Added before its layout parameters are read below, since addView is what
                    // gives it LinearLayout parameters.
                    linearLayout.addView(paraView);
                    // The last paragraph gets a 50 dp bottom margin converted to pixels: at
                    // density 2.0 that is 100 px, and the cast drops any fraction, so 2.625 gives
                    // 131 px.
                    if (index == articles.get(position).getParagraphs().size() - 1) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paraView.getLayoutParams();
                        params.bottomMargin = (int) (50 * ArticleSlidingFragment.this.getResources().getDisplayMetrics().density);
                        paraView.setLayoutParams(params);


                    }

                }


                try {


                    // The hint watches this page's own scroll view, and the snackbar is anchored
                    // to the page's bottom navigation view.
                    ScrollView mainscroll = layout.findViewById(R.id.mainscroll);

                    BottomNavigationView bottomNavigationView = layout.findViewById(R.id.BottomNavigation);

                    mainscroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            try {
                                // The end is reached when the child's bottom is no lower than the
                                // visible bottom, height plus scrollY: with content 3000 px tall
                                // in a 1200 px viewport it fires at scrollY 1800. snackbarShown
                                // stops it after the first time.
                                if (mainscroll != null)
                                    if ((mainscroll.getChildAt(0).getBottom() <= (mainscroll.getHeight() + mainscroll.getScrollY())) && !snackbarShown) {

                                        Snackbar.make(bottomNavigationView, "Swipe to read more articles", BaseTransientBottomBar.LENGTH_SHORT).show();
                                        snackbarShown = true;

                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return layout;
        }

    }

    /**
     * Consumes the twitter item with no action and leaves every other item to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {


        int id = item.getItemId();

        if (id == R.id.twitter) {


            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Builds the page set once: later calls only set isActive and return the cached root, so the
     * fetch, the speech engine and the listeners are not created again. Order matters where the
     * adapter needs the articles list and the pager needs the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // Lets the fragment's menu items reach onOptionsItemSelected.
            setHasOptionsMenu(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        isActive = true;

        if (rootView == null) {

            rootView = inflater.inflate(R.layout.onboarding_viewpager, container, false);

            try {
                // The cast throws when the host is another activity, and the catch then creates a
                // helper of its own.
                apiHelper = ((SecondMainActivity) getActivity()).apiHelper;
                if (apiHelper == null) {
                    apiHelper = new ApiHelper(getActivity(), null, null);
                }

            } catch (Exception e) {

                apiHelper = new ApiHelper(getActivity(), null, null);

            }

            try {
                progressView = rootView.findViewById(R.id.progressView);
                progressView.setVisibility(View.VISIBLE);
                progressView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // consumes clicks so they do not reach the views below

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The engine is created here and reports readiness later through onInit.
                initTts();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Logs the page load with the stored language, "en" when none is stored.
                Bundle params = new Bundle();
                params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageLoaded", params);
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // With no arguments the call throws, the catch keeps the empty default and the
                // whole feed is loaded.
                articleId = getArguments().getString("id");

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                // Starts empty. getCount() reports its size, so the pager shows no pages until
                // loadArticles fills the list.
                articles = new ArrayList<>();
            } catch (Exception e) {

                e.printStackTrace();
            }
            try {
                // Created after the list, since getCount reads it as soon as the pager has the
                // adapter.
                pagerAdapter = new ArticlePagerAdapter(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                ApiHelper.logEvent("Articles page", "Loaded", ApiHelper.tracker, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Whether the user had already swiped to the third article or beyond on an earlier
                // visit.
                hasScrolled = getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false);

            } catch (Exception e) {
                e.printStackTrace();
            }

            viewPager = rootView.findViewById(R.id.viewpager);
            try {
                tutorialOverlay = rootView.findViewById(R.id.tutorialOverlay);
                tutorialOverlay.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The pager asks getCount at once and shows nothing while the list is empty.
            viewPager.setAdapter(pagerAdapter);


            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                // This method will be invoked when a new page becomes selected.
                @Override
                public void onPageSelected(int position) {
                    // Tracks the selected page, requests missing short links, records swipe
                    // progress and hides the overlay.
                    try {
                        currentPage = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        try {

                            // Requests a short link for the selected article and for the next one
                            // when they have none yet, so the next article has one requested
                            // before it is reached. On the last page position + 1 is out of range
                            // and the inner catch ends that step after the first request.
                            if (articles.get(position).getShortLink() == null || articles.get(position).getShortLink().isEmpty()) {
                                createShortLink(position, getActivity());
                            }

                            if (articles.get(position + 1).getShortLink() == null || articles.get(position + 1).getShortLink().isEmpty()) {
                                createShortLink(position + 1, getActivity());
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        // Index 2 or later, the third article on, counts as having swiped: the
                        // flag is saved to preferences and an analytics event is logged on every
                        // such selection.
                        if (position > 1) {
                            hasScrolled = true;
                            getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("scrolled", true).apply();

                            try {
                                Bundle params = new Bundle();
                                params.putString("language", getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en"));
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("articlePageSwipedforNext", params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Any page past the first hides the tutorial overlay.
                        if (position > 0) {
                            try {
                                tutorialOverlay.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // This method will be invoked when the current page is scrolled

                @Override

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Called on every frame of a scroll, so any drag, even one that settles back
                    // on the same page, sets reading back to the first paragraph and stops speech;
                    // the control card and listen buttons are left as they are.
                    try {
                        ttsSentenceIndex = 0;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (tts != null)

                            if (tts.isSpeaking())
                                tts.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Called when the scroll state changes:
                // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING

                @Override

                public void onPageScrollStateChanged(int state) {
                }

            });


            // With no connection nothing is requested and the progress view stays up over the
            // pager.
            if (ApiHelper.isOnline(getContext(), true)) {

                loadArticles();


            }


        }

        return rootView;
    }

    /**
     * Used only for its onPostExecute, which runs on the main thread after the empty background
     * step; the load success handler starts it once a response has been parsed.
     */
    public class ArticlesLoadedTask extends AsyncTask<Void, Void, Void> {


        protected Void doInBackground(Void... urls) {

            return null;
        }


        /**
         * Hides the progress view, schedules the overlay check or swipe toast, and requests a
         * short link for the first article.
         */
        protected void onPostExecute(Void result) {
            try {
                progressView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // 1500 ms in total with ticks every 1000 ms; the ticks are ignored and only
                // onFinish acts, 1.5 s after the start.
                CountDownTimer timer = new CountDownTimer(1500, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        try {

                            Random rand = new Random();

                            // Without an earlier swipe the overlay is hidden; otherwise nextInt(5)
                            // picks 0 to 4, so the toast shows with a chance of one in five.
                            if (!hasScrolled) {
                                tutorialOverlay.setVisibility(View.GONE);

                            } else if (rand.nextInt(5) == 1) {

                                Toast.makeText(getActivity(), "Swipe to read more articles", Toast.LENGTH_SHORT).show();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }.start();


            } catch (Exception e) {
                e.printStackTrace();
                // Leaves without requesting the first article's short link.
                return;
            }
            try {
                // Article 0 gets its link here, while the page listener requests links for pages
                // as they are selected. With an empty list the call throws and is caught.
                createShortLink(0, getActivity());

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }


        }
    }

    /**
     * Builds a long dynamic link to the article's page with a minimum app version of 13, then
     * requests a short link whose target is that long link. The completion listener is tied to the
     * activity, so it is removed if the activity stops first. On success the short link's string
     * form is stored in the article at position; on failure nothing is stored.
     */
    void createShortLink(int position, Activity activity) {

        // buildDynamicLink only assembles the long URI locally; no network request is made for it.
        Uri articleLinkUri = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://content.example/article/" + articles.get(position).getId()))
                .setDynamicLinkDomain("YOUR_LINK_PREFIX.app.goo.gl")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder()
                        .setMinimumVersion(13)
                        .build()).buildDynamicLink().getUri();


        // The network request; the short link it returns leads to the long link built above.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(articleLinkUri)
                .setDynamicLinkDomain("YOUR_LINK_PREFIX.app.goo.gl")
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        try {
                            if (task.isSuccessful()) {
                                Uri shortLink = task.getResult().getShortLink();
                                // Concatenating with "" stores the URI's string form; position is
                                // the value passed in, so it names whichever article sits at that
                                // index when the result arrives.
                                articles.get(position).setShortLink(shortLink + "");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
    }


    /**
     * Builds the request URL in its feed or single-article form, appends an appname parameter for
     * certain package names, then fetches asynchronously; any exception while building ends the
     * load without a request.
     */
    public void loadArticles() {
        String url = "";
        try {

            // Feed mode uses getQueryParams; a single article uses ?id= plus getAppQueryParams, with
            // the id URL-encoded.
            if (articleId == null || articleId.isEmpty())
                try {
                    // One package name gets an extra appname parameter; if reading the package
                    // name throws, the catch builds the URL without it.
                    if (getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                        url = "https://content.example/otherapps/videoFeeds/article_json.php" + apiHelper.getQueryParams(getActivity()) + "&appname=com.ixnonor.crafts";
                    } else {
                        url = "https://content.example/otherapps/videoFeeds/article_json.php" + apiHelper.getQueryParams(getActivity());
                    }
                } catch (Exception e) {
                    url = "https://content.example/otherapps/videoFeeds/article_json.php" + apiHelper.getQueryParams(getActivity());
                    e.printStackTrace();
                }
            else
                try {
                    if (getActivity().getPackageName().equals("rstream.diy.papercrafts")) {
                        url = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiHelper.getAppQueryParams(getActivity()) + "&appname=com.ixnonor.crafts";
                    } else {
                        url = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiHelper.getAppQueryParams(getActivity());
                    }
                } catch (Exception e) {
                    url = "https://content.example/otherapps/videoFeeds/article_json.php?id=" + URLEncoder.encode(articleId) + apiHelper.getAppQueryParams(getActivity());
                    e.printStackTrace();
                }
            // Language-specific appname values apply to two other package names, chosen by the
            // stored language code; any other language adds nothing. The package checks are
            // distinct, so at most one appname parameter is appended.
            if (getActivity().getPackageName().equals("com.ixnonor.ketorecipes")) {

                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_ar";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ru")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_ru";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_fr";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("es")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_es";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("pl")) {
                    url = url + "&appname=com.ixnonor.ketorecipes_pl";
                }
            } else if (getContext().getPackageName().equals("learn.all.anime.drawing")) {
                if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("ar")) {
                    url = url + "&appname=learn.all.anime.drawing_ar";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("fr")) {
                    url = url + "&appname=learn.all.anime.drawing_fr";
                } else if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("th")) {
                    url = url + "&appname=learn.all.anime.drawing_th";
                }
            }


            // The handler is created here on the main thread, and the library delivers its
            // callbacks on that thread, which lets them touch views and the adapter.
            apiHelper.getHttpClient().get(getActivity(), url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // Decoded with the platform default charset; the body must be a JSON array
                        // of article objects.
                        String response = new String(responseBody);
                        JSONArray articlesList = new JSONArray(response);
                        for (int index = 0; index < articlesList.length(); index++) {
                            ArticleItem articleItem = new ArticleItem();
                            // Title, Author, id, img and hastags are required: a missing one
                            // throws, the outer catch abandons the rest of the array, the list
                            // keeps the articles read so far unreversed, ArticlesLoadedTask does
                            // not run and the progress view stays up. The adapter is still
                            // notified.
                            articleItem.setTitle(articlesList.getJSONObject(index).getString("Title"));
                            articleItem.setAuthor(articlesList.getJSONObject(index).getString("Author"));
                            articleItem.setId(articlesList.getJSONObject(index).getString("id"));
                            // The first picture is the article's main image; the rest become
                            // paragraph pictures below.
                            articleItem.setImage(articlesList.getJSONObject(index).getJSONArray("img").getString(0));
                            // Tags are kept as the JSON array's text.
                            articleItem.setTags(articlesList.getJSONObject(index).getJSONArray("hastags").toString());
                            // Stays null when the paragraph array is missing, and the page then
                            // shows no paragraphs.
                            ArrayList<String> paragraphs = null;
                            try {
                                JSONArray paragraphsJson = articlesList.getJSONObject(index).getJSONArray("decsription");
                                paragraphs = new ArrayList<>();
                                for (int j = 0; j < paragraphsJson.length(); j++) {
                                    paragraphs.add(paragraphsJson.getString(j));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONArray imagesJson;
                            ArrayList<String> images = null;
                            try {
                                imagesJson = articlesList.getJSONObject(index).getJSONArray("img");
                                images = new ArrayList<>();
                                // Starts at 1 to skip the main image: with four pictures, pictures
                                // 1, 2 and 3 go with paragraphs 0, 1 and 2.
                                for (int k = 1; k < imagesJson.length(); k++) {
                                    images.add(imagesJson.getString(k));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            articleItem.setParagraphs(paragraphs);
                            articleItem.setImages(images);


                            // Appended to the existing list, so a second successful load adds to
                            // the articles already there.
                            articles.add(articleItem);

                        }
                        // Reverses the whole list, so the last article in the response is shown
                        // first: A, B, C becomes C, B, A.
                        Collections.reverse(articles);

                        // Runs only when the whole response parsed; it is the step that hides the
                        // progress view after a load.
                        new ArticlesLoadedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The pager must hear of every change to its list before its next layout.
                    pagerAdapter.notifyDataSetChanged();


                }

                // Hides the progress view and shows a toast; the list is unchanged, so on a first
                // load the pager stays empty.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    try {
                        progressView.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Try again later", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the engine with the activity context; onInit later sets the language only when the
     * engine started successfully. Failures are only logged, and the engine stays assigned either
     * way, so the speech controls still call it.
     */
    public void initTts() {
        try {
            tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    // Any other status leaves the language unset and is only logged.
                    if (status == TextToSpeech.SUCCESS) {

                        // Starts at LANG_AVAILABLE, so if setLanguage throws, the success message
                        // is still logged.
                        int result = TextToSpeech.LANG_AVAILABLE;
                        try {
                            // "en" follows the device locale; any other stored code is lower-cased
                            // and read as a language tag, so "zh-CN" stands for Chinese of China.
                            if (getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").equals("en")) {
                                result = tts.setLanguage(Locale.getDefault());

                            } else {
                                result = tts.setLanguage(Locale.forLanguageTag(getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE).getString("languageset", "en").toLowerCase()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // LANG_MISSING_DATA and LANG_NOT_SUPPORTED are only logged; the engine
                            // keeps whatever language it had before.
                            if (result == TextToSpeech.LANG_MISSING_DATA
                                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Log.e("TTS", "This Language is not supported");
                            } else {
                                Log.e("TTS", "Initilization Success!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Log.e("TTS", "Initilization Failed!");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });
        }
        catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
}
