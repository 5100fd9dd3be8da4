/*
 * Binds the four views of TwitterFragment's layout to its fields and clears them again. inject
 * looks each view up by id in source through finder and casts it to the field's type, and
 * findRequiredView fails with the field's name when an id is absent.
 */
package com.braronex.social;

import android.widget.Button;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.braronex.LPGAWebView;
import com.braronex.R;

public class TwitterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.social.TwitterFragment target, Object source) {
    target.swipeLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.webView = (LPGAWebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.lpgaButton = (Button) finder.findRequiredView(source, R.id.lpgaButton, "field 'lpgaButton'");
    target.lpgaNowButton = (Button) finder.findRequiredView(source, R.id.lpgaNowButton, "field 'lpgaNowButton'");
  }

  /**
   * Sets every bound field back to null so the fragment keeps no references to views.
   */
  public static void reset(com.braronex.social.TwitterFragment target) {
    target.swipeLayout = null;
    target.webView = null;
    target.lpgaButton = null;
    target.lpgaNowButton = null;
  }
}
