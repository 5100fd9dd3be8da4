/*
 * Binds the fragment's swipe layout and web view fields to the views with matching IDs in the
 * given source, and clears both in reset. Both lookups are required ones, so a layout lacking
 * either ID makes injection fail.
 */
package com.braronex.common;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.braronex.LPGAWebView;
import com.braronex.R;

public class WebViewFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final WebViewFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
        target.swipeLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = (LPGAWebView) view;
    }

    public static void reset(WebViewFragment target) {
        target.swipeLayout = null;
        target.webView = null;
    }
}
