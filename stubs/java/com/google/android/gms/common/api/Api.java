/*
 * Stand-in for Google Play services' Api: the type of LocationServices.API. Play services is a
 * host app that no registry serves.
 */
package com.google.android.gms.common.api;

public final class Api {
}
