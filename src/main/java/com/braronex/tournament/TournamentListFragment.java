/*
 * Shows the tournament list. Once the view exists, it builds an empty adapter, wraps it in a
 * swing-in animation adapter, attaches it to the injected list view and fetches /tournaments from
 * the REST client. The response replaces the adapter's contents, and a loader is shown while the
 * request runs. Tapping a row opens the detail screen for that tournament.
 */
package com.braronex.tournament;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.InjectView;

import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGARESTClient;
import com.braronex.R;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingLeftInAnimationAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TournamentListFragment extends LPGAFragment
        implements AdapterView.OnItemClickListener {
    /**
     * Created in onViewCreated and shared by the response handler, the click handler and onResume.
     */
    private TournamentListAdapter listAdapter;

    @InjectView(R.id.listview)
    protected ListView listView;


    public void requestListData() {
        // addLoader runs before the request and both callbacks call removeLoader, so the loader is
        // hidden whether the call succeeds or fails.
        addLoader();
        LPGARESTClient.get("/tournaments", null, new LPGARESTClient.LPGARESTClientResponseHandler() {
            @Override
            public void onSuccess(String responseData) {
                // Old rows are cleared before parsing, so a parse failure leaves the list empty
                // rather than stale.
                listAdapter.clear();
                listView.invalidateViews();

                try {
                    JSONObject resultJSON = new JSONObject(responseData);
                    // getString yields the result value as text, which Tournament.arrayFromJSON
                    // then parses into tournaments.
                    String resultString = resultJSON.getString("result");
                    List<Tournament> tourneyList = Arrays.asList(Tournament.arrayFromJSON(resultString));
                    listAdapter.addAll(tourneyList);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    LPGAApp.showError(getActivity(), exception.getLocalizedMessage());
                }
                // remove loader view
                removeLoader();
            }

            @Override
            public void onFailure(Throwable error) {
                LPGAApp.showError(getActivity(), error.getLocalizedMessage());
                // remove loader view
                removeLoader();
            }


        });
    }


    @Override
    protected int getLayoutResource() {
        return R.layout.tournament_list_fragment;
    }

    @Override
    protected String getFragmentTitle() {
        Log.d("Test", "getFragmentTitle called");
        return "Tournaments";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listAdapter = new TournamentListAdapter(getActivity(), new ArrayList<Tournament>());
        AnimationAdapter swingLeftInAnimationAdapter = new SwingLeftInAnimationAdapter(listAdapter);
        // The animation adapter is given the list view it animates before it becomes that view's
        // adapter.
        swingLeftInAnimationAdapter.setAbsListView(listView);
        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);
        listView.setAdapter(swingLeftInAnimationAdapter);
        listView.setOnItemClickListener(this);
        // Runs last, after listAdapter exists, because onSuccess writes into it.
        requestListData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Tournament tournament = listAdapter.getItem(position);
        LPGAApp.launchTournamentDetailActivity(getActivity(), tournament);
    }

    @Override
    public void onResume() {
        super.onResume();
        // listAdapter is created only in onViewCreated; notifying redraws the rows so recycled
        // views are bound again.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }
}
