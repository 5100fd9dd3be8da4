/*
 * Robolectric tests of the scores screen, the tournament list and the tournament detail, run
 * against sample data served over HTTPS. Each test builds an activity, then polls with
 * TestSupport.waitUntil, because titles, adapters and scripts arrive from network round trips.
 * Robolectric's WebView renders nothing and calls no callbacks, so finishPage calls the
 * page-finished callback by hand. That callback is what lets the app go on to evaluate its data
 * script. Activities the screens launch are popped from the shadow's started-activity queue and
 * checked by their class and JSON extras.
 */
package com.braronex;

import static com.braronex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braronex.tournament.Tournament;
import com.braronex.tournament.TournamentDetailActivity;
import com.braronex.tournament.TournamentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileWriter;

/** Scores, tournament list, tournament detail, on the sample data. */
@RunWith(RobolectricTestRunner.class)
public class ScoresAndTournamentsTest {

    /**
     * Calls the installed client's onPageFinished with the last loaded URL, as a real WebView
     * would once the page is done. It returns the shadow so callers can poll the script the app
     * evaluates afterwards.
     */
    static ShadowWebView finishPage(View root) {
        LPGAWebView webView = root.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        return web;
    }

    @Test
    public void scoresShowTheCurrentTournamentAndPassTheLeaderboardToThePage() {
        NavDrawerMainActivity activity = Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tournamentTitle_1);
        // The title is filled from the application state response on a later looper turn, so the
        // test polls instead of asserting at once.
        waitUntil("the application state", () -> "Harbour Open".equals(title.getText().toString()));
        assertEquals("Seaside, FL", ((TextView) activity.findViewById(R.id.tournamentTitle_2)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tournament_is_live).getVisibility());
        LPGAWebView webView = activity.findViewById(R.id.webView);
        // The default sample tournament gets the page bundled in the app's assets, unlike the
        // matchplay case below, which loads its own URL.
        assertEquals("file:///android_asset/www/scores_during.html", shadowOf(webView).getLastLoadedUrl());

        ShadowWebView web = finishPage(activity.getWindow().getDecorView());
        // The leaderboard script only appears after the finished page and a network response, so
        // the test waits for any evaluated script.
        waitUntil("the leaderboard", () -> web.getLastEvaluatedJavascript() != null);
        String script = web.getLastEvaluatedJavascript();
        // The script is passed as the failure message so a mismatch shows what was sent. The call
        // must start the page's main function and carry the leaderboard and an empty favorites
        // array.
        assertTrue(script, script.startsWith("main({") && script.contains("Ana Beck") && script.contains("\"favorites\":[]"));

        // clickBound resets ButterKnife's static debounce flag before clicking, so a flag left off
        // by an earlier test cannot swallow this click.
        TestSupport.clickBound(activity.findViewById(R.id.tournamentDetailBtn));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TournamentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the tournament as a JSON string extra, and parsing it back
        // must give the current tournament's id.
        assertEquals("200", Tournament.fromJSON(detail.getStringExtra("tournament")).tournamentId);
        TestSupport.clickBound(activity.findViewById(R.id.tournamentListBtn));
        assertEquals(TournamentListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoresLoadTheUrlOfANonStrokeplayTournament() {
        // Queued before the activity starts, so the very first application state request gets this
        // matchplay tournament in state after, with its own page URL.
        TestSupport.answerNext("www.tour.example", "/-/app-api/v1/en/ApplicationState", 200, "{\"result\":{\"tournament\":"
                + "{\"tournamentId\":\"300\",\"name\":\"Team Cup\",\"type\":\"matchplay\",\"currentState\":\"after\","
                + "\"url\":\"https://media.tour.example/teamcup.html\"}}}");
        NavDrawerMainActivity activity = Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get();
        LPGAWebView webView = activity.findViewById(R.id.webView);
        // For a non-strokeplay tournament the URL from the JSON is loaded as is, and the live
        // marker is hidden because the state is not live.
        waitUntil("the tournament's page", () -> "https://media.tour.example/teamcup.html".equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals(View.GONE, activity.findViewById(R.id.tournament_is_live).getVisibility());
    }

    @Test
    public void scoresPreferTheDownloadedPageAndReloadOnRefresh() throws Exception {
        // A copy of the scores page under lpga/www in the files directory is preferred over the
        // bundled asset. It only needs a main function so the later script call has something to
        // reach.
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lpga/www/scores_during.html");
        page.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(page)) {
            out.write("<script>function main(d){}</script>");
        }
        NavDrawerMainActivity activity = Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get();
        LPGAWebView webView = activity.findViewById(R.id.webView);
        // The downloaded page is addressed by a file URL built from its path.
        waitUntil("the downloaded page", () -> ("file://" + page.getPath()).equals(shadowOf(webView).getLastLoadedUrl()));

        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) activity.getFragmentManager()
                .findFragmentById(R.id.container)).onRefresh();
        // A refresh first blanks the web view, then loads the same downloaded page again on a
        // later turn, which the next wait observes.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
        waitUntil("the page again", () -> ("file://" + page.getPath()).equals(shadowOf(webView).getLastLoadedUrl()));
    }

    @Test
    public void tournamentListShowsDatesShiftedByTheOffsetAndStates() {
        TournamentListActivity activity = Robolectric.buildActivity(TournamentListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The sample data holds three tournaments, and the adapter is set asynchronously, so both
        // its presence and its count are polled.
        waitUntil("the tournaments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Each row is built fresh with a null convertView, so no recycled view can carry colors or
        // visibility over from another row.
        View before = list.getAdapter().getView(0, null, list);
        assertEquals("Mar", ((TextView) before.findViewById(R.id.tournament_list_item_month)).getText().toString());
        // 23 to 26 March at midnight UTC, shifted by -7 hours.
        assertEquals("22 - 25", ((TextView) before.findViewById(R.id.tournament_list_item_days)).getText().toString());
        assertEquals("Spring Classic", ((TextView) before.findViewById(R.id.tournament_list_item_title)).getText().toString());
        assertEquals(View.INVISIBLE, before.findViewById(R.id.tournament_is_live).getVisibility());
        // Rows are styled by state: row 0 has a white background and its live marker hidden, row 1
        // shows the marker, and row 2 is light gray.
        assertEquals(Color.WHITE, ((ColorDrawable) before.findViewById(R.id.itemBg).getBackground()).getColor());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.tournament_is_live).getVisibility());
        View after = list.getAdapter().getView(2, null, list);
        assertEquals(Color.LTGRAY, ((ColorDrawable) after.findViewById(R.id.itemBg).getBackground()).getColor());

        // Clicking the last row starts the detail screen for that row's tournament, with id 300.
        shadowOf(list).performItemClick(2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("300", Tournament.fromJSON(detail.getStringExtra("tournament")).tournamentId);
    }

    @Test
    public void drawerTournamentListOpensTheDetail() {
        // Drawer entry 3 shows the tournament list inside the main screen's container fragment, so
        // the list is looked up in that fragment's view.
        NavDrawerMainActivity activity = TestSupport.openDrawerEntry(3);
        ListView list = activity.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.listview);
        waitUntil("the tournaments", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("100", Tournament.fromJSON(detail.getStringExtra("tournament")).tournamentId);
    }

    @Test
    public void detailLoadsThePageForItsStateThenTheTournamentWithFavorites() {
        // The tournament goes in as a JSON string extra, the same form that the list and the
        // scores screen send.
        Tournament during = Tournament.fromJSON("{\"tournamentId\":\"200\",\"name\":\"Harbour Open\",\"location\":\"Seaside, FL\","
                + "\"imageUrl\":\"https://media.tour.example/header.png\",\"currentState\":\"during\"}");
        Intent intent = new Intent().putExtra("tournament", Tournament.toJSON(during));
        TournamentDetailActivity activity = Robolectric.buildActivity(TournamentDetailActivity.class, intent).setup().get();
        assertEquals("Harbour Open", ((TextView) activity.findViewById(R.id.tournamentTitle_1)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tournament_is_live).getVisibility());
        LPGAWebView webView = activity.findViewById(R.id.webView);
        // The page file name follows the state, so a tournament in state during loads
        // tournament_during.html from lpga/www in the files directory.
        assertEquals("file://" + activity.getFilesDir() + "/lpga/www/tournament_during.html", shadowOf(webView).getLastLoadedUrl());

        ShadowWebView web = finishPage(activity.getWindow().getDecorView());
        waitUntil("the tournament", () -> web.getLastEvaluatedJavascript() != null);
        // The JSON encoder escapes forward slashes, so the course URL from the tournament response
        // is matched in its escaped form.
        assertTrue(web.getLastEvaluatedJavascript().contains("\"courseUrl\":\"https:\\/\\/media.tour.example\\/course.pdf\""));
        // The user's favorites travel in an extras object next to the tournament data.
        assertTrue(web.getLastEvaluatedJavascript().contains("\"extras\":{\"favorites\":"));

        // A refresh whose request fails stops its spinner.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_layout);
        // Only the next request for this tournament gets a 500, so the refresh fails while the
        // first load has already succeeded.
        TestSupport.answerNext("www.tour.example", "/-/app-api/v1/en/tournaments/200", 500, "{}");
        swipe.setRefreshing(true);
        activity.onRefresh();
        // As on the first load, the reloaded page has to report finished before the tournament
        // request is made.
        finishPage(activity.getWindow().getDecorView());
        // The spinner was switched on by hand above and must go off even though the request
        // failed.
        waitUntil("the failed refresh", () -> !swipe.isRefreshing());
    }
}
