/*
 * Binds SearchResultsActivity's list view and empty-state text from the given source by resource
 * id, and reset nulls both fields so the activity stops holding those views; onCreate reads both
 * fields.
 */
package com.braronex.players;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braronex.R;

public class SearchResultsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.players.SearchResultsActivity target, Object source) {
    target.listView = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.emptyView = (TextView) finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
  }

  public static void reset(com.braronex.players.SearchResultsActivity target) {
    target.listView = null;
    target.emptyView = null;
  }
}
