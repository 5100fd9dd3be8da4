/*
 * Binds each stats page's web view to its field by id, failing if the id is absent. reset sets the
 * field back to null.
 */
package com.braronex.stats;

import butterknife.ButterKnife;

import com.braronex.LPGAWebView;
import com.braronex.R;

public class StatsPagerFragment$StatsChildPageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.stats.StatsPagerFragment.StatsChildPageFragment target, Object source) {
    target.webView = (LPGAWebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
  }

  public static void reset(com.braronex.stats.StatsPagerFragment.StatsChildPageFragment target) {
    target.webView = null;
  }
}
