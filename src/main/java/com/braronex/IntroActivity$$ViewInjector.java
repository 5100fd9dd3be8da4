/*
 * Binds IntroActivity's view pager by id and wires the done button to onDoneBtnClick through a
 * debouncing listener, casting the clicked view to Button. Reset clears only the pager field; the
 * button keeps its listener.
 */
package com.braronex;

import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class IntroActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IntroActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.done_btn, "method 'onDoneBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View clicked
        ) {
          target.onDoneBtnClick(
            (Button) clicked
          );
        }
      }
    );
  }

  public static void reset(IntroActivity target) {
    target.viewPager = null;
  }
}
