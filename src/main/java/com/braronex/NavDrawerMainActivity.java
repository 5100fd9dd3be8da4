/*
 * Main screen: a navigation drawer list whose rows each swap a fragment into the container. The
 * base onCreate inflates the layout and injects drawerLayout and the list. This onCreate then adds
 * the drawer toggle, the header row and the adapter, and opens Scores. Each selection pushes a
 * back stack entry named after its list position, and back navigation reads that name to re-check
 * the matching row. A static field exposes the live instance. changeTournamentState can mark the
 * Scores row as live.
 */
package com.braronex;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.InjectView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braronex.common.FontsUtil;
import com.braronex.common.WebViewFragment;
import com.braronex.media.MediaPagerFragment;
import com.braronex.players.PlayersPagerFragment;
import com.braronex.rankings.RankingsPagerFragment;
import com.braronex.scores.ScoresFragment;
import com.braronex.settings.SettingsFragment;
import com.braronex.social.TwitterFragment;
import com.braronex.stats.StatsPagerFragment;
import com.braronex.tournament.TournamentListFragment;

public final class NavDrawerMainActivity extends LPGAToolbarActivity implements AdapterView.OnItemClickListener {

    /**
     * Filled through the view injector when the base onCreate calls ButterKnife.inject, before
     * this class's onCreate body runs.
     */
    @InjectView (R.id.drawer_layout)
    protected DrawerLayout drawerLayout;

    @InjectView (R.id.nav_drawer)
    protected ListView navDrawerListView;

    /**
     * Separate from the base class's private toolbar field, though both look up the same view id.
     */
    private Toolbar toolbar;
    private ActionBarDrawerToggle drawerToggle;
    private FontsUtil fonts;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Set at the end of onCreate and cleared in onDestroy only while it still points at this
     * instance.
     */
    public static NavDrawerMainActivity activity;

    /**
     * Ten entries. The header row shifts list positions by one: Scores, at index 0, is list
     * position 1, and Settings, at index 9, is list position 10. The cases in selectItem follow
     * that numbering.
     */
    public final MenuItemModel[] MENU_ITEMS = {
            new MenuItemModel("Scores", R.drawable.ic_scores),
            new MenuItemModel("News & Video", R.drawable.ic_news),
            new MenuItemModel("Tournaments", R.drawable.ic_calendar),
            new MenuItemModel("Stats", R.drawable.ic_stats),
            new MenuItemModel("Rankings", R.drawable.ic_rankings),
            new MenuItemModel("Players & Favorites", R.drawable.ic_star),
            new MenuItemModel("Social", R.drawable.ic_twitter),
            new MenuItemModel("Epson Tour", R.drawable.epsontour),
            new MenuItemModel("Pga tour", R.drawable.pgatour),
            new MenuItemModel("Settings", R.drawable.ic_preferences),

    };
    protected NavDrawerListAdapter navDrawerAdapter;

        /**
         * Only "during" acts, by showing the live label in the visible child at index 1. That
         * child is the Scores row while the header is on screen, because getChildAt counts only
         * the rows currently shown.
         */
        public void changeTournamentState(String state) {
            switch (state) {
                case "during":
                    TextView liveTxt = (TextView) (navDrawerListView.getChildAt(1).findViewById(R.id.nav_item_tournament_is_live));
                    if (liveTxt != null) {
                        liveTxt.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            // Stored for any value, whether or not the label changed.
            this.state = state;
        }

        public FirebaseAnalytics getFirebaseAnalytics() {
            return firebaseAnalytics;
        }


    protected String state;

    @Override
    protected int getLayoutResource() {
        return R.layout.nav_drawer_main_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Both callbacks only defer to the default toggle behaviour, which keeps the drawer
        // indicator in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        navDrawerAdapter = new NavDrawerListAdapter(this, MENU_ITEMS);
        drawerLayout.addDrawerListener(drawerToggle);
        navDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Added before setAdapter, so the header takes list position 0 and the menu rows start at
        // 1.
        View header = LayoutInflater.from(this).inflate(R.layout.nav_drawer_header, null);
        navDrawerListView.addHeaderView(header);
        navDrawerListView.setAdapter(navDrawerAdapter);
        navDrawerListView.setOnItemClickListener(this);
        // Opens Scores and pushes entry "1"; the next line highlights the same row.
        selectItem(1);
        navDrawerListView.setItemChecked(1, true);
        // The adapter's getView reads this field to style each row title.
        fonts = new FontsUtil(this);
        activity = this;

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    protected void onDestroy() {
        // The static reference goes with the screen, so it keeps no destroyed activity.
        if (activity == this) {
            // A newer instance may already have replaced the reference; it is left alone in that
            // case.
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its indicator after the configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }


    @Override
    public void onBackPressed() {
        Log.d("APPDEV", "navdrawer.onbackpressed");

        // Example: with entries "1", "4", "6", back pops "6", the new top is "4", and the Stats
        // row gets checked. With one entry or none, the default back handling runs instead.
        if (getFragmentManager().getBackStackEntryCount()>1) {
            getFragmentManager().popBackStackImmediate();
            // Counted after the pop, so the index points at the entry that is now on top.
            int index = getFragmentManager().getBackStackEntryCount() - 1;
            FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(index);
            String tag = backEntry.getName();

            // Back stack entries are named after the drawer position that opened them
            navDrawerListView.setItemChecked(Integer.parseInt(tag), true);

        } else {
            Log.d("APPDEV", "navdrawer.onbackpressed else");
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the drawer indicator with the drawer's restored open or closed state.
        drawerToggle.syncState();
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home tap while it shows the drawer indicator; otherwise the home
        // case below opens the drawer itself.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reuses convertView when given one, inflating a row only when there is nothing to recycle.
     */
    protected class NavDrawerListAdapter extends ArrayAdapter<MenuItemModel> {

        public NavDrawerListAdapter(Context context, MenuItemModel[] objects) {
            super(context, R.layout.nav_drawer_list_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.nav_drawer_list_item, parent, false);
            }
            MenuItemModel model = getItem(position);
            ((ImageView) convertView.findViewById(R.id.nav_item_icon)).setImageResource(model.icon);

            // This position has no header offset, so 8 is the "Pga tour" entry. Its icon keeps its
            // own colours, while every other icon is tinted white.
            if (position!=8) {
                ((ImageView) convertView.findViewById(R.id.nav_item_icon)).setColorFilter(Color.WHITE);
            }

            TextView navItemTitle = ((TextView) convertView.findViewById(R.id.nav_item_title));
            fonts.setTypeface(navItemTitle, FontsUtil.titillium_regular);
            navItemTitle.setText(model.title);
            return convertView;
        }
    }

    /**
     * Each case replaces the container content and pushes a back stack entry named after the
     * position, so picking the same item again pushes another entry. Position 0, the header row,
     * also opens Scores. Positions without a case add nothing, but the drawer still closes.
     */
    protected void selectItem(int position) {
        android.app.Fragment f = null;
        switch (position) {
            case 0:
            case 1:
                f = new ScoresFragment();
                // The commit is scheduled rather than run at once, and the analytics call right
                // after it receives this activity as its argument.
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((ScoresFragment) f).sendAnalytics(this);
                break;
            case 2:
                f = new MediaPagerFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((MediaPagerFragment) f).sendAnalytics(this);
                break;

            case 3:
                f = new TournamentListFragment();
                // Only this case sets the toolbar title directly.
                toolbar.setTitle("Tournament");
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((TournamentListFragment) f).sendAnalytics(this);
                break;


            case 4:
                f = new StatsPagerFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((StatsPagerFragment) f).sendAnalytics(this);
                break;

            case 5:
                f = new RankingsPagerFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((RankingsPagerFragment) f).sendAnalytics(this);
                break;
            case 6:
                f = new PlayersPagerFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((PlayersPagerFragment) f).sendAnalytics(this);
                break;

            case 7:
                f = new TwitterFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((TwitterFragment) f).sendAnalytics(this);
                break;

            case 8:
                String epsonTourUrl = "https://www.epsontour.com/leaderboard";
                // The web pages get their URL and a display title through newInstance instead of a
                // dedicated fragment class.
                f = WebViewFragment.newInstance(epsonTourUrl,"Epson Tour");
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((WebViewFragment) f).sendAnalytics(this);
                break;

                case 9:
                String pgatourUrl = "https://www.pgatour.com";
                f = WebViewFragment.newInstance(pgatourUrl,"PGA tour");
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((WebViewFragment) f).sendAnalytics(this);
                break;

            case 10:
                f = new SettingsFragment();
                getFragmentManager().beginTransaction().replace(R.id.container, f)
                        .addToBackStack(Integer.toString(position)).commit();
                ((SettingsFragment) f).sendAnalytics(this);
                break;

        }
        // Runs for every position, including ones that matched no case.
        drawerLayout.closeDrawer(navDrawerListView);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The click position includes the header row, which matches selectItem's numbering.
        selectItem(position);
    }


    /**
     * Plain holder for a row's label and icon resource id, read by the adapter.
     */
    public static class MenuItemModel {

        public String title;
        public int icon;

        public MenuItemModel(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }
    }

}
