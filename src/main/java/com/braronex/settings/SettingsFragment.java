/*
 * Shows the settings screen for push channels and the app version. onCreate loads the preferences
 * XML, ticks the boxes for channels the Parse installation is already on, gives each tournament
 * channel preference one shared click listener, and writes the app's version name into the Version
 * entry's summary. A click subscribes the installation to, or unsubscribes it from, the channel
 * named by the preference key, according to the box's new state, and reports a failure through
 * LPGAApp.showError. onResume and onPause switch the activity between the settings theme and the
 * app theme.
 */
package com.braronex.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braronex.LPGAApp;
import com.braronex.LPGAToolbarActivity;
import com.braronex.R;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import java.util.Collections;
import java.util.List;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Key of the preference whose summary shows the version name.
     */
    final String VERSION_KEY = "Version";

    protected String getFragmentTitle() {
        return "Settings";
    }

    public void sendAnalytics(Context context) {
        // Reports the screen under the same title shown in the toolbar.
        LPGAApp.trackScreen(context, getFragmentTitle());
        Log.e("track fragment title", getFragmentTitle());
    }

    private void subscribeToPush(CheckBoxPreference preference) {

        // The click listener runs after the checkbox has toggled, so this is the state the user
        // just chose.
        boolean subscribeToPush = preference.isChecked();
        // The preference key is used as the Parse channel name, so keys in the XML must match the
        // channel names.
        String channel = preference.getKey();

        SaveCallback saveCallback = new SaveCallback() {
            @Override
            public void done(ParseException e) {

                // The save can finish after the user has left the screen, and then no error is
                // shown.
                if (getActivity() == null || isVisible() == false) {
                    return;
                }

                if (e != null) {
                    LPGAApp.showError(getActivity(), e.getLocalizedMessage());

                }

            }
        };

        if (subscribeToPush) {
            ParsePush.subscribeInBackground(channel, saveCallback);

        } else {
            ParsePush.unsubscribeInBackground(channel, saveCallback);

        }

    }

    private Preference.OnPreferenceClickListener onPreferenceClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {

            subscribeToPush((CheckBoxPreference) preference);

            // Returning true marks the click as handled.
            return true;
        }
    };

    //-------------------------------------
    // Fragment
    //-------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        ((LPGAToolbarActivity)getActivity()).setToolbarTitle(getFragmentTitle());

        //-----------------------------------

        List<String> channels = ParseInstallation.getCurrentInstallation().getList("channels");
        // Ticks the boxes for the channels this installation already has; one that never
        // subscribed has no list. A channel with no matching preference makes findPreference
        // return null, and the caught exception lets the remaining channels still be ticked.
        for (String c : channels != null ? channels : Collections.<String>emptyList()) {
            try {
                CheckBoxPreference preference = (CheckBoxPreference) findPreference(c);
                preference.setChecked(true);

            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }

        //-----------------------------------

        for (String key : LPGAApp.TOURNAMENT_PUSH_CHANNEL_KEYS) {
            // Each key in TOURNAMENT_PUSH_CHANNEL_KEYS must exist in the XML, because a missing
            // one gives null and the call below throws uncaught. Each one must also be a checkbox,
            // since the listener casts to CheckBoxPreference.
            Preference tournamentFilter = (Preference) findPreference(key);
            tournamentFilter.setOnPreferenceClickListener(onPreferenceClickListener);

        }

        //-----------------------------------

        try {
            // A missing Version entry gives null, and the NullPointerException catch then skips
            // the summary without failing onCreate.
            PreferenceScreen pref = (PreferenceScreen) findPreference(VERSION_KEY);

            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            pref.setSummary(versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The theme may not give the list a background, so white is set here so the screen has
        // one.
        view.setBackgroundColor(getResources().getColor(android.R.color.white));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The settings theme applies only while this screen is resumed; onPause restores the app
        // theme.
        getActivity().setTheme(R.style.AppSettingsTheme);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().setTheme(R.style.AppTheme);

    }

}
