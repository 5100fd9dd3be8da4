/*
 * Binds TournamentListActivity's listView field to the view with id listview in the given source,
 * failing with the field label if it is absent; reset clears the field back to null.
 */
package com.braronex.tournament;

import android.widget.ListView;

import butterknife.ButterKnife;

import com.braronex.R;

// Generated code from Butter Knife. Do not modify!
public class TournamentListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TournamentListActivity target, Object source) {
    target.listView = (ListView) finder.findRequiredView(source, R.id.listview, "field 'listView'");
  }

  public static void reset(TournamentListActivity target) {
    target.listView = null;
  }
}
