package com.braronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import org.robolectric.RuntimeEnvironment;

import com.braronex.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void launcherActivityShowsItsStatusText() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.statusText);
        assertNotNull(status);
    }

    @Test
    public void drawerLayoutInflatesWithItsPinnedElevation() {
        View root = LayoutInflater.from(new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
                .inflate(R.layout.nav_drawer_main_activity, null);
        DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
        assertNotNull(drawer);
        float expected = 10 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(expected, drawer.getDrawerElevation(), 0.01f);
    }
}
