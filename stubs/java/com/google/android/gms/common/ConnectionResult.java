/*
 * Stand-in for Google Play services' ConnectionResult. Play services is a host app that no
 * registry serves; this stand-in lets the app's code run and never reports a failure.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
