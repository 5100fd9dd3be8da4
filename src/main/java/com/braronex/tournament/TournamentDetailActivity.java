/*
 * Shows one tournament passed as JSON in the "tournament" intent extra. The header image, name and
 * location go into native views, and the body is a local HTML page in the web view, chosen by the
 * tournament's current state. Each time a page finishes loading, the tournament is fetched again
 * through the REST client, a favourites "extras" key is added to the JSON, and the result is
 * handed to the page's main function. Pull-to-refresh reloads the page, which triggers that fetch
 * again.
 */
package com.braronex.tournament;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;
import butterknife.OnClick;

import com.braronex.LPGAApp;
import com.braronex.LPGARESTClient;
import com.braronex.LPGAToolbarActivity;
import com.braronex.LPGAUser;
import com.braronex.LPGAWebView;
import com.braronex.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class TournamentDetailActivity extends LPGAToolbarActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TOURNAMENT_INTENT = "tournament";
    @InjectView(R.id.header_image)
    protected ImageView headerImageView;
    @InjectView(R.id.tournamentTitle_1)
    protected TextView tournamentNameTextView;
    @InjectView(R.id.tournamentTitle_2)
    protected TextView tournamentLocationTextView;
    @InjectView(R.id.header)
    protected LinearLayout header;
    @InjectView(R.id.tournament_is_live)
    protected TextView tournamentIsLiveTextView;
    @InjectView(R.id.webView)
    protected LPGAWebView webView;
    @InjectView(R.id.swipe_layout)
    protected SwipeRefreshLayout swipeLayout;

    /**
     * Parses the extra on every call, so each use in this class decodes the JSON afresh and gets a
     * new object.
     */
    protected Tournament getIntentTournament() {
        return Tournament.fromJSON(getIntent().getStringExtra(TOURNAMENT_INTENT));
    }


    private void requestWebViewData(final String tournamentId)
    {
        // The loader shown here is removed in both the success and the failure callbacks.
        addLoader();

        LPGARESTClient.get(String.format("/tournaments/%s", tournamentId), null, new LPGARESTClient.LPGARESTClientResponseHandler() {
            @Override
            public void onSuccess(String response) {
                removeLoader();
                try {
                    JSONObject json = new JSONObject(response);

                    // The page receives the server's tournament data and the user's favourites in
                    // one object, under the added "extras" key.
                    json.put("extras", LPGARESTClient.makeExtrasWithFavorites(LPGAUser.getInstance(getApplicationContext())));

                    // Example: a response {"id":1} runs the script main({"id":1,"extras":...}).
                    // The JSON text is inlined as a JavaScript object literal, and the null
                    // callback discards any return value.
                    webView.evaluateJavascript(String.format("main(%s)", json.toString()), null);

                } catch (JSONException e) {
                    e.printStackTrace();
                    LPGAApp.showError(TournamentDetailActivity.this, e.getLocalizedMessage());
                }

                // Reached after both the success path and the JSON-error path, so the refresh
                // spinner stops either way.
                swipeLayout.setRefreshing(false);

            }

            @Override
            public void onFailure(Throwable error) {
                LPGAApp.showError(TournamentDetailActivity.this, error.getLocalizedMessage());
                removeLoader();
                swipeLayout.setRefreshing(false);
            }
        });
    }


    @OnClick(R.id.tournamentListBtn)
    protected void onTournamentListBtnSelected(ImageButton button) {
        LPGAApp.launchTournamentListActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        swipeLayout.setOnRefreshListener(this);

        ImageButton tournamentListButton = (ImageButton) findViewById(R.id.tournamentListBtn);
        // INVISIBLE hides the button but keeps its space in the layout; its injected click handler
        // stays bound.
        tournamentListButton.setVisibility(View.INVISIBLE);

        try {
            // An image path that Picasso rejects throws IllegalArgumentException; catching it
            // still lets the title and location be set below.
            Picasso.with(this).load(getIntentTournament().imageUrl).fit().into(headerImageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        this.tournamentNameTextView.setText(getIntentTournament().name);
        this.tournamentLocationTextView.setText(getIntentTournament().makePrettyLocation());

        Toolbar tb =(Toolbar) findViewById(R.id.toolbar);
        tb.setTitle("Tournament");

        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        // loadUrl only starts loading. The client set just below is in place before the page can
        // finish, because both run on the main thread.
        loadData();

        webView.setWebViewClient(new LPGAWebView.LPGAWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.d("APPDEV", "Loading JavaScript");

                // Runs on every finished page load, including reloads from onRefresh, so each load
                // fetches the data again.
                requestWebViewData(getIntentTournament().tournamentId);
            }
        });



    }
    private  void loadData(){
        // A state other than the three constants loads no page, so no fetch follows. A null
        // currentState makes the string switch throw NullPointerException.
        switch (getIntentTournament().currentState) {
            case Tournament.DURING_STATE:
                // Only the during state makes the live label visible; the other states leave its
                // visibility as the layout set it.
                tournamentIsLiveTextView.setVisibility(View.VISIBLE);
                webView.loadUrl("file://" + this.getApplicationContext().getFilesDir() + "/lpga/www/tournament_during.html");
                break;
            case Tournament.UPCOMING_STATE:
                webView.loadUrl("file://" + this.getApplicationContext().getFilesDir() + "/lpga/www/tournament_upcoming.html");
                break;
            case Tournament.AFTER_STATE:
                webView.loadUrl("file://" + this.getApplicationContext().getFilesDir() + "/lpga//www/tournament_after.html");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the screen and still passes the item on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.tournament_detail_activity;
    }

    @Override
    public void onRefresh() {
        // The reloaded page's onPageFinished starts the fetch, and that fetch's callbacks stop the
        // spinner.
        loadData();
    }

}
