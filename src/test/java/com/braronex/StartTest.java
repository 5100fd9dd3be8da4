package com.braronex;

import static com.braronex.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.braronex.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

/** The splash runs the Updater against the update server and opens the next screen once. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Peeking lets the wait see a queued start without consuming it. The start is popped only once
     * it exists.
     */
    private static Intent nextStarted(SplashScreenActivity splash) {
        waitUntil("the next screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** The config.json that an earlier open saved. */
    private static void saveConfig(Application app, String json) throws Exception {
        // The splash compares this saved copy with the server's config.json to decide whether to
        // download.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "config.json"))) {
            out.write(json.getBytes("UTF-8"));
        }
    }

    @Test
    public void firstOpenDownloadsTheContentAndShowsTheIntroOnce() {
        // With no initialOpen preference and no saved config, this start counts as a first open
        // and goes through download and unpacking.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = nextStarted(splash);

        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        File www = new File(splash.getFilesDir(), "lpga/www");
        assertTrue(new File(www, "scores_during.html").isFile());
        assertTrue(new File(www, "twitter.html").isFile());
        // The status text still shows the processing message after unpacking, because the next
        // screen opens without changing it.
        assertEquals("Processing files...this may take a few secs",
                ((TextView) splash.findViewById(R.id.statusText)).getText().toString());
        assertTrue(splash.isFinishing());
        // Reading with a default of true shows that the splash wrote false, not merely that the
        // key is absent.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("initialOpen", true));
        // Completion is reported once: no main screen is stacked over the intro.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void laterOpenWithAnUpToDateConfigGoesToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is in place before the splash reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("initialOpen", false).commit();
        // Saving exactly the server's current config makes the local copy up to date, so no
        // download should follow.
        saveConfig(app, TestSupport.fetch("GET", "https://updates.example/static/app/config.json"));
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(NavDrawerMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse("nothing downloaded", new File(app.getFilesDir(), "www.zip").exists());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void newCreatedAtFetchesTheNewLocationOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("initialOpen", false).commit();
        // A saved createdAt that differs from the server's triggers a download. The archive is
        // taken from the server config's location, not the old location saved here.
        saveConfig(app, "{\"createdAt\":\"2026-11-01T00:00:00Z\",\"location\":\"https://updates.example/static/app/old.zip\"}");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(NavDrawerMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue("the new location was unpacked", new File(app.getFilesDir(), "lpga/www/scores_during.html").isFile());

        // The delete must succeed, which shows the second open downloaded the archive. Removing it
        // lets the next open show whether it downloads again.
        assertTrue(new File(app.getFilesDir(), "www.zip").delete());
        splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(NavDrawerMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertFalse("nothing downloaded on the third open", new File(app.getFilesDir(), "www.zip").exists());
    }

    @Test
    public void failedFirstDownloadStaysOnTheSplashWithItsMessage() throws Exception {
        // The next archive request gets a 503, so the first download fails.
        TestSupport.answerNext("updates.example", "/static/app/www.zip", 503, "");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TextView status = splash.findViewById(R.id.statusText);
        waitUntil("the failure message", () -> "Unable to update, please try again later".equals(status.getText().toString()));
        // The pause and idle give any late completion callback time to run before checking that no
        // screen was started.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The next start downloads again, since its createdAt cannot match.
        String saved = new String(java.nio.file.Files.readAllBytes(new File(splash.getFilesDir(), "config.json").toPath()), "UTF-8");
        // Slashes are escaped in the saved JSON, so the check matches the escaped text.
        assertTrue(saved, saved.contains("\"createdAt\":\"01\\/01\\/01\""));

        // Offline, the download gets no response at all: the same message, on the splash.
        assertTrue(new File(splash.getFilesDir(), "config.json").delete());
        // Only config.json is answered here. The archive location it names is the request that
        // gets no response.
        TestSupport.answerNext("updates.example", "/static/app/config.json", 200,
                "{\"createdAt\":\"2026-12-01T00:00:00Z\",\"location\":\"https://updates.example:9/static/app/www.zip\"}");
        SplashScreenActivity offline = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TextView offlineStatus = offline.findViewById(R.id.statusText);
        waitUntil("the offline message", () -> "Unable to update, please try again later".equals(offlineStatus.getText().toString()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void failedCheckOpensTheMainScreenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config is already up to date before the check, so only the check itself fails.
        saveConfig(app, TestSupport.fetch("GET", "https://updates.example/static/app/config.json"));
        // A failed check is expected to lead to the main screen, unlike a failed download, which
        // stays on the splash.
        TestSupport.answerNext("updates.example", "/static/app/config.json", 500, "{}");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(NavDrawerMainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // As in the download failure test, the wait and idle let any second completion surface
        // before asserting there is none.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
