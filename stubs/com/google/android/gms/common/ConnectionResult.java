// Stand-in for Play services' ConnectionResult (com.google.android.gms.common): Play services and
// a paired watch can't be had here; the stand-in client never fails to connect.
package com.google.android.gms.common;

public final class ConnectionResult {
}
