/*
 * Binds a rankings child page's LPGAWebView from the source by id, and reset sets that field back
 * to null.
 */
package com.braronex.rankings;

import butterknife.ButterKnife;

import com.braronex.LPGAWebView;
import com.braronex.R;

public class RankingsPagerFragment$RankingsChildPageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.rankings.RankingsPagerFragment.RankingsChildPageFragment target, Object source) {
    target.webView = (LPGAWebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
  }

  public static void reset(com.braronex.rankings.RankingsPagerFragment.RankingsChildPageFragment target) {
    target.webView = null;
  }
}
