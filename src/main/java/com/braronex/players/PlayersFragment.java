/*
 * Loads the full player list from the REST path "/players" into an alphabetized sticky-header list
 * with pull-to-refresh, and offers a toolbar search over the loaded players. loadPlayersAsync
 * refills the shared players list in place and builds a new adapter, which sorts that same list.
 * Search suggestions and submitted searches read this list, so they see whatever the last
 * successful load left. The search view is built on the first menu creation and reused after that,
 * and tapping a row opens the player's profile in a web view.
 */
package com.braronex.players;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.InjectView;

import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGARESTClient;
import com.braronex.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PlayersFragment extends LPGAFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    @InjectView(R.id.listview)
    protected StickyListHeadersListView listView;

    @InjectView(R.id.swipe_layout)
    protected SwipeRefreshLayout swipeLayout;

    protected PlayerAlphabetizedListAdapter listAdapter;
    protected ArrayList<Player> players = new ArrayList<Player>();
    private SearchView searchView;

    protected void loadPlayersAsync() {
        addLoader();
        LPGARESTClient.get("/players", null, new LPGARESTClient.LPGARESTClientResponseHandler() {
            @Override
            public void onSuccess(String response) {

                // A response that arrives after the fragment has lost its activity, or while it is
                // not visible, is dropped without touching the views.
                if (getActivity() == null || !isVisible()) {
                    return;
                }

                try {
                    // The reply is a JSON object whose "result" value, read as text, is parsed by
                    // Gson into an array of players.
                    JSONObject jsonResponse = new JSONObject(response);
                    // Refills the list in place; the new adapter then sorts it by last name, so
                    // row positions and search suggestion ids both follow that sorted order.
                    PlayersFragment.this.players.clear();
                    PlayersFragment.this.players.addAll(Arrays.asList(Player.arrayFromJSON(jsonResponse.getString("result"))));
                    listAdapter = new PlayerAlphabetizedListAdapter(getActivity(), players);

                    listView.setAdapter(listAdapter);
                    swipeLayout.setRefreshing(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LPGAApp.showError(getActivity(), e.getLocalizedMessage());
                    swipeLayout.setRefreshing(false);
                }
                removeLoader();
            }

            @Override
            public void onFailure(final Throwable error) {
                LPGAApp.showError(getActivity(), error.getLocalizedMessage());
                removeLoader();
                swipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the action-bar search view on the first call and returns the same instance
     * afterwards, so its listeners and suggestion adapter are set up once.
     */
    protected SearchView getSearchView() {
        if (this.searchView == null) {
            this.searchView = new SearchView(getActivity());
            this.searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

            SearchManager searchManager =
                    (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

            // The searchable configuration comes from the host activity's component.
            this.searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // The hint and the typed text are both forced to white.
            this.searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Players</font>"));
            final EditText textView = (EditText) this.searchView.findViewById(R.id.search_src_text);
            textView.setTextColor(Color.WHITE);

            // The adapter starts with no cursor; each query change swaps in a new cursor whose
            // "fullName" column fills text1.
            final SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
                    R.layout.search_suggestions_list_item,
                    null,
                    new String[]{"fullName"},
                    new int[]{android.R.id.text1}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
            this.searchView.setSuggestionsAdapter(adapter);

            this.searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                protected String getSuggestion(int position) {
                    // The suggestion adapter's item at a position is the cursor moved to that row.
                    Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
                    return cursor.getString(cursor.getColumnIndex("fullName"));
                }

                @Override
                public boolean onSuggestionSelect(int position) {
                    // Returning true keeps the SearchView from rewriting the query when a
                    // suggestion is highlighted.
                    return true;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    // A clicked suggestion is searched by its full name against the loaded
                    // players. The view is then emptied, collapsed and unfocused, and the menu is
                    // rebuilt so the search action returns to its icon.
                    LPGAApp.launchSearchResultsActivity(getActivity(), getSuggestion(position), players);
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                    searchView.clearFocus();
                    getActivity().invalidateOptionsMenu();
                    return true;
                }
            });

            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Same handoff as a suggestion click, but with the raw typed text.
                    LPGAApp.launchSearchResultsActivity(getActivity(), query, players);
                    searchView.setQuery("", false);
                    searchView.setIconified(true);
                    searchView.clearFocus();
                    getActivity().invalidateOptionsMenu();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String lookup) {
                    // Rebuilds suggestions on every keystroke by matching the typed text
                    // case-insensitively against the start of each full name. Typing "an" lists
                    // "Anna Lee" but not "Joanne Ang", and an empty query matches every player.
                    // Each row id is the player's index in the list.
                    MatrixCursor cursor = new MatrixCursor(new String[]{ BaseColumns._ID, "fullName"});
                    for (int i=0; i < players.size(); i++) {
                        Player player = players.get(i);
                        if (player.makeFullName().toLowerCase().startsWith(lookup.toLowerCase())) {
                            cursor.addRow(new Object[] {i, player.makeFullName()});
                        }
                    }
                    // changeCursor closes the previous cursor; returning false leaves the
                    // SearchView's default handling in place.
                    adapter.changeCursor(cursor);
                    return false;
                }
            });
        }
        return this.searchView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeLayout.setOnRefreshListener(this);
        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);
        listView.setOnItemClickListener(this);
        // Empties any players kept from an earlier view of this fragment before the fresh load.
        players.clear();
        loadPlayersAsync();
    }

    public void onResume() {
        super.onResume();
        // Redraws the rows so favorite stars reflect changes made on the Favorites tab, since
        // getView re-reads the user's favorites on every bind.
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // Puts the one shared search view into the menu item each time the menu is built.
        MenuItemCompat.setActionView(searchItem, getSearchView());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions map directly onto the adapter's sorted list.
        Player player = this.listAdapter.getItem(position);
        LPGAApp.launchGenericWebViewActivity(getActivity(), "Player Profile", player.profileUrl);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.players_fragment;
    }

    @Override
    protected String getFragmentTitle() {
        return "Players";
    }

    @Override
    public void onRefresh() {
        loadPlayersAsync();
    }
}
