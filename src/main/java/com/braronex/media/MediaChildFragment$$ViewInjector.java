/*
 * Binds the fragment's swipe layout and list view fields to the views with matching IDs in the
 * given source, and sets both back to null in reset. Both lookups are required, so a layout
 * missing either ID makes injection fail.
 */
package com.braronex.media;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.braronex.R;

public class MediaChildFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MediaChildFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
        target.swipeLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
        target.listView = (ListView) view;
    }

    public static void reset(MediaChildFragment target) {
        target.swipeLayout = null;
        target.listView = null;
    }
}
