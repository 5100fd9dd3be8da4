/*
 * Shows the players whose full names contain a search query, with a toolbar SearchView that
 * suggests names by prefix. The player list arrives as a JSON string in an intent extra, is parsed
 * once and cached, and the first query comes from the SearchManager.QUERY extra. Submitting text
 * or clicking a suggestion runs doSearch, which refilters the whole cached list into the list
 * adapter. Tapping a row opens that player's profile URL in a web view activity. The list's header
 * row takes position 0.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import butterknife.InjectView;

import com.braronex.LPGAApp;
import com.braronex.LPGAToolbarActivity;
import com.braronex.R;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchResultsActivity extends LPGAToolbarActivity implements AdapterView.OnItemClickListener{
	public static final String PLAYERS_INTENT = "players";

	@InjectView(R.id.listview) protected ListView listView;
	@InjectView(R.id.empty) protected TextView emptyView;

	/**
	 * Created lazily by getSearchView when the options menu is built; until then doSearch does
	 * nothing.
	 */
	protected SearchView searchView;
	protected PlayersListAdapter listAdapter;
	/**
	 * Parsed player cache, null until the first getIntentExtraPlayers call and then reused for
	 * every filter and suggestion pass.
	 */
	private ArrayList<Player> players;

	/**
	 * Returns early before the menu exists, because both searchView and the adapter are needed.
	 */
	protected void doSearch(String query) {
		if (searchView == null || listAdapter == null) {
			return;
		}

		searchView.clearFocus();
		invalidateOptionsMenu();

		// Reset the search view
		searchView.setQuery("", false);
		// The text is cleared first because setIconified(true) on a SearchView that still has text
		// clears the text instead of collapsing the view.
		searchView.setIconified(true);

		setToolbarTitle(query);

		// Each search starts from the full cached list, not from the current results, so a later
		// query can widen the results again.
		listAdapter.clear();
		listAdapter.notifyDataSetChanged();
		listAdapter.addAll(makeFilteredPlayers(getIntentExtraPlayers(), query));
		listAdapter.notifyDataSetChanged();

		// Show the query in the search view
		searchView.setQuery(query, false);
	}

	/**
	 * Case-insensitive substring match on the full name: "ann lee" matches "LEE" and "nn". An
	 * empty query matches every player.
	 */
	protected ArrayList<Player> makeFilteredPlayers(ArrayList<Player> players, String query) {
		ArrayList<Player> result = new ArrayList<>();

		for (Player player : players) {
			if (player.makeFullName().toLowerCase().contains(query.toLowerCase())) {
				result.add(player);
			}
		}

		return result;
	}

	/**
	 * A missing extra yields an empty list rather than null, so callers can always iterate. After
	 * the first call the same list instance is returned.
	 */
	protected ArrayList<Player> getIntentExtraPlayers() {
		if (players == null) {

			String playerJSON = getIntent().getStringExtra(PLAYERS_INTENT);

			if (playerJSON != null) {
				Player[] arr = Player.arrayFromJSON(playerJSON);
				players = new ArrayList<>(Arrays.asList(arr));
			} else {
				players = new ArrayList<>();
			}

		}

		return players;
	}

	/**
	 * Falls back to "", which makes the initial filter keep all players.
	 */
	protected String getIntentExtraSearchQuery() {
		String init = getIntent().getStringExtra(SearchManager.QUERY);

		if (init == null) {
			init = "";
		}

		return init;
	}

	/**
	 * Built once and reused, so the listeners and the suggestion adapter are set up a single time.
	 */
	protected SearchView getSearchView() {
		if (searchView == null) {
			searchView = new SearchView(this);
			searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

			final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
			searchView.setQueryHint(Html.fromHtml("<font color = #ffffff>Search Players</font>"));
			// Prefills the box with the query that opened the activity.
			searchView.setQuery(getIntentExtraSearchQuery(), false);

			// Set text color of search view
			EditText text = (EditText)searchView.findViewById(R.id.search_src_text);
			text.setTextColor(Color.WHITE);

			// Starts with no cursor and maps the "fullName" column to text1; onQueryTextChange
			// supplies the cursors.
			final SimpleCursorAdapter adapter = new SimpleCursorAdapter(
					this,
					R.layout.search_suggestions_list_item,
					null,
					new String[] {"fullName"},
					new int[] {android.R.id.text1},
					SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER
			);

			searchView.setSuggestionsAdapter(adapter);

			searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
				// Reads the name from the current suggestion cursor row at that position.
				protected String getSuggestion(int position) {
					Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
					int index = cursor.getColumnIndex("fullName");
					return cursor.getString(index);
				}

				@Override
				public boolean onSuggestionSelect(int i) {
					return true;
				}

				@Override
				public boolean onSuggestionClick(int position) {
					String query = getSuggestion(position);
					doSearch(query);
					return true;
				}
			});

			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					doSearch(query);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String query) {
					MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "fullName"});

					ArrayList<Player> players = getIntentExtraPlayers();

					for(int i = 0; i < players.size(); i++){
						Player player = players.get(i);
						if (player.makeFullName().toLowerCase().startsWith(query.toLowerCase())) {
							cursor.addRow(new Object[]{i, player.makeFullName()});
						}
					}

					adapter.changeCursor(cursor);

					return false;
				}

			});
		}


		return searchView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title shows the initial query, or is empty when no query was passed.
		setToolbarTitle(getIntentExtraSearchQuery());

		listAdapter = new PlayersListAdapter(this, makeFilteredPlayers(getIntentExtraPlayers(), getIntentExtraSearchQuery()));

		LayoutInflater inflater = LayoutInflater.from(this);
		View searchResultsHeader = inflater.inflate(R.layout.search_results_header, null, false);
		// The header becomes list position 0, which onItemClick skips.
		listView.addHeaderView(searchResultsHeader);
		listView.setEmptyView(emptyView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.search_results_activity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		// The SearchView is created here, at the first menu build.
		MenuItemCompat.setActionView(item, getSearchView());

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up navigation closes the activity; the item still goes on to super.
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// Positions include the header, so tapping the first player gives i = 1 and adapter item
		// 0.
		if (i > 0) {
			Player player = listAdapter.getItem(i - 1);
			LPGAApp.launchGenericWebViewActivity(this, "Player Profile", player.profileUrl);
		}
	}
}
