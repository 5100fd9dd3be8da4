/*
 * Lists tournaments fetched from the REST client's "/tournaments" path. onCreate sets the toolbar
 * titles, wraps an initially empty tournament adapter in a swing-in animation adapter on the list
 * view, and starts the request. On success the adapter is emptied and refilled from the response's
 * "result" value. Tapping a row opens that tournament's detail screen.
 */
package com.braronex.tournament;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.InjectView;

import com.braronex.LPGAApp;
import com.braronex.LPGARESTClient;
import com.braronex.LPGAToolbarActivity;
import com.braronex.R;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TournamentListActivity extends LPGAToolbarActivity implements AdapterView.OnItemClickListener {
    private TournamentListAdapter listAdapter;
    @InjectView(R.id.listview)
    protected ListView listView;

    /**
     * Requests the data and sets the data into the {@link android.widget.ListView} from a
     * JSON string representation of {@link Tournament}
     */
    public void requestListData() {
        addLoader();
        LPGARESTClient.get("/tournaments", null, new LPGARESTClient.LPGARESTClientResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // Cleared before parsing, so a response that fails to parse leaves the list empty
                // rather than showing the old rows.
                listAdapter.clear();
                listView.invalidateViews();
                try {
                    JSONObject json = new JSONObject(response);
                    // The "result" value is taken as JSON text and parsed by
                    // Tournament.arrayFromJSON, which also applies each tournament's timezone
                    // offset to its times.
                    String tournamentResp = json.getString("result");
                    listAdapter.addAll(Tournament.arrayFromJSON(tournamentResp));
                } catch (JSONException e) {
                    e.printStackTrace();
                    LPGAApp.showError(TournamentListActivity.this, e.getLocalizedMessage());
                }
                // Runs after both the parsed path and the JSON-error path, so the loader always
                // goes away on success.
                removeLoader();
            }

            @Override
            public void onFailure(Throwable error) {
                LPGAApp.showError(TournamentListActivity.this, error.getLocalizedMessage());
                removeLoader();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pattern gives the full weekday name, the abbreviated month and a two-digit day of
        // the month.
        String currentDateString = DateFormat.format("EEEE, MMM dd", new Date()).toString();


        setToolbarTitle(currentDateString);

        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setTitle("Tournaments");

        // Starts empty; rows appear only when requestListData succeeds.
        listAdapter = new TournamentListAdapter(this, new ArrayList<Tournament>());
        AnimationAdapter animAdapter = new SwingLeftInAnimationAdapter(listAdapter);
        // The animation adapter is given the list view before it is installed as that list's
        // adapter, so it can animate the rows as they appear.
        animAdapter.setAbsListView(listView);
        listView.setAdapter(animAdapter);
        listView.setOnItemClickListener(this);

        requestListData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Passes the tapped row's Tournament, looked up by position in the inner adapter, to the
        // detail launcher.
        LPGAApp.launchTournamentDetailActivity(this, listAdapter.getItem(position));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.tournament_list_activity;
    }
}
