// Stand-in for Play services' Wearable data API (com.google.android.gms.wearable): Play services
// and a paired watch can't be had here. A listener is kept with the client it was added to.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public final class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    DataApi() {
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        client.listeners.add(listener);
    }
}
