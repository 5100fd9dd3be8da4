/*
 * A map fragment that receives one Direction through its arguments and, once the map is ready,
 * pins a marker at that point and centres the camera on it. newInstance stores the direction as
 * JSON, onCreate asks for the map, and onMapReady reads the JSON back, so the arguments must be in
 * place before the map callback fires.
 */
package com.braronex.tournament;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Google map centred on one Direction's lat and lon, with a marker titled by the direction. The
 * direction travels as JSON in the arguments, like the activity's own extra.
 */
public class TournamentMapFragment extends MapFragment implements OnMapReadyCallback {
    private static final String ARG_DIRECTION = "direction";
    /**
     * Fixed zoom level used with the marker's position when the camera is moved.
     */
    private static final float ZOOM = 15f;

    public static TournamentMapFragment newInstance(Direction direction) {
        TournamentMapFragment fragment = new TournamentMapFragment();
        Bundle args = new Bundle();
        // The Direction is stored as a JSON string, so it survives when the fragment is recreated
        // from its arguments.
        args.putString(ARG_DIRECTION, Direction.toJSON(direction));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the map asynchronously. onMapReady is called later, after the map has loaded.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Requires the arguments that newInstance set. A fragment built any other way has no
        // arguments to read here.
        Direction direction = Direction.fromJSON(getArguments().getString(ARG_DIRECTION));
        LatLng place = new LatLng(direction.lat, direction.lon);
        map.addMarker(new MarkerOptions().position(place).title(direction.title));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, ZOOM));
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
