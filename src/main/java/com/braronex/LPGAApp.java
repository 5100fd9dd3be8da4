/*
 * Application class that sets up Parse push on process start and gathers static helpers shared
 * across activities. The helpers decide the first-run route and start activities, passing model
 * objects as JSON string extras. Others show dialogs, hide the keyboard, convert units and send
 * analytics. Analytics calls go through the static NavDrawerMainActivity.activity and do nothing
 * while it is null.
 */
package com.braronex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.braronex.brightcove.VideoPlayerActivity;
import com.braronex.players.Player;
import com.braronex.players.SearchResultsActivity;
import com.braronex.tournament.Direction;
import com.braronex.tournament.Tournament;
import com.braronex.tournament.TournamentCourseActivity;
import com.braronex.tournament.TournamentDetailActivity;
import com.braronex.tournament.TournamentDirectionActivity;
import com.braronex.tournament.TournamentListActivity;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

import java.util.ArrayList;


public final class LPGAApp extends Application {


    /**
     * Parse is initialized before the installation save and the background subscription, since
     * both use the configured client.
     */
    private void setupParse(){

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId("YOUR_PARSE_APPLICATION_ID")
                .clientKey("YOUR_PARSE_CLIENT_KEY")
                .server("https://parse.example/1/")


                .build()

        );

// Save the current installation (for push).
        ParseInstallation.getCurrentInstallation().saveInBackground();

        ParsePush.subscribeInBackground("");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before any activity, so push setup is in place for LPGAReceiver and for the
        // subscription made on first open.
        setupParse();

    }

    /**
     * On the first open, subscribes to the breaking news channel and shows the intro;
     * otherwise launches the main activity. The given activity is finished either way.
     * @param activity the activity that handles the app start
     */
    public static void handleInitialApplicationOpen(Activity activity) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);

        // Defaults to true, so a device with no stored flag counts as a first open.
        Boolean initial = settings.getBoolean("initialOpen", true);

        Log.d("RIPTIDEV", "handleinitial invoked");

        // Index 4 of TOURNAMENT_PUSH_CHANNEL_KEYS is "BreakingNews".
        if (initial) {
            Log.d("RIPTIDEV", "initial Open!");
            // commit writes synchronously, so the flag is stored before the intro starts and the
            // caller is finished.
            settings.edit().putBoolean("initialOpen", false).commit();

            // subscribe initially to breaking news push channel.
            ParsePush.subscribeInBackground(LPGAApp.TOURNAMENT_PUSH_CHANNEL_KEYS[4]);

            // if its the first time, show the app demo
            launchIntroActivity(activity);
            activity.finish();
        } else {
            Log.d("RIPTIDEV", "No need for tutorial");

            launchNavDrawerMainActivity(activity);
            activity.finish();
        }

    }

    /**
     * Both the query and the players are optional. Players travel as one JSON string made by
     * Player.arrayToJSON.
     */
    public static void launchSearchResultsActivity(Context context, String query, ArrayList<Player> players) {
        Intent newIntent = new Intent(context, SearchResultsActivity.class);
        newIntent.setAction(Intent.ACTION_SEARCH);
        if (query != null) {
            newIntent.putExtra(SearchManager.QUERY, query);
        }
        if (players != null) {
            newIntent.putExtra(SearchResultsActivity.PLAYERS_INTENT, Player.arrayToJSON(players.toArray(new Player[players.size()])));
        }
        context.startActivity(newIntent);
    }

    public static void launchPlayerActivity(Context context, String videoID) {
        Intent i = new Intent(context, VideoPlayerActivity.class);
        i.putExtra(VideoPlayerActivity.BRIGHTCOVE_VIDEOID_INTENT, videoID);
        context.startActivity(i);
    }

    public static void launchNavDrawerMainActivity(Context context) {
        Intent i = new Intent(context, NavDrawerMainActivity.class);
        context.startActivity(i);
    }

    public static void launchIntroActivity(Context context) {
        Intent i = new Intent(context, IntroActivity.class);
        context.startActivity(i);
    }

    public static void launchGenericWebViewActivity(Context context, String title, String url) {
        Intent newIntent = new Intent(context, GenericWebViewWithSharingActivity.class);
        newIntent.putExtra(GenericWebViewWithSharingActivity.TITLE_INTENT, title);
        newIntent.putExtra(GenericWebViewWithSharingActivity.WEBVIEW_URL_INTENT, url);
        context.startActivity(newIntent);
    }

    public static void launchTournamentListActivity(Context context) {
        Intent i = new Intent(context, TournamentListActivity.class);
        context.startActivity(i);
    }

    /**
     * The tournament is passed as a JSON string; the detail activity reads it under
     * TOURNAMENT_INTENT.
     */
    public static void launchTournamentDetailActivity(Context context, Tournament tournament) {
        Intent i = new Intent(context, TournamentDetailActivity.class);
        i.putExtra(TournamentDetailActivity.TOURNAMENT_INTENT, Tournament.toJSON(tournament));
        context.startActivity(i);
    }

    /**
     * The direction is passed as a JSON string under DIRECTION_INTENT.
     */
    public static void launchTournamentDirectionActivity(Context context, Direction direction) {
        Intent i = new Intent(context, TournamentDirectionActivity.class);
        i.putExtra(TournamentDirectionActivity.DIRECTION_INTENT, Direction.toJSON(direction));
        context.startActivity(i);
    }

    public static void launchTournamentCourseActivity(Context context, String courseURL) {
        Log.d("RIPTIDEV", "about to launch course");
        Intent i = new Intent(context, TournamentCourseActivity.class);

        i.putExtra(TournamentCourseActivity.COURSE_INTENT, courseURL);

        context.startActivity(i);
    }


    /**
     * Resolves the theme's actionBarSize attribute to a dimension resource, then to pixels. The
     * spinner's end offset is set to that value, so it stops below the toolbar. For example, 56dp
     * at density 3 gives 168px.
     */
    public static void forceSwipeLoaderToBeVisible(Activity activity, SwipeRefreshLayout swipeLayout) {
        TypedValue tv = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        int actionBarSize = activity.getResources().getDimensionPixelSize(tv.resourceId);

        swipeLayout.setProgressViewOffset(false, 0, actionBarSize);
    }

    /**
     * Despite the parameter name, the input is read as dp and returned as pixels. For example, 10
     * at density 2.0 returns 20.0f.
     */
    public static float makeDP(Context ctx, int pixels) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixels, ctx.getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(Activity ctx, View v) {
        InputMethodManager imm = (InputMethodManager)ctx.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }

    public static void showError(Context context, String error) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(context.getResources().getString(R.string.appName));

        alert.setMessage(error);

        // The only button just dismisses the dialog.
        alert.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alert.create().show();
    }

    /**
     * Uses context.toString() as the screen class. Nothing is logged until
     * NavDrawerMainActivity.activity is set.
     */
    public static void trackScreen(Context context, String screenName) {
        NavDrawerMainActivity activity = NavDrawerMainActivity.activity;
        if (activity != null){
            FirebaseAnalytics analytics = activity.getFirebaseAnalytics();
            analytics.setCurrentScreen(activity, screenName, context.toString());
        }
    }

    public static void trackEvent(String name, Bundle bundle) {
        NavDrawerMainActivity activity = NavDrawerMainActivity.activity;
        if (activity != null) {
            FirebaseAnalytics analytics = activity.getFirebaseAnalytics();
            analytics.logEvent(name, bundle);
        }
    }

    /**
     * Order matters: handleInitialApplicationOpen picks the breaking news channel by index 4.
     */
    public static final String[] TOURNAMENT_PUSH_CHANNEL_KEYS = new String[]{
            "TournamentStart",
            "TournamentEnd",
            "StartOfPlayoff",
            "RoundEnd",
            "BreakingNews"
    };
}
