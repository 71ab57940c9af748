/*
 * Stand-in for the Google Maps SDK's OnMapReadyCallback. The SDK needs the Play services host app,
 * which no registry serves.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
