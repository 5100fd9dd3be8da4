/*
 * Binds GenericWebViewWithSharingActivity's web view and swipe layout by id from a source view
 * hierarchy, casting each found view to its field type; reset sets both fields back to null.
 */
package com.braronex;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

public class GenericWebViewWithSharingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.GenericWebViewWithSharingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (LPGAWebView) view;
    view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(com.braronex.GenericWebViewWithSharingActivity target) {
    target.webView = null;
    target.swipeLayout = null;
  }
}
