/*
 * Fills and clears the two views that NavDrawerMainActivity needs. findRequiredView fails with the
 * given field description when a view id is missing from the layout.
 */
package com.braronex;

import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

public class NavDrawerMainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NavDrawerMainActivity target, Object source) {
    target.drawerLayout = (DrawerLayout) finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.navDrawerListView = (ListView) finder.findRequiredView(source, R.id.nav_drawer, "field 'navDrawerListView'");
  }

  /**
   * Nulls both fields, so the activity keeps no references to those views.
   */
  public static void reset(NavDrawerMainActivity target) {
    target.drawerLayout = null;
    target.navDrawerListView = null;
  }
}
