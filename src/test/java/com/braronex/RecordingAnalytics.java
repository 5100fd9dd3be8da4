/*
 * Robolectric shadow of FirebaseAnalytics that turns screen and event logging into appends to two
 * static lists, so tests can read what the app reported without anything being sent.
 */
package com.braronex;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Records what reaches Firebase Analytics (whose backend is a host service here). */
@Implements(FirebaseAnalytics.class)
public class RecordingAnalytics {
    public static final List<String> SCREENS = new ArrayList<>();
    /**
     * Each entry is a two-element array: the event name, then the Bundle exactly as passed.
     */
    public static final List<Object[]> EVENTS = new ArrayList<>();

    @Implementation
    protected void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        SCREENS.add(screenName);
    }

    @Implementation
    protected void logEvent(String name, Bundle params) {
        EVENTS.add(new Object[]{name, params});
    }
}
