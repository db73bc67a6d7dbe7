/*
 * Shows live events as magenta markers on a Google map and, when a marker's info window is tapped,
 * opens HomeActivity on the pass screen for that event. onCreate requests the map, and the first
 * onMapReady stores it and starts the event request. mapLoad then requests the map again to set
 * gestures, listeners and the starting camera. The server reply arrives in responceQue, which
 * parses each event into arrayList and adds its marker, recording the marker's list index in
 * markerIndex for the info-window listener.
 */
package com.cytazo.quikpass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cytazo.quikpass.callwebservice.ApiService;
import com.cytazo.quikpass.httpconnection.ResponceQueues;
import com.cytazo.quikpass.model.LiveEventsModel;
import com.cytazo.quikpass.preference.PrefrenceUtils;
import com.cytazo.quikpass.volley.Constant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class EventLocations extends AppCompatActivity implements OnMapReadyCallback, ResponceQueues {

    GoogleMap googleMap;
    SupportMapFragment mapFragment;
    /**
     * Holds only the most recently added marker; each parsed event overwrites it.
     */
    private Marker myMarker;

    /**
     * Fixed starting camera target, never updated in this class; mapLoad zooms to it at level 15.
     */
    private double mLatitude = 30.268194;
    private double mLongitude = 78.105394;
    TextView text_tap;
    Context context;
    /**
     * Empty request parameters for the event request.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    /**
     * One entry per marker; an info-window tap finds its entry through markerIndex.
     */
    ArrayList<LiveEventsModel> arrayList;
    /** Marker id to its index in arrayList (marker ids count on across maps, so they are no index). */
    HashMap<String, Integer> markerIndex = new HashMap<>();
    /**
     * Last model built by responceQue; each event gets a fresh instance, which also goes into
     * arrayList.
     */
    LiveEventsModel liveEventsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_location);
        this.context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        arrayList = new ArrayList<>();
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
         mapFragment.getMapAsync(this);
        text_tap = (TextView) findViewById(R.id.text_tap);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map must be stored before getEventLoc runs, since responceQue adds markers to this
        // field.
        this.googleMap = googleMap;
        getEventLoc();
        mapLoad();




    }

    /**
     * Requests the map a second time. This callback sets the map type, zoom and rotate gestures,
     * indoor maps, both click listeners and the camera, apart from the marker loading that
     * getEventLoc started.
     */
    public void mapLoad() {

        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                googleMap.getUiSettings().setZoomGesturesEnabled(true);
                googleMap.getUiSettings().setRotateGesturesEnabled(true);
                googleMap.setIndoorEnabled(true);
                click();
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        text_tap.setText("Tap again to generate your pass");
                        Log.e("RESarrayList", marker.getTitle() + " " + marker.getId());
                        // Returning false keeps the map's default handling, which centres the
                        // marker and shows its info window; the label asks for the second tap that
                        // reaches the info-window listener.
                        return false;
                    }
                });
                googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        // Every marker on this map is added by responceQue together with an entry
                        // here, so the lookup gives its list index, for example 2 for the third
                        // parsed event.
                        int index = markerIndex.get(marker.getId());
                        Log.e("indexevent_id", index + "");
                        Toast.makeText(EventLocations.this.context, index + "", Toast.LENGTH_LONG).show();
                        String event_id = arrayList.get(index).getEvent_id();
                        String event_lat = arrayList.get(index).getLat() + "";
                        String event_long = arrayList.get(index).getLongtitude() + "";
                        Bundle bundle = new Bundle();
                        bundle.putString("event_lat2", event_lat);
                        bundle.putString("event_long2", event_long);
                        bundle.putString("event_id", event_id);
                        // The bundle asks HomeActivity for the pass fragment, named by its class,
                        // with register_status set to 1 and the event's coordinates as text.
                        bundle.putString("register_status", "1");
                        bundle.putString("fragment", ViewPassFragment.class.getName());
                        // The event id is also saved in preferences under a fixed key before
                        // HomeActivity starts.
                        PrefrenceUtils.writeString(context, "_nearbyeventid", event_id);
                        startActivity(new Intent(context, HomeActivity.class).putExtras(bundle));

                        Log.e("RESarrayListmarker", marker.getTitle() + " " + marker.getId());
                    }
                });

                // Camera errors are caught and printed, so the listeners set above stay in place.
                try {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 15));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    private void click() {

    }

    private void getEventLoc() {
        // Sends the request with this activity as the ResponceQueues receiver, so the reply comes
        // back through responceQue.
        ApiService mapAPI = new ApiService(context, this, Constant.URL_GET_LIVE_EVENT_LOC, hashMap, "");
        mapAPI.execute();

        Log.e("Location resEvent", "callmetho");
    }

    @Override
    public void responceQue(String res, String url, String message) {
        try {
            Log.e("REPOSME", res);
            Log.e("RESPONSE", res + "");
            // Expects a top-level array of objects with event_lat, event_long, event_id and
            // event_name. A missing key or a coordinate that is not a number ends the loop and
            // keeps earlier markers.
            JSONArray eventLocation = new JSONArray(res);
            for (int a = 0; a < eventLocation.length(); a++) {
                String lat = eventLocation.getJSONObject(a).getString("event_lat");
                String longs = eventLocation.getJSONObject(a).getString("event_long");
                String event_id = eventLocation.getJSONObject(a).getString("event_id");
                String eventName = eventLocation.getJSONObject(a).getString("event_name");
                double location = Double.parseDouble(lat);
                double location2 = Double.parseDouble(longs);
                liveEventsModel = new LiveEventsModel();
                liveEventsModel.setLat(location);
                liveEventsModel.setLongtitude(location2);
                liveEventsModel.setEvent_id(event_id);
                liveEventsModel.setName_title(eventName);
                arrayList.add(liveEventsModel);
                // The marker is added right after its list entry and mapped to that entry's index.
                myMarker = googleMap.addMarker(new MarkerOptions().position(new LatLng(location, location2)).title(eventName).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)));
                markerIndex.put(myMarker.getId(), arrayList.size() - 1);

            }
        } catch (JSONException | NumberFormatException e) {
            Log.e("RESPONSE", e + "");
            e.printStackTrace();
        }

        Log.e("RESPONSE", res);

    }

    /**
     * Great-circle distance between two points on earth, in miles,
     * using the Haversine formula.
     * <p>
     * c = 2 * atan2(sqrt(a), sqrt(1-a)) d = R * c
     */
    private double distance(double fromLat, double fromLon, double toLat,
                            double toLon) {
        double radius = 3958.75;
        double latDiff = Math.toRadians(toLat - fromLat);
        double lonDiff = Math.toRadians(toLon - fromLon);
        double a = Math.sin(latDiff / 2.0) * Math.sin(latDiff / 2.0)
                + Math.sin(lonDiff / 2.0) * Math.sin(lonDiff / 2.0) * Math.cos(Math.toRadians(fromLat)) * Math.cos(Math.toRadians(toLat));
        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
        double distance = radius * c;
        return distance;
    }

}
