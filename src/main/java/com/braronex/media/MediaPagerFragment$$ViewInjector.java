/*
 * Binds the fragment's view pager and tab strip fields to the views with matching IDs in the given
 * source, and clears both in reset. Both lookups are required, so a layout lacking either ID makes
 * injection fail.
 */
package com.braronex.media;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.braronex.R;

public class MediaPagerFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MediaPagerFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
        target.viewPager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
        target.tabs = (PagerSlidingTabStrip) view;
    }

    public static void reset(MediaPagerFragment target) {
        target.viewPager = null;
        target.tabs = null;
    }
}
