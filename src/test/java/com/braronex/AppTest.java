/*
 * Robolectric tests for the intro pager, the settings screen's push channel switches, the receiver
 * that opens a push, and screen tracking. The settings test checks both the checkbox state and the
 * channel list kept on a parse-server, and it polls with waitUntil because the server is updated
 * in the background. It also queues a 400 response to exercise the error dialog. The tests share
 * the current ParseInstallation, whose channels one test removes at the end.
 */
package com.braronex;

import static com.braronex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.parse.ParseInstallation;
import com.parse.ParsePush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Intro, settings, push open, analytics. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** The channels of this installation as parse-server holds them. */
    private static String serverChannels() {
        // Finds this device's installation by its installationId. The raw response body is
        // returned, so callers test channel names with contains.
        String id = ParseInstallation.getCurrentInstallation().getInstallationId();
        return TestSupport.fetch("GET", "https://parse.example/1/installations?where="
                        + android.net.Uri.encode("{\"installationId\":\"" + id + "\"}"),
                "X-Parse-Application-Id", "YOUR_PARSE_APPLICATION_ID", "X-Parse-Master-Key", "stand-in-master-key");
    }

    @Test
    public void introShowsThreePagesAndDoneOpensTheMainScreen() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        ImageView first = pager.getChildAt(0).findViewById(R.id.intro_iv);
        // The first page's image must come from the intro_1 drawable.
        assertEquals(R.drawable.intro_1, shadowOf(first.getDrawable()).getCreatedFromResId());
        TestSupport.clickBound(intro.findViewById(R.id.done_btn));
        assertEquals(NavDrawerMainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Done both starts the main screen and finishes the intro, so back does not return to it.
        assertTrue(intro.isFinishing());
    }

    @Test
    public void settingsTickTheInstallationChannelsAndSubscribeOnParse() throws Exception {
        // Subscribes before the screen opens, so the settings must show an existing channel as
        // ticked.
        ParsePush.subscribeInBackground("BreakingNews").waitForCompletion();
        NavDrawerMainActivity activity = Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.nav_drawer);
        // Drawer position 10 is the settings entry.
        drawer.performItemClick(drawer.getChildAt(10), 10, 10);
        // Runs the fragment transaction now, so that findFragmentById sees the settings fragment.
        activity.getFragmentManager().executePendingTransactions();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.container);
        assertTrue(((CheckBoxPreference) settings.findPreference("BreakingNews")).isChecked());
        CheckBoxPreference start = (CheckBoxPreference) settings.findPreference("TournamentStart");
        assertFalse(start.isChecked());
        assertEquals("1.0", settings.findPreference("Version").getSummary());

        // Clicks the preference at its adapter index, as a tap would, which toggles the checkbox
        // and starts the subscription.
        settings.getPreferenceScreen().onItemClick(null, null, indexOf(settings, start), 0);
        assertTrue(start.isChecked());
        // The server is updated in the background, so the test polls until the channel list
        // contains the new channel.
        waitUntil("the subscription on parse-server", () -> serverChannels().contains("TournamentStart"));

        settings.getPreferenceScreen().onItemClick(null, null, indexOf(settings, start), 0);
        assertFalse(start.isChecked());
        waitUntil("the unsubscription on parse-server", () -> !serverChannels().contains("TournamentStart"));
        // Removing one channel leaves the earlier BreakingNews subscription in place.
        assertTrue(serverChannels().contains("BreakingNews"));

        // The next request to the installation class gets a 400 with code 111. The toggle must
        // then show an alert whose message is the server's error text.
        TestSupport.answerNext("parse.example", "/1/classes/_Installation", 400, "{\"code\":111,\"error\":\"stand-in failure\"}");
        settings.getPreferenceScreen().onItemClick(null, null, indexOf(settings, start), 0);
        waitUntil("the error", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("stand-in failure", shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // An installation without a channel list, as one that never subscribed: nothing is ticked.
        ParseInstallation.getCurrentInstallation().remove("channels");
        PreferenceFragment fresh = (PreferenceFragment) TestSupport.openDrawerEntry(10).getFragmentManager().findFragmentById(R.id.container);
        assertFalse(((CheckBoxPreference) fresh.findPreference("BreakingNews")).isChecked());
    }

    /**
     * Matches by identity in the root adapter and fails the test if the preference is not listed.
     */
    private static int indexOf(PreferenceFragment settings, CheckBoxPreference preference) {
        android.widget.ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                return i;
            }
        }
        throw new AssertionError("not listed: " + preference.getKey());
    }

    @Test
    public void openingAParsePushStartsTheMainScreenWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // The push payload travels as JSON under the com.parse.Data extra and must reach the main
        // screen unchanged.
        Intent opened = new Intent("com.parse.push.intent.OPEN").putExtra("com.parse.Data", "{\"alert\":\"Final round\"}");
        new LPGAReceiver().onReceive(app, opened);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NavDrawerMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{\"alert\":\"Final round\"}", started.getStringExtra("com.parse.Data"));
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    @Config(shadows = RecordingAnalytics.class)
    public void screensAreTrackedUnderTheirTitles() {
        RecordingAnalytics.SCREENS.clear();
        NavDrawerMainActivity activity = Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get();
        ListView drawer = activity.findViewById(R.id.nav_drawer);
        drawer.performItemClick(drawer.getChildAt(6), 6, 6);
        // Runs the main looper so that tracking posted after the fragment change has happened. The
        // assertion message prints all recorded screens if a check fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RecordingAnalytics.SCREENS.toString(), RecordingAnalytics.SCREENS.contains("LPGA Now"));
        assertTrue(RecordingAnalytics.SCREENS.toString(), RecordingAnalytics.SCREENS.contains("Players & Favorites"));
        drawer.performItemClick(drawer.getChildAt(8), 8, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RecordingAnalytics.SCREENS.toString(), RecordingAnalytics.SCREENS.contains("Epson Tour"));
    }
}
