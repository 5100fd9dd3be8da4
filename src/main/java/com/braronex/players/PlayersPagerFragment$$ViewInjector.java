/*
 * Looks up the pager fragment's view pager and tab strip by id and assigns them, failing with the
 * field's name if either is absent; reset() clears both.
 */
package com.braronex.players;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.braronex.R;

public class PlayersPagerFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PlayersPagerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = (PagerSlidingTabStrip) view;
  }

  public static void reset(PlayersPagerFragment target) {
    target.viewPager = null;
    target.tabs = null;
  }
}
