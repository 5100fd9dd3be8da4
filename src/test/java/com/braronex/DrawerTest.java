/*
 * Robolectric tests for the navigation drawer of NavDrawerMainActivity. One test clicks each entry
 * in turn, checks which fragment fills the container, and then checks that back returns to the
 * previous entry. The other waits for the application state to load and show the live label on the
 * scores row.
 */
package com.braronex;

import static com.braronex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.braronex.common.WebViewFragment;
import com.braronex.media.MediaPagerFragment;
import com.braronex.players.PlayersPagerFragment;
import com.braronex.rankings.RankingsPagerFragment;
import com.braronex.scores.ScoresFragment;
import com.braronex.settings.SettingsFragment;
import com.braronex.social.TwitterFragment;
import com.braronex.stats.StatsPagerFragment;
import com.braronex.tournament.TournamentListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The drawer's ten entries open their screens; back returns to the previous entry. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Executes pending transactions first, because a drawer click only commits the fragment
     * change; without this the lookup would still return the old fragment.
     */
    private static Fragment shown(NavDrawerMainActivity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachEntryOpensItsScreenAndBackReturns() {
        NavDrawerMainActivity activity = Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.nav_drawer);
        assertTrue(shown(activity) instanceof ScoresFragment);
        // The list holds 11 rows, and the entries clicked below sit at positions 1 to 10.
        assertEquals(11, drawer.getCount());

        Class<?>[] expected = {ScoresFragment.class, MediaPagerFragment.class, TournamentListFragment.class,
                StatsPagerFragment.class, RankingsPagerFragment.class, PlayersPagerFragment.class, TwitterFragment.class,
                WebViewFragment.class, WebViewFragment.class, SettingsFragment.class};
        for (int position = 1; position <= 10; position++) {
            drawer.performItemClick(drawer.getChildAt(position), position, position);
            // expected is indexed from 0, so position 1 maps to ScoresFragment and position 10 to
            // SettingsFragment.
            assertEquals(expected[position - 1], shown(activity).getClass());
        }

        // Back undoes the last change, returning to entry 9, a WebViewFragment, and the drawer's
        // checked row follows it.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof WebViewFragment);
        assertEquals(9, drawer.getCheckedItemPosition());
    }

    @Test
    public void duringStateShowsTheLiveLabelOnScores() {
        NavDrawerMainActivity activity = Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.nav_drawer);
        // Row 1 is the scores entry. Its live label appears only after the application state has
        // loaded, so the test polls for it.
        View live = drawer.getChildAt(1).findViewById(R.id.nav_item_tournament_is_live);
        // The sample application state is a tournament "during" its play.
        waitUntil("the application state", () -> live.getVisibility() == View.VISIBLE);
    }
}
