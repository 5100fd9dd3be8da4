/*
 * Drives an app the way a device launch would, inside Robolectric's JUnit runner with native
 * graphics so views draw real pixels. run resolves the package's launch intent and builds that
 * activity through start. It then polls the first activity's shadow for an activity it asked to
 * start, running the main looper between checks, for up to a minute. Each screen that starts is
 * built, settled on the looper for three seconds, printed and rendered to a numbered PNG by save.
 * If no second screen appears, the first screen is saved again under number 1 with its later
 * state, and the run ends without failing.
 */
package com.braronex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part of the run command (run.sh), not a test: starts the manifest's launcher
 * activity the way Android does, runs the main looper until the next screen is up, prints each
 * activity that starts and saves a picture of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * Upper bound on the wait for the first screen to start another; the message divides it by
     * 1000, so 60000 reads as 60 s.
     */
    private static final long NEXT_SCREEN_TIMEOUT_MS = 60000;
    /**
     * Real time each new screen gets on the main looper before its picture is taken, so posted
     * work can draw first.
     */
    private static final long SETTLE_MS = 3000;

    @Test
    public void run() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity first = start(launch, 1);
        Intent next = null;
        // The loop is bounded by the clock, not a count. getNextStartedActivity removes the intent
        // it returns, so the first non-null one ends the wait.
        for (long end = System.currentTimeMillis() + NEXT_SCREEN_TIMEOUT_MS; next == null && System.currentTimeMillis() < end; ) {
            loop(100);
            next = shadowOf(first).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("[host] no next screen within " + NEXT_SCREEN_TIMEOUT_MS / 1000 + " s");
            save(first, 1);
            return;
        }
        start(next, 2);
    }

    private static Activity start(Intent intent, int number) throws Exception {
        // Needs an explicit component: the class name comes from it and is loaded by reflection.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("[host] activity started: " + type.getName());
        // setup runs create, start, postCreate, resume and visible, so the decor view is laid out
        // before save draws it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        loop(SETTLE_MS);
        save(activity, number);
        return activity;
    }

    /** Runs the main looper in real time for about the given time. */
    private static void loop(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // idle runs every task already due on the paused main looper; the sleep lets
            // background threads post more work before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void save(Activity activity, int number) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        // A view not yet laid out has width or height 0; clamping to 1 keeps createBitmap from
        // throwing and yields a 1x1 image.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // Screen 2 of an activity named MainActivity becomes 2-MainActivity.png in the screens.dir
        // directory, or target/screens when the property is unset.
        File file = new File(System.getProperty("screens.dir", "target/screens"), number + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] screen saved: " + file.getPath());
    }
}
