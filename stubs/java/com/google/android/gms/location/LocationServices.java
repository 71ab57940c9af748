/*
 * Stand-in for Google Play services' LocationServices. Play services is a host app that no
 * registry serves; the fused location here is the device's last known location from Android's
 * LocationManager, GPS first, then network.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static class FusedLocationProviderApi {
        /** Null while the client is not connected, or when the device has no location. */
        public Location getLastLocation(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                return null;
            }
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }
}
