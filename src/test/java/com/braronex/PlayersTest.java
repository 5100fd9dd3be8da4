/*
 * Robolectric tests for the players list, its search, the search results screen and the favorites
 * tab. The list tests read the player feed shown in pager page 0, while the adapter, favorites and
 * results tests use the four-player PLAYERS JSON. Favorites live in a stored user that is reset
 * before each test, so starring in one test does not leak into the next. Search is driven through
 * the toolbar's SearchView, using reflection for suggestion clicks.
 */
package com.braronex;

import static com.braronex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.braronex.players.Player;
import com.braronex.players.PlayerAlphabetizedListAdapter;
import com.braronex.players.PlayerFavoritesFragment;
import com.braronex.players.PlayersFragment;
import com.braronex.players.SearchResultsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Players, search results, favorites. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    /**
     * Four players whose last names sort as Adams, Baker, Beck and Diaz, giving sections A, B and
     * D.
     */
    private static final String PLAYERS = "[{\"firstname\":\"Ana\",\"lastname\":\"Beck\",\"playerId\":\"1\",\"profileUrl\":\"https://www.tour.example/players/1\"},"
            + "{\"firstname\":\"Cleo\",\"lastname\":\"Diaz\",\"playerId\":\"2\",\"profileUrl\":\"https://www.tour.example/players/2\"},"
            + "{\"firstname\":\"Bea\",\"lastname\":\"Adams\",\"playerId\":\"3\",\"profileUrl\":\"https://www.tour.example/players/3\"},"
            + "{\"firstname\":\"Dora\",\"lastname\":\"Baker\",\"playerId\":\"4\",\"profileUrl\":\"https://www.tour.example/players/4\"}]";

    @Before
    public void freshUser() {
        // Runs before each test, so favorites always start empty.
        TestSupport.forgetUser();
    }

    private static NavDrawerMainActivity openPlayers() {
        return TestSupport.openDrawerEntry(6);
    }

    @Test
    public void playersAreAlphabetizedStarredSavedAndSearched() throws Exception {
        NavDrawerMainActivity activity = openPlayers();
        StickyListHeadersListView list = TestSupport.page(activity, PlayersFragment.class).getView().findViewById(R.id.listview);
        // The feed yields five players: Adams, Baker, Beck, Chen and Diaz.
        waitUntil("the players", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        PlayerAlphabetizedListAdapter adapter = (PlayerAlphabetizedListAdapter) list.getAdapter();
        assertEquals("Adams", adapter.getItem(0).lastname);
        assertEquals("Chen", adapter.getItem(3).lastname);
        assertEquals(Arrays.asList('A', 'B', 'C', 'D'), Arrays.asList(adapter.getSections()));
        // Row 2 is Beck, so its header reads B.
        assertEquals("B", ((TextView) adapter.getHeaderView(2, null, list).findViewById(R.id.text1)).getText().toString());

        View row = adapter.getView(1, null, list.getWrappedList());
        // Starring row 1 adds Baker and stores it in the local user right away.
        row.findViewById(R.id.player_list_item_favorite_btn).performClick();
        assertEquals("Baker", LPGAUser.getLocal(activity).favoritePlayers.get(0).lastname);

        // Row 2 is Beck, id 1, whose profile URL is opened.
        shadowOf(list.getWrappedList()).performItemClick(2);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.tour.example/players/1", profile.getStringExtra(GenericWebViewWithSharingActivity.WEBVIEW_URL_INTENT));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Typing without submitting only fills suggestions. Picking the single suggestion then
        // starts a search for the full name.
        search.setQuery("d", false);
        assertEquals(1, search.getSuggestionsAdapter().getCount());
        search.getSuggestionsAdapter().getCursor().moveToFirst();
        pickSuggestion(search, 0);
        assertEquals("Dora Baker", shadowOf(activity).getNextStartedActivity().getStringExtra(SearchManager.QUERY));
        // Submitting opens the results screen with the query and all five players as JSON, so the
        // results are filtered from that list.
        search.setQuery("an", true);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("an", results.getStringExtra(SearchManager.QUERY));
        assertEquals(5, Player.arrayFromJSON(results.getStringExtra(SearchResultsActivity.PLAYERS_INTENT)).length);
    }

    /** A tap on a suggestion row, as SearchView's suggestion list hands it on. */
    static void pickSuggestion(SearchView search, int position) throws Exception {
        // Reads the private listener field by name, because SearchView offers no public way to
        // click a suggestion. Renaming the field in appcompat breaks this helper.
        Field listener = SearchView.class.getDeclaredField("mOnSuggestionListener");
        listener.setAccessible(true);
        ((SearchView.OnSuggestionListener) listener.get(search)).onSuggestionClick(position);
    }

    @Test
    public void sectionsAreFoundAndClamped() {
        ArrayList<Player> players = new ArrayList<>(Arrays.asList(Player.arrayFromJSON(PLAYERS)));
        PlayerAlphabetizedListAdapter adapter = new PlayerAlphabetizedListAdapter(RuntimeEnvironment.getApplication(), players);
        // Adams, Baker, Beck, Diaz: sections A at 0, B at 1, D at 3.
        assertEquals(0, adapter.getSectionForPosition(0));
        // Position 2 is Beck, in section 1 (B), and position 3 is Diaz, in section 2 (D).
        assertEquals(1, adapter.getSectionForPosition(2));
        assertEquals(2, adapter.getSectionForPosition(3));
        assertEquals(1, adapter.getPositionForSection(1));
        // Section indices out of range are clamped: 9 gives the last section's first position, 3,
        // and -1 gives 0. An empty list gives 0 for any section.
        assertEquals(3, adapter.getPositionForSection(9));
        assertEquals(0, adapter.getPositionForSection(-1));
        assertEquals(0, new PlayerAlphabetizedListAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>()).getPositionForSection(2));
    }

    @Test
    public void favoritesAreAddedAndRemovedByPlayerId() {
        LPGAUser user = LPGAUser.getInstance(RuntimeEnvironment.getApplication());
        Player[] players = Player.arrayFromJSON(PLAYERS);
        user.addFavorite(players[0]);
        user.addFavorite(players[1]);
        // This player carries only a playerId, so removal must match on the id alone, not on the
        // whole player.
        Player sameId = Player.fromJSON("{\"playerId\":\"1\"}");
        user.removeFavorite(sameId);
        assertEquals(1, user.favoritePlayers.size());
        assertEquals("2", user.favoritePlayers.get(0).playerId);
        // Saving and then reading back must keep the remaining favorite, Diaz.
        LPGAUser.saveInstance(RuntimeEnvironment.getApplication());
        assertEquals("Diaz", LPGAUser.getLocal(RuntimeEnvironment.getApplication()).favoritePlayers.get(0).lastname);
    }

    @Test
    public void searchResultsFilterByFullNameAndSearchAgain() {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "BE")
                .putExtra(SearchResultsActivity.PLAYERS_INTENT, PLAYERS);
        SearchResultsActivity activity = Robolectric.buildActivity(SearchResultsActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The header is row 0; Ana Beck and Bea Adams contain "be".
        assertEquals(3, list.getCount());
        assertEquals("BE", activity.getToolbarTitle().toString());
        shadowOf(list).performItemClick(0);
        // Clicking the header row starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(list).performItemClick(1);
        assertEquals("https://www.tour.example/players/1", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(GenericWebViewWithSharingActivity.WEBVIEW_URL_INTENT));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("zz", true);
        // With no match only the header remains, and the empty view is shown. "diaz" then finds
        // Cleo Diaz alone.
        assertEquals(1, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        search.setQuery("diaz", true);
        assertEquals(2, list.getCount());
    }

    @Test
    public void restoredPagesAreTheOnesThatTheTabsRedraw() {
        NavDrawerMainActivity activity = TestSupport.recreatedAfter(6);
        StickyListHeadersListView list = TestSupport.page(activity, PlayersFragment.class).getView().findViewById(R.id.listview);
        waitUntil("the players", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        // After recreation, starring row 4 (Diaz) must reach the favorites page that the tabs now
        // show, which then has only section D.
        list.getAdapter().getView(4, null, list.getWrappedList()).findViewById(R.id.player_list_item_favorite_btn).performClick();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        StickyListHeadersListView favoriteList = TestSupport.page(activity, PlayerFavoritesFragment.class).getView().findViewById(R.id.listview);
        assertEquals(Arrays.asList('D'), Arrays.asList(((PlayerAlphabetizedListAdapter) favoriteList.getAdapter()).getSections()));
    }

    @Test
    public void favoritesTabShowsTheStarredPlayersWhenSelected() {
        NavDrawerMainActivity activity = openPlayers();
        Fragment favorites = TestSupport.page(activity, PlayerFavoritesFragment.class);
        StickyListHeadersListView favoriteList = favorites.getView().findViewById(R.id.listview);
        // With no favorites yet, the favorites page shows its empty view.
        assertEquals(View.VISIBLE, favorites.getView().findViewById(R.id.empty).getVisibility());

        StickyListHeadersListView list = TestSupport.page(activity, PlayersFragment.class).getView().findViewById(R.id.listview);
        waitUntil("the players", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        list.getAdapter().getView(4, null, list.getWrappedList()).findViewById(R.id.player_list_item_favorite_btn).performClick();
        list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.player_list_item_favorite_btn).performClick();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Starred Diaz, then Adams: sorted again, with a section each.
        assertEquals(2, favoriteList.getAdapter().getCount());
        assertEquals("Adams", ((Player) favoriteList.getAdapter().getItem(0)).lastname);
        assertEquals(Arrays.asList('A', 'D'), Arrays.asList(((PlayerAlphabetizedListAdapter) favoriteList.getAdapter()).getSections()));
        assertEquals(View.GONE, favorites.getView().findViewById(R.id.empty).getVisibility());
        // Row 1 is Diaz, id 2, whose profile URL is opened.
        shadowOf(favoriteList.getWrappedList()).performItemClick(1);
        assertEquals("https://www.tour.example/players/2", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(GenericWebViewWithSharingActivity.WEBVIEW_URL_INTENT));
    }
}
