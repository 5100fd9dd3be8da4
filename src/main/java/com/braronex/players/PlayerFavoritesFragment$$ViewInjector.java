/*
 * Looks up the favorites screen's list view and empty-state text by id in the source view and
 * assigns them to the fragment; a missing view fails with the field's name, and reset() clears
 * both references.
 */
package com.braronex.players;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braronex.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PlayerFavoritesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayerFavoritesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (StickyListHeadersListView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(PlayerFavoritesFragment target) {
    target.listView = null;
    target.emptyView = null;
  }
}
