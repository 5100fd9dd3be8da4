package com.braronex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** Waits for the app's real network round trips to the stand-in server. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view bound with ButterKnife's @OnClick. Its debouncing flag is static and is set
     * again by a runnable on the main looper, which a test before this one may have dropped.
     */
    public static void clickBound(android.view.View view) {
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the main screen and picks a drawer entry, as a tap on it would. */
    public static NavDrawerMainActivity openDrawerEntry(int entry) {
        return pickDrawerEntry(org.robolectric.Robolectric.buildActivity(NavDrawerMainActivity.class).setup().get(), entry);
    }

    /**
     * Picks the drawer entries in turn, has the system re-create the main screen (which opens
     * Scores again) and goes back to the last entry, whose pages the system restored.
     */
    public static NavDrawerMainActivity recreatedAfter(int... entries) {
        org.robolectric.android.controller.ActivityController<NavDrawerMainActivity> controller =
                org.robolectric.Robolectric.buildActivity(NavDrawerMainActivity.class).setup();
        for (int entry : entries) {
            pickDrawerEntry(controller.get(), entry);
        }
        controller.recreate();
        controller.get().getFragmentManager().executePendingTransactions();
        return back(controller.get());
    }

    /** The back key on the main screen, with its fragment transaction done. */
    public static NavDrawerMainActivity back(NavDrawerMainActivity activity) {
        activity.onBackPressed();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Picks a drawer entry on the main screen, as a tap on it would. */
    public static NavDrawerMainActivity pickDrawerEntry(NavDrawerMainActivity activity, int entry) {
        android.widget.ListView drawer = activity.findViewById(R.id.nav_drawer);
        drawer.performItemClick(drawer.getChildAt(entry), entry, entry);
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page fragment of the given class in the shown pager fragment. */
    public static android.app.Fragment page(NavDrawerMainActivity activity, Class<?> type) {
        android.app.Fragment pager = activity.getFragmentManager().findFragmentById(R.id.container);
        pager.getChildFragmentManager().executePendingTransactions();
        for (android.app.Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Drops the user that an earlier test left in LPGAUser's static instance. */
    public static void forgetUser() {
        try {
            java.lang.reflect.Field instance = LPGAUser.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Makes the stand-in server answer the next request on the host whose path starts with the prefix. */
    public static void answerNext(String host, String pathPrefix, int status, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host + "/__next?path="
                    + java.net.URLEncoder.encode(pathPrefix, "UTF-8") + "&status=" + status).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes("UTF-8"));
            connection.getInputStream().close();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The body of an HTTPS request to the stand-in server, with header name and value pairs. */
    public static String fetch(String method, String url, String... headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            for (int i = 0; i < headers.length; i += 2) {
                connection.setRequestProperty(headers[i], headers[i + 1]);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }
}
