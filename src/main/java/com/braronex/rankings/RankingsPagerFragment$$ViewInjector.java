/*
 * Binds RankingsPagerFragment's view pager and tab strip from the source by id, and reset nulls
 * both; both are required, so a layout missing either id fails on inject.
 */
package com.braronex.rankings;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.braronex.R;

public class RankingsPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.rankings.RankingsPagerFragment target, Object source) {
    target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.tabs = (PagerSlidingTabStrip) finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
  }

  public static void reset(com.braronex.rankings.RankingsPagerFragment target) {
    target.viewPager = null;
    target.tabs = null;
  }
}
