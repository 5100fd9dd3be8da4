/*
 * Binds the views of a ScoresFragment from a layout source by resource id, and wires two click
 * handlers into its methods. inject must run once the layout exists, because every id is fetched
 * with ButterKnife's required-view lookup, and the quoted text names the field or method that
 * needed it. reset nulls the five view fields again.
 */
package com.braronex.scores;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.braronex.LPGAWebView;
import com.braronex.R;

public class ScoresFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.braronex.scores.ScoresFragment target, Object source) {
    // Each result is cast to the field's type, so the view at each id must be of that class or
    // inject throws ClassCastException.
    target.swipeLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    target.webView = (LPGAWebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.tournamentNameTextView = (TextView) finder.findRequiredView(source, R.id.tournamentTitle_1, "field 'tournamentNameTextView'");
    target.tournamentLocationTextView = (TextView) finder.findRequiredView(source, R.id.tournamentTitle_2, "field 'tournamentLocationTextView'");
    target.tournamentIsLiveTextView = (TextView) finder.findRequiredView(source, R.id.tournament_is_live, "field 'tournamentIsLiveTextView'");
    View view;
    view = finder.findRequiredView(source, R.id.tournamentDetailBtn, "method 'onTournamentDetailBtnSelected'");
    // ButterKnife's debouncing listener filters rapid repeat taps and then hands the tapped view
    // to doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          // The handler's parameter is a LinearLayout, so the tournamentDetailBtn view must be one
          // for the cast to succeed on a click.
          target.onTournamentDetailBtnSelected((LinearLayout) clickedView
          );
        }
      });
    view = finder.findRequiredView(source, R.id.tournamentListBtn, "method 'onTournamentListBtnSelected'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onTournamentListBtnSelected((ImageButton) clickedView
          );
        }
      });
  }

  /**
   * Clears only the five view fields; the two click listeners stay set on their views.
   */
  public static void reset(com.braronex.scores.ScoresFragment target) {
    target.swipeLayout = null;
    target.webView = null;
    target.tournamentNameTextView = null;
    target.tournamentLocationTextView = null;
    target.tournamentIsLiveTextView = null;
  }
}
