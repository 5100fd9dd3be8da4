/*
 * Binds TournamentDetailActivity's annotated view fields to views found by id in the given source.
 * It also wires the list button's click to onTournamentListBtnSelected through a debouncing
 * listener. findRequiredView fails, using the quoted field or method label, when an id is absent.
 * reset sets the seven view fields back to null but leaves the click listener on the button.
 */
package com.braronex.tournament;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.braronex.LPGAWebView;
import com.braronex.R;

// Generated code from Butter Knife. Do not modify!
public class TournamentDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TournamentDetailActivity target, Object source) {
    View view;
    target.header = (LinearLayout) finder.findRequiredView(source, R.id.header, "field 'header'");
    target.headerImageView = (ImageView) finder.findRequiredView(source, R.id.header_image, "field 'headerImageView'");
    target.tournamentNameTextView = (TextView) finder.findRequiredView(source, R.id.tournamentTitle_1, "field 'tournamentNameTextView'");
    target.tournamentLocationTextView = (TextView) finder.findRequiredView(source, R.id.tournamentTitle_2, "field 'tournamentLocationTextView'");
    target.tournamentIsLiveTextView = (TextView) finder.findRequiredView(source, R.id.tournament_is_live, "field 'tournamentIsLiveTextView'");
    target.webView = (LPGAWebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.swipeLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_layout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.tournamentListBtn, "method 'onTournamentListBtnSelected'");
    // DebouncingOnClickListener suppresses a repeat click that arrives before the previous one has
    // been dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clicked
      ) {
        // The clicked view is cast to ImageButton to fit the handler's parameter, so the view with
        // this id must be an ImageButton.
        target.onTournamentListBtnSelected((ImageButton) clicked);
      }
    });
  }

  public static void reset(TournamentDetailActivity target) {
    target.header = null;
    target.headerImageView = null;
    target.tournamentNameTextView = null;
    target.tournamentLocationTextView = null;
    target.tournamentIsLiveTextView = null;
    target.webView = null;
    target.swipeLayout = null;
  }
}
