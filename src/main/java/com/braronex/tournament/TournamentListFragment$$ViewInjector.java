/*
 * Binds the fragment's listView field to the view with id listview, failing through
 * findRequiredView when no such view exists, and clears the field again in reset.
 */
package com.braronex.tournament;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.braronex.R;

public class TournamentListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.tournament.TournamentListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (ListView) view;
  }

  public static void reset(com.braronex.tournament.TournamentListFragment target) {
    target.listView = null;
  }
}
