/*
 * Stand-in for the Google Maps SDK's CameraUpdate: a new target, or none for a zoom. The SDK needs
 * the Play services host app, which no registry serves.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
