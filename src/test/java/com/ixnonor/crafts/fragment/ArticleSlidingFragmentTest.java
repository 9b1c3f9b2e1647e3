/*
 * Drives ArticleSlidingFragment inside SecondMainActivity against a StandInServer rule that serves
 * article data from test resources, with the network reported online before each test. launch
 * waits until the progress view is gone, which shows the fetch has finished and the pages are
 * bound. Speech goes through the SpeakingTts shadow, which makes isSpeaking and the
 * end-of-utterance callback behave like a device's. Paragraph chaining, the controls, page turns
 * and lifecycle stops can then be checked against the list of spoken texts. The last two tests
 * swap in a server that has no articles, or take the network offline.
 */
package com.ixnonor.crafts.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnonor.crafts.Network;
import com.ixnonor.crafts.activity.SecondMainActivity;
import com.ixnonor.travel.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticleSlidingFragmentTest.SpeakingTts.class)
public class ArticleSlidingFragmentTest {
    /**
     * The rule starts a server before each test and stops it after; the failed-fetch test calls
     * before and after by hand to swap servers.
     */
    @Rule public final StandInServer server = new StandInServer("src/test/resources/standin/articles");

    /**
     * Robolectric's engine is never busy and reports on the main thread; this one is busy from a speak until a stop
     * and reports each utterance's end on a thread of its own, as a device's does.
     */
    @Implements(TextToSpeech.class)
    public static class SpeakingTts extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Busy once anything has been spoken and until stop is called. The pause-and-resume
            // test shows that a later speak makes the engine busy again.
            return getLastSpokenText() != null && !isStopped();
        }

        @Override
        public UtteranceProgressListener getUtteranceProgressListener() {
            // The listener the page registered. Only onDone is rerouted; start and error pass
            // straight through.
            UtteranceProgressListener page = super.getUtteranceProgressListener();
            return page == null ? null : new UtteranceProgressListener() {
                @Override public void onStart(String id) { page.onStart(id); }
                @Override public void onError(String id) { page.onError(id); }
                @Override public void onDone(String id) {
                    // onDone runs on a new thread. join blocks until it returns, so any work it
                    // posts to the main looper is queued before the test idles, and an interrupt
                    // fails the test.
                    Thread engine = new Thread(() -> page.onDone(id));
                    engine.start();
                    try {
                        engine.join();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            };
        }
    }

    /**
     * The expected spoken text for each paragraph of the first feed article. Its first sentence is
     * spoken starting in lower case, while the displayed paragraph starts with a capital.
     */
    private static final List<String> CLAY = List.of("roll the clay into small balls.", "Pierce each ball with a needle.", "Bake them for fifteen minutes.");
    /**
     * Kept so that tests can pause, stop or destroy the activity hosting the fragment.
     */
    private ActivityController<SecondMainActivity> controller;

    @Before
    public void online() {
        Network.online();
    }

    private ArticleSlidingFragment launch(String id) throws InterruptedException {
        // The articlefragment extra makes SecondMainActivity host the fragment in
        // android.R.id.content. Without an id the whole feed is fetched.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class).putExtra("articlefragment", true);
        if (id != null) intent.putExtra("id", id);
        controller = Robolectric.buildActivity(SecondMainActivity.class, intent).setup();
        ArticleSlidingFragment f = (ArticleSlidingFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Polls up to 100 × 50 ms, about 5 seconds, idling the main looper so fetched results can
        // bind. On timeout it returns anyway, which is how the offline test sees the progress view
        // still showing.
        for (int i = 0; i < 100 && progress(f).getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return f;
    }

    private static View progress(ArticleSlidingFragment f) {
        return f.rootView.findViewById(R.id.progressView);
    }

    /** The pager's page at this position (pages lie side by side, a pager's width apart). */
    private static View page(ArticleSlidingFragment f, int position) {
        // Child order does not follow position, so pages are matched by left edge; position 1 sits
        // at one pager width. Returns null when no child sits at that offset.
        for (int i = 0; i < f.viewPager.getChildCount(); i++) {
            View page = f.viewPager.getChildAt(i);
            if (page.getLeft() == position * f.viewPager.getWidth()) return page;
        }
        return null;
    }

    private static ShadowTextToSpeech tts(ArticleSlidingFragment f) {
        return shadowOf(f.tts);
    }

    private static TextView snackbar(ArticleSlidingFragment f) {
        // snackbar_text exists only while a snackbar is showing, so null means none is shown.
        return f.requireActivity().findViewById(com.google.android.material.R.id.snackbar_text);
    }

    @Test
    public void theFeedIsShownNewestFirstWithADropCapAndEachImageUnderItsParagraph() throws Exception {
        ArticleSlidingFragment f = launch(null);
        // Three articles in the feed: Clay beads at position 0 and Pressed flowers at position 1.
        assertEquals(3, f.viewPager.getAdapter().getCount());
        View page = page(f, 0);
        assertEquals("Clay beads", ((TextView) page.findViewById(R.id.main_title)).getText().toString());
        assertEquals("Pressed flowers", ((TextView) page(f, 1).findViewById(R.id.main_title)).getText().toString());
        assertNotNull(((ImageView) page.findViewById(R.id.main_image)).getDrawable());
        ViewGroup paragraphs = page.findViewById(R.id.recyclerView);
        assertEquals(3, paragraphs.getChildCount());
        TextView first = paragraphs.getChildAt(0).findViewById(R.id.main_title1);
        assertEquals("Roll the clay into small balls.", first.getText().toString());
        // The drop cap is the first letter enlarged 2.5 times.
        assertEquals(2.5f, ((Spanned) first.getText()).getSpans(0, 1, RelativeSizeSpan.class)[0].getSizeChange(), 0f);
        assertEquals("Bake them for fifteen minutes.", ((TextView) paragraphs.getChildAt(2).findViewById(R.id.main_title1)).getText().toString());
        // Only the second paragraph has an image under it.
        assertNotNull(((ImageView) paragraphs.getChildAt(1).findViewById(R.id.main_image1)).getDrawable());
        assertNull(((ImageView) paragraphs.getChildAt(2).findViewById(R.id.main_image1)).getDrawable());
    }

    @Test
    public void anIdFetchesThatArticleOnly() throws Exception {
        // Passing an id fetches just that article, so the adapter holds one page.
        ArticleSlidingFragment f = launch("paper glue");
        assertEquals(1, f.viewPager.getAdapter().getCount());
        assertEquals("Paper and glue", ((TextView) page(f, 0).findViewById(R.id.main_title)).getText().toString());
    }

    @Test
    public void listenSpeaksEachParagraphInTurnThenPutsTheControlsAway() throws Exception {
        ArticleSlidingFragment f = launch(null);
        View page = page(f, 0);
        page.findViewById(R.id.listen_button).performClick();
        // Right after the click only the first paragraph has been spoken; each later one follows
        // after the previous utterance's onDone.
        assertEquals(CLAY.subList(0, 1), tts(f).getSpokenTextList());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ttsControlView).getVisibility());

        // Idling runs what each onDone posted, which speaks the next paragraph. After the third
        // paragraph the controls are put away and listen shows again.
        shadowOf(Looper.getMainLooper()).idle(); // each paragraph is done in turn
        assertEquals(CLAY, tts(f).getSpokenTextList());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
    }

    @Test
    public void playingAPageReturnedToPutsItsOwnControlsAwayAtTheEnd() throws Exception {
        ArticleSlidingFragment f = launch(null);
        View page = page(f, 0);
        page.findViewById(R.id.listen_button).performClick();
        f.viewPager.setCurrentItem(1, false); // builds page 2, whose listener the engine then holds
        f.viewPager.setCurrentItem(0, false);
        // Playing again after returning to page 0, then idling to let that utterance end, still
        // hides page 0's own controls, even though the engine's listener was registered by page 2.
        page.findViewById(R.id.playAndPause).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
    }

    @Test
    public void theControlsSkipPauseResumeAndStopTheSpeech() throws Exception {
        ArticleSlidingFragment f = launch(null);
        View page = page(f, 0);
        page.findViewById(R.id.listen_button).performClick();
        // Skip next and skip previous move one paragraph and speak it at once.
        page.findViewById(R.id.skipNext).performClick();
        assertEquals(CLAY.get(1), tts(f).getLastSpokenText());
        page.findViewById(R.id.skipPrevious).performClick();
        assertEquals(CLAY.get(0), tts(f).getLastSpokenText());

        // Pause stops the engine. Resume speaks the current paragraph again from its start, so the
        // list ends with the first paragraph twice.
        page.findViewById(R.id.playAndPause).performClick();
        assertTrue(tts(f).isStopped());
        page.findViewById(R.id.playAndPause).performClick();
        assertFalse(tts(f).isStopped());
        assertEquals(List.of(CLAY.get(0), CLAY.get(1), CLAY.get(0), CLAY.get(0)), tts(f).getSpokenTextList());

        // Stop halts the engine and swaps the controls back for the listen button.
        page.findViewById(R.id.stopTtsBtn).performClick();
        assertTrue(tts(f).isStopped());
        assertEquals(View.GONE, page.findViewById(R.id.ttsControlView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.listen_button).getVisibility());
    }

    @Test
    public void turningAPageStopsTheSpeechAndTheThirdPageMarksTheReaderAsScrolled() throws Exception {
        ArticleSlidingFragment f = launch(null);
        Context app = RuntimeEnvironment.getApplication();
        page(f, 0).findViewById(R.id.listen_button).performClick();
        // Turning to page 2 stops the speech, and scrolled is not yet set.
        f.viewPager.setCurrentItem(1, false);
        assertTrue(tts(f).isStopped());
        assertFalse(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false));

        f.viewPager.setCurrentItem(2, false); // its short link is asked for, and Dynamic Links is out of reach
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching the third page sets scrolled. The failed link request neither moves the pager
        // nor finishes the activity.
        assertTrue(app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getBoolean("scrolled", false));
        assertEquals(2, f.viewPager.getCurrentItem());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void reachingTheEndOfAPageShowsTheSwipeHintOnce() throws Exception {
        ArticleSlidingFragment f = launch(null);
        ScrollView scroll = page(f, 0).findViewById(R.id.mainscroll);
        // 50 px is short of the end, so no hint appears.
        scroll.scrollTo(0, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(snackbar(f));

        // Scrolling to the content height reaches the end and shows the hint.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Swipe to read more articles", snackbar(f).getText().toString());

        // After 5 seconds the hint is gone. Reaching the end again does not bring it back, so it
        // is shown only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(snackbar(f));
    }

    @Test
    public void leavingTheScreenStopsTheSpeechAndClosingItReleasesTheEngine() throws Exception {
        ArticleSlidingFragment f = launch(null);
        page(f, 0).findViewById(R.id.listen_button).performClick();
        assertFalse(tts(f).isStopped());
        // Pause stops the speech but keeps the engine alive; only destroy shuts it down.
        controller.pause();
        assertTrue(tts(f).isStopped());
        assertFalse(tts(f).isShutdown());
        controller.stop().destroy();
        assertTrue(tts(f).isShutdown());
    }

    @Test
    public void aFailedFetchPutsTheLoadingViewAwayAndSaysSo() throws Exception {
        // Stops the rule's server and starts one from the language resources. The finally block
        // restores the rule's server so that its own after call still has a server to stop.
        server.after();
        StandInServer none = new StandInServer("src/test/resources/standin/language"); // no content.example: 404
        none.before();
        try {
            ArticleSlidingFragment f = launch(null);
            // The progress view is hidden and a toast reports the failure.
            assertEquals(View.GONE, progress(f).getVisibility());
            assertEquals("Try again later", ShadowToast.getTextOfLatestToast());
        } finally {
            none.after();
            server.before();
        }
    }

    @Test
    public void offlineNothingIsFetchedAndTheLoadingViewStays() throws Exception {
        // Offline, nothing is fetched. launch polls for its full 5 seconds, the progress view
        // stays, and the adapter is empty.
        Network.offline();
        ArticleSlidingFragment f = launch(null);
        assertEquals(View.VISIBLE, progress(f).getVisibility());
        assertEquals(0, f.viewPager.getAdapter().getCount());
    }
}
