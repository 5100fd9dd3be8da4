/*
 * Shows tournament scores in a web view under a pull-to-refresh layout. When the view is created
 * and on each pull, it fetches /ApplicationState, parses the tournament, fills the title labels,
 * and then loads either the tournament's external URL or a local scores page picked by the
 * tournament's state. For a local page, the page-finished callback fetches the leaderboard and
 * passes it, with the user's favorites, to the page by calling main(...) in JavaScript. The
 * spinner is started before the first request and stopped when a page finishes or fails, when the
 * state is unknown, when no tournament parses, or when a request fails. The tournament field is
 * shared with the detail button.
 */
package com.braronex.scores;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGARESTClient;
import com.braronex.LPGAToolbarActivity;
import com.braronex.LPGAUser;
import com.braronex.LPGAWebView;
import com.braronex.NavDrawerMainActivity;
import com.braronex.R;
import com.braronex.tournament.Tournament;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own pull-to-refresh listener. The view fields are protected rather than
 * private because ScoresFragment$$ViewInjector, in the same package, assigns them directly.
 */
public final class ScoresFragment extends LPGAFragment implements SwipeRefreshLayout.OnRefreshListener {

    @InjectView (R.id.swipe_layout) protected SwipeRefreshLayout swipeLayout;
    @InjectView (R.id.webView) protected LPGAWebView webView;
    @InjectView (R.id.tournamentTitle_1) protected TextView tournamentNameTextView;
    @InjectView (R.id.tournamentTitle_2) protected TextView tournamentLocationTextView;
    @InjectView (R.id.tournament_is_live) protected TextView tournamentIsLiveTextView;

    /**
     * Latest tournament parsed from /ApplicationState; it stays null until a response yields one.
     */
    protected Tournament                tournament;

    //-----------------------------------
    // Helpers
    //-----------------------------------

    private void requestApplicationStateAndTournament() {
        // The response body must be a JSON object whose "result" holds "tournament" as a string,
        // which Tournament.fromJSON then parses on its own.
        LPGARESTClient.get("/ApplicationState", null,
                new LPGARESTClient.LPGARESTClientResponseHandler() {

            @Override
            public void onSuccess(String response) {
                JSONObject fullResponse = null;
                try {
                    fullResponse = new JSONObject(response);
                    final JSONObject result = fullResponse.getJSONObject("result");

                    // The response can arrive after the fragment is detached or hidden; returning
                    // here avoids touching its views. The body is parsed before this check, so a
                    // malformed body still reaches the catch below.
                    if (getActivity() == null || !isVisible()) {
                        return;
                    }

                    String tournamentResponseString = result.getString("tournament");
                    // fromJSON can give null, and then only the spinner is stopped, in the else
                    // branch.
                    tournament = Tournament.fromJSON(tournamentResponseString);
                    if (tournament != null) {

                        tournamentNameTextView.setText(tournament.name);
                        tournamentLocationTextView.setText(tournament.makePrettyLocation());

                        //If we have an external URL, then we'll go ahead and load that
                        if (tournament.type != null &&
                            tournament.type.length() != 0 &&
                            !"strokeplay".equals(tournament.type) &&
                            tournament.url != null &&
                            tournament.url.length() != 0) {

                            // The external URL is used only when the type is non-empty and not
                            // "strokeplay" and a url is set; an empty or "strokeplay" type goes to
                            // the local pages below, even if a url is present.
                            webView.loadUrl(tournament.url);
                            // This plain client stops the spinner on finish or error and never
                            // requests the leaderboard, because an external page has no main
                            // function to receive it.
                            webView.setWebViewClient(new WebViewClient() {

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    swipeLayout.setRefreshing(false);
                                    webView.setVisibility(View.VISIBLE);


                                }

                                @Override
                                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                    super.onReceivedError(view, errorCode, description, failingUrl);
                                    // A failed load only stops the spinner; no error message is
                                    // shown for it.
                                    swipeLayout.setRefreshing(false);
                                }
                            });

                        }

                        else {
                            //Handle based on tournamentState
                            tournamentIsLiveTextView.setVisibility(View.GONE);
                            switch (tournament.currentState) {
                                // Each state prefers a downloaded copy under filesDir/lpga/www and
                                // falls back to the copy bundled in assets. Any other state value
                                // loads no page here, so its spinner is stopped.
                                case "before":

                                    // The file checked and the URL loaded are built from the same
                                    // path, filesDir plus /lpga/www/scores_upcoming.html, so a
                                    // downloaded page, once present, wins over the asset copy.
                                    if(!new File(getActivity().getFilesDir() + "/lpga/www/scores_upcoming.html").exists()) {
                                        Log.d("RIPTIDEV", "File doesn't exist");
                                        webView.loadUrl("file:///android_asset/www/scores_upcoming.html");
                                    } else {
                                        webView.loadUrl("file://" + getActivity().getFilesDir() + "/lpga/www/scores_upcoming.html");
                                    }

                                    break;
                                case "during":
                                    // The live label was hidden just before the switch, so only
                                    // "during" shows it, and a refresh into another state hides it
                                    // again.
                                    tournamentIsLiveTextView.setVisibility(View.VISIBLE);
                                    //We need to add the tournament data to the webview that is shown.

                                    if(!new File(getActivity().getFilesDir() + "/lpga/www/scores_during.html").exists()) {
                                        Log.d("RIPTIDEV", "File doesn't exist");

                                        webView.loadUrl("file:///android_asset/www/scores_during.html");
                                    } else {
                                        webView.loadUrl("file://" + getActivity().getFilesDir() + "/lpga/www/scores_during.html");
                                    }

                                    break;
                                case "after":

                                    if(!new File(getActivity().getFilesDir() + "/lpga/www/scores_after.html").exists()) {
                                        Log.d("RIPTIDEV", "File doesn't exist");
                                        webView.loadUrl("file:///android_asset/www/scores_after.html");
                                    } else {
                                        webView.loadUrl("file://" + getActivity().getFilesDir() + "/lpga/www/scores_after.html");
                                    }
                                    break;
                                default:
                                    swipeLayout.setRefreshing(false);

                            }
                            // Set in every state, including the default one; its onPageFinished
                            // starts the leaderboard request, and that request's response stops
                            // the spinner.
                            webView.setWebViewClient(new LPGAWebView.LPGAWebViewClient() {

                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    super.onPageFinished(view, url);
                                    Log.d("RIPTIDEV", "Loading JavaScript");

                                    // Reads the tournament field when the page finishes, so it
                                    // uses whatever the latest response stored.
                                    requestWebViewData(tournament);
                                }
                            });
                        }

                        ((NavDrawerMainActivity)getActivity()).changeTournamentState(tournament.currentState);
                    } else {
                        // No tournament parsed, so the labels and page are left as they were.
                        swipeLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    swipeLayout.setRefreshing(false);
                    if (getActivity() != null) {
                        LPGAApp.showError(getActivity(), e.getLocalizedMessage());
                    }

                }
            }

            @Override
            public void onFailure(Throwable error) {

                // As in onSuccess, a detached or hidden fragment is left alone, and the spinner is
                // not stopped.
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                LPGAApp.showError(getActivity(), error.getLocalizedMessage());
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Fetches the leaderboard for one tournament; for example, id 42 gives
     * "/tournaments/42/leaderboard". The whole response, plus an "extras" entry built from the
     * user's favorites, becomes the argument to the page's main function.
     */
    private void requestWebViewData(Tournament tournament) {

        String urlString = String.format("/tournaments/%s/leaderboard", tournament.tournamentId);
        LPGARESTClient.get(urlString, null, new LPGARESTClient.LPGARESTClientResponseHandler() {

            @Override
            public void onSuccess(String response) {

                if (getActivity() == null || !isVisible()) {
                    return;
                }

                try {
                    JSONObject fullResponse = new JSONObject(response);

                    fullResponse.put("extras", LPGARESTClient.makeExtrasWithFavorites(LPGAUser.getInstance(getActivity().getApplicationContext())));
                    // JSONObject.toString yields a JSON literal, which is also a valid JavaScript
                    // object expression, so main receives it as an object; for example, {"a":1}
                    // becomes main({"a":1}). The null callback ignores any result main returns.
                    final String functionName = String.format("main(%s)", fullResponse.toString());
                    webView.evaluateJavascript(functionName, null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    LPGAApp.showError(getActivity(), e.getLocalizedMessage());
                }


                // Reached after success and after a parse error alike, so the spinner stops in
                // both cases.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Throwable error) {

                // Only visibility is checked here, unlike the success path, which also checks for
                // an activity.
                if (isVisible() == false) {
                    return;
                }

                swipeLayout.setRefreshing(false);
                LPGAApp.showError(getActivity(), error.getLocalizedMessage());
                swipeLayout.setRefreshing(false);
            }
        });

    }

    //-----------------------------------
    //  LPGAFragment
    //-----------------------------------

    @Override
    protected String getFragmentTitle() {
        // Also set as the toolbar title in onViewCreated.
        return "LPGA Now";
    }

    //-----------------------------------
    //  Fragment
    //-----------------------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((LPGAToolbarActivity)getActivity()).setToolbarTitle(getFragmentTitle());

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.colorAccent,
                R.color.colorPrimary,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        LPGAApp.forceSwipeLoaderToBeVisible(getActivity(), swipeLayout);

        // Started by hand only for the first load; on a pull, SwipeRefreshLayout shows the spinner
        // itself before onRefresh runs.
        swipeLayout.setRefreshing(true);
        requestApplicationStateAndTournament();

    }

    @OnClick(R.id.tournamentDetailBtn)
    protected void onTournamentDetailBtnSelected(LinearLayout layout) {
        // Passes the tournament field as it stands, which is null before the first response yields
        // a tournament.
        LPGAApp.launchTournamentDetailActivity(getActivity(), tournament);
    }

    @OnClick(R.id.tournamentListBtn)
    protected void onTournamentListBtnSelected(ImageButton button) {
        LPGAApp.launchTournamentListActivity(getActivity());
    }

    //-----------------------------------
    // SwipeRefreshLayout.OnRefreshListener
    //-----------------------------------

    @Override
    public void onRefresh() {
        // Clears the old scores while the state reloads. A plain client takes the blank page, so
        // its onPageFinished requests no leaderboard for the old page.
        webView.setWebViewClient(new LPGAWebView.LPGAWebViewClient());
        webView.loadUrl("about:blank");
        requestApplicationStateAndTournament();
    }

    @Override
    protected int getLayoutResource() {
        // This layout must hold every id the injector requires: swipe_layout, webView, the two
        // title views, tournament_is_live and both buttons.
        return R.layout.scores_fragment;
    }
}
