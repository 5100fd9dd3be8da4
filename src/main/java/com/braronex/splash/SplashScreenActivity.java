package com.braronex.splash;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braronex.LPGAApp;
import com.braronex.NavDrawerMainActivity;
import com.braronex.R;
import com.braronex.updater.Updater;
import com.braronex.updater.UpdaterCallback;

/**
 * SplashScreenActivity
 * Runs the updater and shows its status messages before opening the app.
 */

public class SplashScreenActivity extends AppCompatActivity implements UpdaterCallback {

    private Updater updater;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Log.d("RIPTIDEV", "updater execute");
        updater = new Updater();
        // The updater gets the application context, not the activity. The activity is passed only
        // as the callback.
        updater.execute(getApplicationContext(), this);
        
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void updateComplete() {
        Log.d("RIPTIDEV", "Update completed");
        
        // Only a successful update goes through the initial-open handling. A failure opens the
        // main screen directly.
        LPGAApp.handleInitialApplicationOpen(SplashScreenActivity.this);
    }

    @Override
    public void updateFailed() {
        Log.d("RIPTIDEV", "Update failed");
    
        startActivity(new Intent(this, NavDrawerMainActivity.class));
    }
    
    @Override
    public void updaterMsg(final String msg) {
        Log.d("RIPTIDEV", "Update msg");
    
        // The text view is changed on the UI thread, so this works whichever thread the updater
        // calls from.
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                ((TextView)findViewById(R.id.statusText)).setText(msg);
            }
        });
    }
}
