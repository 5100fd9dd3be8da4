/*
 * Robolectric tests of the app's web screens and of what its links launch: a drawer site page, the
 * generic web page with sharing, the URL routing in LPGAWebViewClient, the course PDF screen and
 * the directions screen. Tests drive the web view by calling onPageFinished and
 * shouldOverrideUrlLoading by hand, since Robolectric renders nothing. Launched activities, alert
 * dialogs and DownloadManager requests are read from Robolectric shadows. The course file is
 * fetched over HTTPS and written into the public Downloads directory where the screen looks for
 * it. Before each test, the user held in LPGAUser's static instance is dropped, so favorites start
 * empty.
 */
package com.braronex;

import static com.braronex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.braronex.players.Player;
import com.braronex.tournament.Direction;
import com.braronex.tournament.TournamentCourseActivity;
import com.braronex.tournament.TournamentDirectionActivity;
import com.braronex.tournament.TournamentMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.LongStream;

/** Drawer web pages, web page with sharing, link routing, course map, directions. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * LPGAUser's static instance survives from test to test, so it is cleared here through
     * TestSupport's reflection.
     */
    @Before
    public void freshUser() {
        TestSupport.forgetUser();
    }

    @Test
    public void drawerSiteLoadsAndRefreshes() {
        // Drawer entry 8 is a site page hosted in the main screen's container fragment.
        NavDrawerMainActivity activity = TestSupport.openDrawerEntry(8);
        ViewGroup root = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.container).getView();
        LPGAWebView webView = root.findViewById(R.id.webView);
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_layout);
        ShadowWebView web = shadowOf(webView);
        // The drawer entry loads a fixed external leaderboard address directly, and its toolbar
        // takes the site's title.
        assertEquals("https://www.epsontour.com/leaderboard", web.getLastLoadedUrl());
        assertEquals("Epson Tour", activity.getToolbarTitle().toString());
        // The spinner is on while the page loads and goes off in onPageFinished, which the test
        // calls itself.
        assertTrue(swipe.isRefreshing());
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        assertFalse(swipe.isRefreshing());
        // Loading a blank page first means the next assertion proves the refresh reloaded the site
        // address rather than leaving the last URL in place.
        webView.loadUrl("about:blank");
        ((SwipeRefreshLayout.OnRefreshListener) activity.getFragmentManager().findFragmentById(R.id.container)).onRefresh();
        assertEquals("https://www.epsontour.com/leaderboard", web.getLastLoadedUrl());
        assertTrue(swipe.isRefreshing());
    }

    @Test
    public void webPageLoadsTheMobileAddressAndSharesIt() throws Exception {
        // The title and the address reach the screen through its two intent extra keys.
        Intent intent = new Intent().putExtra(GenericWebViewWithSharingActivity.TITLE_INTENT, "LPGA News Article")
                .putExtra(GenericWebViewWithSharingActivity.WEBVIEW_URL_INTENT, "https://www.tour.example/article/0-1");
        GenericWebViewWithSharingActivity activity = Robolectric.buildActivity(GenericWebViewWithSharingActivity.class, intent).setup().get();
        assertEquals("LPGA News Article", activity.getToolbarTitle().toString());
        LPGAWebView webView = activity.findViewById(R.id.webView);
        // The screen appends m=1 to the given address before loading, and the address with that
        // query is also what gets shared.
        assertEquals("https://www.tour.example/article/0-1?m=1", shadowOf(webView).getLastLoadedUrl());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The child count is taken while the loading overlay is attached. Its last child must be
        // hidden once the page finishes.
        int withLoader = decor.getChildCount();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://www.tour.example/article/0-1?m=1");
        assertEquals(android.view.View.GONE, decor.getChildAt(withLoader - 1).getVisibility());

        // Building the options menu creates the share provider, which hands its share intent to
        // its chooser model.
        activity.onCreateOptionsMenu(new androidx.appcompat.view.menu.MenuBuilder(activity));
        // The share provider hands its intent to the (package-private) chooser model of its history file.
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        // get is static and keyed by history file name, so calling it with the provider's default
        // file reaches the model the provider itself used.
        java.lang.reflect.Method get = model.getMethod("get", Context.class, String.class);
        get.setAccessible(true);
        Object chooser = get.invoke(null, activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        java.lang.reflect.Method getIntent = model.getMethod("getIntent");
        getIntent.setAccessible(true);
        Intent share = (Intent) getIntent.invoke(chooser);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.tour.example/article/0-1?m=1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void webPageRefusesAnAddressThatIsNotHttp() {
        // A mailto address is not http or https, so the screen shows its page-not-available alert
        // instead of loading.
        Intent intent = new Intent().putExtra(GenericWebViewWithSharingActivity.WEBVIEW_URL_INTENT, "mailto:someone");
        Robolectric.buildActivity(GenericWebViewWithSharingActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Page not available.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void pageLinksAreRouted() {
        Activity activity = Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get();
        // A web view created on the activity is enough for routing, because the client starts
        // activities through the view's context, whose shadow is read below.
        LPGAWebView webView = new LPGAWebView(activity);
        // File pages are not allowed to read content from any other origin.
        assertFalse("a page from a file reads no other origin", webView.getSettings().getAllowUniversalAccessFromFileURLs());
        LPGAWebView.LPGAWebViewClient client = new LPGAWebView.LPGAWebViewClient();
        String ana = "{\"firstname\":\"Ana\",\"lastname\":\"Beck\",\"playerId\":\"1\"}";
        // Starts queued while the main screen was built are cleared, so each later pop sees only
        // what routing started.
        shadowOf(activity).clearNextStartedActivities();

        // An app-scheme add_favorite_player URL with URL-encoded player JSON in its payload adds
        // that player to the favorites. Returning true means the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "lpga://app/add_favorite_player?payload=" + android.net.Uri.encode(ana)));
        assertEquals("1", LPGAUser.getInstance(activity).favoritePlayers.get(0).playerId);
        assertTrue(client.shouldOverrideUrlLoading(webView, "lpga://app/remove_favorite_player?payload=" + android.net.Uri.encode("{\"playerId\":\"1\"}")));
        assertTrue(LPGAUser.getInstance(activity).favoritePlayers.isEmpty());
        // Adding and removing favorites start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The course PDF link opens the course screen, with the address in its course extra.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://media.tour.example/course.pdf"));
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(TournamentCourseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("https://media.tour.example/course.pdf", course.getStringExtra("course"));

        // A title query parameter becomes the title of the in-app web page screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.tour.example/players/1?title=Ana"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("Ana", page.getStringExtra(GenericWebViewWithSharingActivity.TITLE_INTENT));

        // A scorecard path on the tour site also opens in the in-app web page screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.tour.example/tournaments/200/scorecard"));
        assertEquals(GenericWebViewWithSharingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Other site addresses go out as a VIEW intent with the address as its data, for whichever
        // app handles it.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.tour.example/tickets"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.tour.example/tickets", out.getDataString());

        // The directions payload is parsed into a Direction and passed on as a JSON extra to the
        // directions screen.
        String place = "{\"title\":\"Seaside\",\"address\":\"1 Ocean Dr\",\"lat\":30.1,\"lon\":-86.2}";
        assertTrue(client.shouldOverrideUrlLoading(webView, "lpga://app/directions?payload=" + android.net.Uri.encode(place)));
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals("1 Ocean Dr", Direction.fromJSON(directions.getStringExtra("direction")).address);

        // Local file pages are not intercepted, so returning false lets the web view load them
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "file:///android_asset/www/scores_during.html"));
    }

    @Test
    public void courseMapReusesADownloadedPdf() throws Exception {
        // The course screen looks for course.pdf in the public Downloads directory before it
        // downloads anything.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "course.pdf");
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            // The course file is fetched from the server and written into place before the screen
            // starts.
            out.write(TestSupport.fetch("GET", "https://media.tour.example/course.pdf").getBytes("ISO-8859-1"));
        }
        Intent intent = new Intent().putExtra("course", "https://media.tour.example/course.pdf");
        ActivityController<TournamentCourseActivity> controller = Robolectric.buildActivity(TournamentCourseActivity.class, intent).setup();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        // The progress dialog is dismissed once the PDF view has loaded the file.
        waitUntil("the PDF view's load", () -> !progress.isShowing());
        // Re-created by the system, the screen loads the map again.
        controller.recreate();
        android.app.Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog shows that the re-created screen started its own load instead of keeping
        // the first.
        assertNotSame(progress, again);
        waitUntil("the second load", () -> !again.isShowing());
        Context app = RuntimeEnvironment.getApplication();
        // Neither load enqueued a DownloadManager request, because the file was already in
        // Downloads.
        assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void courseMapIsDownloadedThenShown() throws Exception {
        Intent intent = new Intent().putExtra("course", "https://media.tour.example/course.pdf");
        TournamentCourseActivity activity = Robolectric.buildActivity(TournamentCourseActivity.class, intent).setup().get();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // With no file present, exactly one download is enqueued as the screen starts.
        assertEquals(1, shadowOf(manager).getRequestCount());
        android.app.Dialog progress = ShadowDialog.getLatestDialog();

        // The DownloadManager (the device's) writes the file, then broadcasts its completion.
        File pdf = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "course.pdf");
        pdf.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write(TestSupport.fetch("GET", "https://media.tour.example/course.pdf").getBytes("ISO-8859-1"));
        }
        // The request id is not known in advance, so ids 0 to 9 are scanned for the first one the
        // shadow holds; getAsLong throws if none matches.
        long id = LongStream.range(0, 10).filter(n -> shadowOf(manager).getRequest(n) != null).findFirst().getAsLong();
        // The screen waits for this completion broadcast, carrying the enqueued id, before it
        // opens the file.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The latest dialog is read on each poll. After that, the original progress dialog must
        // also be hidden.
        waitUntil("the PDF view's load", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(progress.isShowing());
    }

    @Test
    public void courseMapWithoutACourseClosesFromItsDialog() {
        // Without a course extra the screen loads nothing and shows an alert with the no-PDF
        // message.
        TournamentCourseActivity activity = Robolectric.buildActivity(TournamentCourseActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.NO_COURSE_PDF_AVAILABLE), shadowOf(dialog).getMessage().toString());
        // The click's effect runs on the main looper, so it is idled before checking that the
        // screen is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The PlayServicesAvailable shadow makes the availability check pass, so the map fragment is
     * shown.
     */
    @Test
    @Config(shadows = PlayServicesAvailable.class)
    public void directionsShowTheMapAndDialThePhoneDigits() {
        Direction place = Direction.fromJSON("{\"title\":\"Seaside GC\",\"address\":\"1 Ocean Dr\",\"tel\":\"(850) 555-0100\","
                + "\"parkingDirections\":\"Lot B\",\"lat\":30.1,\"lon\":-86.2}");
        Intent intent = new Intent().putExtra("direction", Direction.toJSON(place));
        TournamentDirectionActivity activity = Robolectric.buildActivity(TournamentDirectionActivity.class, intent).setup().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof TournamentMapFragment);
        assertTrue(((TextView) activity.findViewById(R.id.addressText)).getText().toString().endsWith("1 Ocean Dr"));
        assertEquals("Lot B", ((TextView) activity.findViewById(R.id.parkingText)).getText().toString());
        activity.findViewById(R.id.telText).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Only the digits of the phone text are kept, so the brackets, space and dash are dropped
        // from the dial URI.
        assertEquals("tel:8505550100", dial.getDataString());
    }

    @Test
    public void directionsWithoutPlayServicesCloseFromTheDialog() {
        // Without that shadow, the screen shows a dialog instead of the map, and its positive
        // button closes the screen.
        Intent intent = new Intent().putExtra("direction", "{\"address\":\"1 Ocean Dr\"}");
        TournamentDirectionActivity activity = Robolectric.buildActivity(TournamentDirectionActivity.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
