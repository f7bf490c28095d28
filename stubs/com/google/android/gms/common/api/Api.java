// Stand-in for Play services' Api (com.google.android.gms.common.api): Play services and a paired
// watch can't be had here.
package com.google.android.gms.common.api;

public final class Api {
}
