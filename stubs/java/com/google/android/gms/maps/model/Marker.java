// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker on the map, ids "m0", "m1"... counting up across the process
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final String title;

    public Marker(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
