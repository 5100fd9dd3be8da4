/*
 * Looks up the players screen's list view and swipe-to-refresh layout by id in the source view and
 * assigns them to the fragment; a missing view fails with the field's name, and reset() drops both
 * references.
 */
package com.braronex.players;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.braronex.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PlayersFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayersFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (StickyListHeadersListView) view;
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(PlayersFragment target) {
    target.listView = null;
    target.swipeLayout = null;
  }
}
