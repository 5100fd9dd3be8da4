/*
 * Robolectric tests for the news and video lists, the stats and rankings web pages, the social
 * feeds and the video player's analytics. Paged lists are driven by scrolling to the last row and
 * polling with waitUntil until the row count settles. Web pages are finished by hand through
 * finishPage, after which the tests wait for the script the page evaluates. Player tests clear the
 * recorded analytics events just before stopping, so only the events that stopping sends are
 * checked.
 */
package com.braronex;

import static com.braronex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.braronex.brightcove.VideoPlayerActivity;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.braronex.media.MediaPagerFragment;
import com.braronex.rankings.RankingsPagerFragment;
import com.braronex.stats.StatsPagerFragment;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** News and video, stats, rankings, social, video player, analytics. */
@RunWith(RobolectricTestRunner.class)
public class MediaStatsSocialTest {

    /**
     * Fires onPageFinished with the URL that was last loaded, which Robolectric's WebView never
     * does on its own. The evaluated script checked afterwards only appears once this has run.
     */
    private static ShadowWebView finishPage(Fragment page) {
        LPGAWebView webView = page.getView().findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        return web;
    }

    /** Scrolls to the last row, as a user reading on does, and gives the row count. */
    private static int scrolledToEnd(ListView list) {
        // A list without an adapter counts as 0 rows, so waitUntil keeps polling instead of
        // throwing.
        if (list.getAdapter() == null) {
            return 0;
        }
        // Selecting the last row is what makes the list ask for its next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        return list.getAdapter().getCount();
    }

    @Test
    public void newsListsPageByPageWithAdRowsAndRefreshStartsAgain() {
        NavDrawerMainActivity activity = TestSupport.openDrawerEntry(2);
        Fragment news = TestSupport.page(activity, MediaPagerFragment.MediaArticlesFragment.class);
        ListView list = news.getView().findViewById(R.id.listview);
        // Page 0 has 12 articles, page 1 four more, page 2 none: 16 articles between 7 ad rows.
        waitUntil("two pages", () -> scrolledToEnd(list) == 23);
        assertTrue(list.getAdapter().getView(3, null, list) instanceof PublisherAdView);
        assertTrue(list.getAdapter().getView(6, null, list) instanceof PublisherAdView);
        assertEquals("article 0-3", ((TextView) list.getAdapter().getView(4, null, list).findViewById(R.id.list_item_title2)).getText().toString());
        assertEquals("article 1-3", ((TextView) list.getAdapter().getView(22, null, list).findViewById(R.id.list_item_title2)).getText().toString());

        ((SwipeRefreshLayout.OnRefreshListener) news).onRefresh();
        waitUntil("the list again", () -> scrolledToEnd(list) == 23);
        // Idling the looper repeatedly gives any duplicate page time to be appended. The count
        // must stay at 23.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(23, list.getAdapter().getCount());

        // Row 1 is the second article of page 0, whose URL is passed on to the web view screen.
        shadowOf(list).performItemClick(1);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.tour.example/article/0-1", article.getStringExtra(GenericWebViewWithSharingActivity.WEBVIEW_URL_INTENT));
    }

    @Test
    public void videoTabOpensThePlayerWithTheVideoId() {
        NavDrawerMainActivity activity = TestSupport.openDrawerEntry(2);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment videos = TestSupport.page(activity, MediaPagerFragment.MediaVideosFragment.class);
        ListView list = videos.getView().findViewById(R.id.listview);
        waitUntil("the videos", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        shadowOf(list).performItemClick(1);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("01", player.getStringExtra(VideoPlayerActivity.BRIGHTCOVE_VIDEOID_INTENT));
    }

    @Test
    public void statsPagesPassTheirDataWithTheTitle() {
        NavDrawerMainActivity activity = TestSupport.openDrawerEntry(4);
        Fragment first = TestSupport.page(activity, StatsPagerFragment.StatsChildPageFragment.class);
        // The stats pager has seven pages, and the first page loads stats_detail.html from the
        // app's files directory.
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        ShadowWebView web = finishPage(first);
        assertEquals("file://" + activity.getFilesDir() + "/lpga/www/stats_detail.html", web.getLastLoadedUrl());
        waitUntil("the stats", () -> web.getLastEvaluatedJavascript() != null);
        String script = web.getLastEvaluatedJavascript();
        // The data is handed to the page as JSON in the evaluated script, with the page title
        // under extras.
        assertTrue(script, script.contains("\"stat\":\"ScoringAvg\"") && script.contains("\"extras\":{\"title\":\"Scoring Average\"}"));
    }

    @Test
    public void rankingsPagesPassTheirDataWithTheTitle() {
        NavDrawerMainActivity activity = TestSupport.openDrawerEntry(5);
        Fragment first = TestSupport.page(activity, RankingsPagerFragment.RankingsChildPageFragment.class);
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        ShadowWebView web = finishPage(first);
        assertEquals("file://" + activity.getFilesDir() + "/lpga/www/rankings_race.html", web.getLastLoadedUrl());
        waitUntil("the ranking", () -> web.getLastEvaluatedJavascript() != null);
        assertTrue(web.getLastEvaluatedJavascript().contains("\"ranking\":\"cme\""));
    }

    @Test
    public void statsAndRankingsPagesKeepTheirPageWhenTheScreenIsRecreated() {
        // The drawer has opened entries 4 and 5 and the activity has been recreated. Each page
        // must still know which ranking or stat it shows.
        NavDrawerMainActivity activity = TestSupport.recreatedAfter(4, 5);
        ShadowWebView ranking = finishPage(TestSupport.page(activity, RankingsPagerFragment.RankingsChildPageFragment.class));
        assertEquals("file://" + activity.getFilesDir() + "/lpga/www/rankings_race.html", ranking.getLastLoadedUrl());
        waitUntil("the ranking", () -> ranking.getLastEvaluatedJavascript() != null);
        assertTrue(ranking.getLastEvaluatedJavascript().contains("\"title\":\"Race to CME Globe\""));

        // Back after recreation returns to the stats page, which must still pass its title.
        ShadowWebView stats = finishPage(TestSupport.page(TestSupport.back(activity), StatsPagerFragment.StatsChildPageFragment.class));
        waitUntil("the stats", () -> stats.getLastEvaluatedJavascript() != null);
        assertTrue(stats.getLastEvaluatedJavascript().contains("\"extras\":{\"title\":\"Scoring Average\"}"));
    }

    @Test
    public void socialFeedsDropTruncatedLinksAndSwitch() {
        NavDrawerMainActivity activity = TestSupport.openDrawerEntry(7);
        Fragment social = activity.getFragmentManager().findFragmentById(R.id.container);
        ShadowWebView web = finishPage(social);
        assertEquals("file://" + activity.getFilesDir() + "/lpga/www/twitter.html", web.getLastLoadedUrl());
        waitUntil("the LPGA feed", () -> web.getLastEvaluatedJavascript() != null);
        String script = web.getLastEvaluatedJavascript();
        // The two tweets that end in a space have had a link dropped, while the plain tweet has no
        // link and stays as it is.
        assertTrue(script, script.contains("\"tweet\":\"Round two is under way \"")
                && script.contains("\"tweet\":\"Birdie on 18 \"") && script.contains("\"tweet\":\"Plain update\""));

        Button now = activity.findViewById(R.id.lpgaNowButton);
        now.performClick();
        waitUntil("the LPGA Now feed", () -> web.getLastEvaluatedJavascript().contains("Live from the range"));
        assertTrue(web.getLastEvaluatedJavascript().contains("\"tweet\":\"Live from the range \""));
        // The selected feed's button turns white and the other one grey.
        assertEquals(Color.WHITE, now.getCurrentTextColor());
        assertEquals(Color.GRAY, ((Button) activity.findViewById(R.id.lpgaButton)).getCurrentTextColor());

        ((SwipeRefreshLayout.OnRefreshListener) social).onRefresh();
        waitUntil("the same feed again", () -> web.getLastEvaluatedJavascript().contains("Live from the range"));
    }

    @Test
    @Config(shadows = RecordingAnalytics.class)
    public void playerPlaysTheCatalogVideoAndReportsWhatWasViewed() {
        Robolectric.buildActivity(NavDrawerMainActivity.class).setup();
        Intent intent = new Intent().putExtra(VideoPlayerActivity.BRIGHTCOVE_VIDEOID_INTENT, "01");
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        BrightcoveExoPlayerVideoView view = player.get().findViewById(R.id.brightcove_video_view);
        // The array lets the listener lambda record the furthest playhead position, in
        // milliseconds.
        int[] furthest = {0};
        view.getEventEmitter().on("progress", e -> furthest[0] = (Integer) e.properties.get("playheadPosition"));
        waitUntil("two seconds of play", () -> {
            // Each poll advances the main looper's clock by 500 ms, so playback progresses between
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return furthest[0] >= 2000;
        });
        // Clears events from the start of play, so that EVENTS[0] is the event sent by pause and
        // stop.
        RecordingAnalytics.EVENTS.clear();
        player.pause().stop();

        Object[] event = RecordingAnalytics.EVENTS.get(0);
        assertEquals("bcov_video_terminate", event[0]);
        assertEquals("3", ((Bundle) event[1]).getString("bcvideo_video_duration"));
        // Seconds viewed is the furthest position divided by 1000 with the remainder dropped; for
        // example, 2400 ms is reported as "2".
        assertEquals(String.valueOf(furthest[0] / 1000), ((Bundle) event[1]).getString("bcvideo_video_seconds_viewed"));
    }

    @Test
    @Config(shadows = RecordingAnalytics.class)
    public void playerThatNeverLoadedReportsNothing() {
        Robolectric.buildActivity(NavDrawerMainActivity.class).setup();
        // An unknown video id never loads, and stopping must then record no event.
        Intent intent = new Intent().putExtra(VideoPlayerActivity.BRIGHTCOVE_VIDEOID_INTENT, "no-such-video");
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        RecordingAnalytics.EVENTS.clear();
        player.pause().stop();
        assertTrue(RecordingAnalytics.EVENTS.isEmpty());
    }
}
