// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): a marker icon (its hue only).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
