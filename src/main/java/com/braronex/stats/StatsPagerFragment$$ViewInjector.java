/*
 * Binds StatsPagerFragment's view pager and tab strip to its fields by id, failing through
 * findRequiredView if either is absent. reset clears both so that the fragment keeps no view
 * references.
 */
package com.braronex.stats;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.braronex.R;

public class StatsPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.stats.StatsPagerFragment target, Object source) {
    target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.tabs = (PagerSlidingTabStrip) finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
  }

  public static void reset(com.braronex.stats.StatsPagerFragment target) {
    target.viewPager = null;
    target.tabs = null;
  }
}
