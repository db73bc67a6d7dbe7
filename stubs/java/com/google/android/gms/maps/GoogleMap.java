// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): a renderer that lists the marker titles;
// a tap on a title is a marker tap, a second tap on the same title is a tap on its info window.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Marker ids count up across the process, as on the real map: a new map does not start again at "m0". */
    private static int nextMarkerId;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private Marker infoWindowMarker;
    private CameraUpdate camera;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean indoorEnabled;
    private LinearLayout view;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options.getTitle());
        markers.add(marker);
        refresh();
        return marker;
    }

    /** Called by SupportMapFragment with its view (null when the view goes away). */
    void attach(LinearLayout layout) {
        view = layout;
        refresh();
    }

    private void refresh() {
        if (view == null) {
            return;
        }
        view.removeAllViews();
        for (final Marker marker : markers) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tap(marker);
                }
            });
            view.addView(title);
        }
    }

    private void tap(Marker marker) {
        if (marker == infoWindowMarker) {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
            return;
        }
        // As on a real map: the info window opens unless the listener consumes the tap.
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        infoWindowMarker = consumed ? null : marker;
    }
}
