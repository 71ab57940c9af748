/*
 * Stand-in for the Google Maps SDK's CameraUpdateFactory. The SDK needs the Play services host app,
 * which no registry serves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(latLng);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null);
    }
}
