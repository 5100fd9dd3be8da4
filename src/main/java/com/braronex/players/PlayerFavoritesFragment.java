/*
 * Shows the favorite players held by the shared LPGAUser instance in an alphabetized sticky-header
 * list with fast scroll and an empty-state text. Tapping a row opens that player's profile page in
 * a web view.
 */
package com.braronex.players;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.InjectView;

import com.braronex.LPGAApp;
import com.braronex.LPGAFragment;
import com.braronex.LPGAUser;
import com.braronex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PlayerFavoritesFragment extends LPGAFragment implements AdapterView.OnItemClickListener {

    @InjectView(R.id.listview)
    protected StickyListHeadersListView listView;

    @InjectView(R.id.empty)
    protected TextView emptyView;

    protected PlayerAlphabetizedListAdapter listAdapter;
    protected ArrayList<Player> favoritePlayers = new ArrayList<Player>();

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LPGAUser user = LPGAUser.getInstance(getActivity().getApplicationContext());
        // Keeps a reference to the user's own list, so favorites added or removed on the Players
        // tab appear here once a new adapter is built.
        this.favoritePlayers = user.favoritePlayers;

        // Sorts the stored favorites in place by case-sensitive last name; the adapter constructor
        // then sorts the same list again.
        Collections.sort(this.favoritePlayers, new Comparator<Player>() {
            @Override
            public int compare(Player lhs, Player rhs) {
                return lhs.lastname.compareTo(rhs.lastname);
            }
        });
        this.listAdapter = new PlayerAlphabetizedListAdapter(getActivity(), this.favoritePlayers);

        listView.setFastScrollEnabled(true);
        listView.setFastScrollAlwaysVisible(true);
        // The list shows this text whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        listView.setAdapter(this.listAdapter);
    }

    /**
     * The pager also calls this on tab selection, so favorites toggled on the Players tab get
     * redrawn here. A new adapter sorts them again and rebuilds the sections.
     */
    public void onResume() {
        super.onResume();
        // Skips the rebuild when no adapter exists yet, meaning onViewCreated has not run and
        // listView may not be bound.
        if (this.listAdapter != null) {
            this.listAdapter = new PlayerAlphabetizedListAdapter(getActivity(), this.favoritePlayers);
            listView.setAdapter(this.listAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows follow the adapter's sorted list, so the position maps straight to the tapped
        // player.
        Player player = this.listAdapter.getItem(position);
        LPGAApp.launchGenericWebViewActivity(getActivity(), "Player Profile", player.profileUrl);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.player_favorites_fragment;
    }

    @Override
    protected String getFragmentTitle() {
        return "Favorites";
    }
}
