/*
 * Base screen with a toolbar. onCreate locks the screen to portrait and inflates the subclass's
 * layout. It then binds views with ButterKnife, installs the toolbar as the action bar with an up
 * button, and tries to set the title in the app font. On each resume, the toolbar title is
 * reported as a screen view. Subclasses can lay a full-window spinner over the screen with
 * addLoader and hide it with removeLoader. getToolbar can only find the toolbar after
 * setContentView has run, so the order of steps in onCreate matters.
 */
package com.braronex;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import java.lang.reflect.Field;

public abstract class LPGAToolbarActivity extends AppCompatActivity  {
        private Toolbar toolbar;
        private ProgressBar progressBar;
        private RelativeLayout loaderContainer;

    /**
     * Nothing is sent when there is no toolbar or no title yet, so a screen is counted only once
     * its title is set.
     */
    public void sendAnalytics() {
        Toolbar toolbar = getToolbar();
        if (toolbar != null && toolbar.getTitle() != null) {
            LPGAApp.trackScreen(this, toolbar.getTitle().toString());
        }
    }

    protected abstract int getLayoutResource();

    /**
     * The lookup is lazy and cached. A call before the layout is set finds nothing and leaves the
     * field null, so the next call searches again.
     */
    protected Toolbar getToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        return toolbar;
    }

    public void setToolbarTitle(CharSequence text) {
        Log.d("APPDEV", "SET TITLE: " + text);
        // Works only after onCreate has installed the toolbar as the action bar; before that
        // getSupportActionBar returns null.
        getSupportActionBar().setTitle(text);
    }

    public CharSequence getToolbarTitle() {
        return getSupportActionBar().getTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        sendAnalytics();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout must be in place first, because ButterKnife and getToolbar both search it.
        setContentView(getLayoutResource());

        //InjectViews
        ButterKnife.inject(this);

        //Setup ActionBar
        setSupportActionBar(getToolbar());
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's title view is private, so it is read via reflection to set the app font
        TextView titleTextView = null;

        try {
            // Reads the toolbar field directly, which the getToolbar call passed to
            // setSupportActionBar has already filled.
            Field f = toolbar.getClass().getDeclaredField("mTitleTextView");
            f.setAccessible(true);
            titleTextView = (TextView) f.get(toolbar);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {

        }
        // Without that field the title keeps the toolbar's own font.
        if (titleTextView != null) {
            String name = getResources().getString(R.string.appFont);
            Typeface titleTypeface = Typeface.create(name, Typeface.BOLD);
            // The bold weight comes from the typeface built above; the NORMAL style asks for no
            // further synthetic styling on top of it.
            titleTextView.setTypeface(titleTypeface, Typeface.NORMAL);
        }
    }

    protected void setActionBarIcon(int iconRes) {
        // Uses the field filled during onCreate, so this must not be called before onCreate.
        toolbar.setNavigationIcon(iconRes);
    }

    /**
     * Each call adds a new full-window container on top of the decor view, so it covers the
     * toolbar too; the fields keep only the latest one.
     */
    protected final void addLoader() {
        loaderContainer = new RelativeLayout(this);
        ViewGroup.LayoutParams loaderContainerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loaderContainer.setLayoutParams(loaderContainerParams);

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        // The size 140 is in raw pixels, not dp, so the spinner looks smaller on denser screens.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(140,140);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(params);
        loaderContainer.addView(progressBar);

        ViewGroup vg = (ViewGroup) (getWindow().getDecorView());
        vg.addView(loaderContainer);
    }

    /**
     * Hides the views and clears the fields; a second call does nothing, because both fields are
     * then null.
     */
    protected final void removeLoader() {
        if (loaderContainer != null) {
            loaderContainer.setVisibility(View.GONE);
            loaderContainer = null;
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
    }

}
