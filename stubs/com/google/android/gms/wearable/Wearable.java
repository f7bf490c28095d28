// Stand-in for Play services' Wearable (com.google.android.gms.wearable): Play services and a
// paired watch can't be had here.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public final class Wearable {

    public static final Api API = new Api();

    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }
}
