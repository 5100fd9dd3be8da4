/*
 * Finds the intro image view by id in the given source, stores it in introImageView, and reset
 * sets that field back to null.
 */
package com.braronex;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class IntroActivity$IntroFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IntroActivity.IntroFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.intro_iv, "field 'introImageView'");
    target.introImageView = (ImageView) view;
  }

  public static void reset(IntroActivity.IntroFragment target) {
    target.introImageView = null;
  }
}
