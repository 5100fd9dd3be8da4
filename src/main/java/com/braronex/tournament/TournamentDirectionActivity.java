/*
 * Shows directions for a venue given as Direction JSON in the "direction" intent extra. A map
 * fragment built from that JSON fills the frame container, and the address, phone and parking text
 * views are filled alongside it. Google Play Services availability is checked first; without it an
 * alert explains the requirement and its OK button closes the screen. The fragment and text setup
 * runs only when there is no saved state. Tapping the phone line opens the dialer with only the
 * number's digits.
 */
package com.braronex.tournament;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.braronex.LPGAToolbarActivity;
import com.braronex.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TournamentDirectionActivity extends LPGAToolbarActivity implements TournamentMapFragment.OnFragmentInteractionListener{


    public final static String DIRECTION_INTENT = "direction";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_direction_activity);

        Toolbar tb = (Toolbar)findViewById(R.id.toolbar);
        tb.setTitle("Directions");
        tb.setNavigationIcon(R.drawable.ic_back);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d("APPDEV", "Clicked!");
                finish();

            }
        });



        // Any result other than SUCCESS, including one that could be resolved by an update, takes
        // the alert path.
        final int googlePlay = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (googlePlay != ConnectionResult.SUCCESS) {
            Log.d("APPDEV", "Google service not avail" );
            AlertDialog.Builder builder = new AlertDialog.Builder(TournamentDirectionActivity.this);
            builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // User clicked OK button

                    TournamentDirectionActivity.this.finish();

                }
            });
            builder.setTitle("LPGA NOW");
            builder.setMessage("In order to use this functioanlity you need to install Google Services");
            AlertDialog dialog = builder.create();
            dialog.show();
            GooglePlayServicesUtil.getErrorDialog(googlePlay, this, 1); // Google Play Services is not available
        } else {


            Log.d("APPDEV", "google service is available" );

            // Skipped on recreation, so the map fragment that the fragment manager restores is not
            // replaced by a new one.
            if (savedInstanceState == null) {

                Bundle extras = this.getIntent().getExtras();
                if (extras != null) {
                    String data = extras.getString(DIRECTION_INTENT);
                    Log.d("APPDEV", "data: " + data);
                    // Create the map fragment for the direction
                    Direction dir = Direction.fromJSON(data);
                    TournamentMapFragment mapFragment = TournamentMapFragment.newInstance(dir);

                    FragmentManager fragmentManager = getFragmentManager();
                    // replace removes any fragment already in frame_container before adding the
                    // map.
                    fragmentManager.beginTransaction()
                            .replace(R.id.frame_container, mapFragment)
                            .commit();

                    // append adds the value after any text the layout already puts in the view.
                    setAddress(dir.address);
                    setTelInfo(dir.tel);
                    setParkingDir(dir.parkingDirections);

                }

            }


        }


    }
    private void setAddress(String address) {
        TextView textView = (TextView) findViewById(R.id.addressText);
        textView.append(address);
    }

    private void setTelInfo(String tel) {
        // A null or empty phone leaves the view without the number and without a click handler.
        if (tel != null && tel.length() > 0) {
            //extract the number
            Pattern telNumberPattern = Pattern.compile("[0-9]+");
            Matcher m = telNumberPattern.matcher(tel);
            StringBuffer justNumbers = new StringBuffer();
            while (m.find()) {
                justNumbers.append(m.group());
            }

            final String cleanedTelNumber = justNumbers.toString();
            TextView textView = (TextView) findViewById(R.id.telText);
            // The view shows the original formatting; only the dial intent uses the digits-only
            // form.
            textView.append(tel);
            //react to presses
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri number = Uri.parse("tel:" + cleanedTelNumber);
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call itself.
                    Intent dial = new Intent(Intent.ACTION_DIAL, number);
                    startActivity(dial);
                }
            });
        }
    }

    @Override
   protected  int getLayoutResource() {
        return R.layout.tournament_direction_activity;
    }


    /**
     * setText replaces the view's text, unlike the append used for the address and phone.
     */
    private void setParkingDir(String parkingDir) {
        if (parkingDir != null && parkingDir.length() > 0) {
            TextView textView = (TextView) findViewById(R.id.parkingText);
            textView.setText(parkingDir);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

}
