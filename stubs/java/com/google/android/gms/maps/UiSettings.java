/*
 * Stand-in for the Google Maps SDK's UiSettings; the SDK needs the Play services host app, which no
 * registry serves.
 */
package com.google.android.gms.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
