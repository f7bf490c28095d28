/*
 * Sets up analytics when the process starts and listens for data items sent from a paired
 * wearable. onCreate builds and connects a GoogleApiClient for the Wearable API, with this class
 * as its callback. onConnected registers the class as a DataApi listener, and onDataChanged turns
 * each changed item at EVENT_FOLDER into YandexMetrica events. connectToWearableEvents rebuilds
 * the client when it is not connected, and isRU reads a boolean resource.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.garmelio.koleosov.utils.app.analytics.KMAnalyticsHelper;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class KMApplication extends Application implements
        DataApi.DataListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Replaced by connectToWearableEvents; the data listener is added on whichever client reports
     * onConnected.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * A changed data item must have exactly this path to be reported; the keys below name fields
     * of its DataMap.
     */
    private static final String EVENT_FOLDER = "/KMApplication/events";
    private static final String EVENT_KEY = "com.example.clockwidgets.onCreate";
    private static final String EVENT_KEY_MANUFACTURER = "com.example.clockwidgets.MANUFACTURER";
    private static final String EVENT_KEY_MODEL = "com.example.clockwidgets.MODEL";

    @Override
    public void onCreate() {
        super.onCreate();
        KMAnalyticsHelper.initAPP(this);
        // connect() returns at once, and the listener is added later, in onConnected.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mGoogleApiClient.connect();
    }

    public void connectToWearableEvents() {
        // A new client replaces the old one only when not connected; the old instance is
        // disconnected first, so only one client listens.
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
            KMErrors.LogInfo("Wearable.DataApi.connect");
        } else {
            KMErrors.LogInfo("Wearable.DataApi.connected");
        }
    }

    public boolean isRU() {
        boolean result = false;
        try {
            // Any exception, such as a missing resource, leaves the result false.
            result = getResources().getBoolean(R.bool.isRUmcc);
        } catch (Exception exception) {
        }
        return result;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Registering needs a connected client, which is why it happens here and not in onCreate.
        Wearable.DataApi.addListener(mGoogleApiClient, this);
        KMErrors.LogInfo("Wearable.DataApi.onConnected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        KMErrors.LogInfo("Wearable.DataApi.onConnectionSuspended");
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        for (DataEvent event : dataEventBuffer) {
            // Deleted items are ignored; only changed items are reported.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // DataItem changed
                DataItem item = event.getDataItem();
                // compareTo returns 0 only for an exact match, so items at other paths, including
                // sub-paths, are skipped.
                if (item.getUri().getPath().compareTo(EVENT_FOLDER) == 0) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    // The event name is whatever string the wearable stored under EVENT_KEY.
                    YandexMetrica.reportEvent(dataMap.getString(EVENT_KEY));
                    Map<String, Object> eventAttributesModel = new HashMap<String, Object>();
                    eventAttributesModel.put("Model", dataMap.getString(EVENT_KEY_MODEL));
                    eventAttributesModel.put("Manufacturer", dataMap.getString(EVENT_KEY_MANUFACTURER));
                    // Model and manufacturer are sent here as separate attributes, and below as
                    // one combined "manufacturer model" string.
                    YandexMetrica.reportEvent("Wear device", eventAttributesModel);

                    Map<String, Object> eventAttributesWear = new HashMap<String, Object>();
                    eventAttributesWear.put("Devices", dataMap.getString(EVENT_KEY_MANUFACTURER) + " " + dataMap.getString(EVENT_KEY_MODEL));
                    YandexMetrica.reportEvent("Wear devices", eventAttributesWear);
                    KMErrors.LogInfo("Wearable.DataApi" + dataMap.getString(EVENT_KEY));
                }
            } else if (event.getType() == DataEvent.TYPE_DELETED) {
                // DataItem deleted
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failure is only logged; nothing here retries, although connectToWearableEvents can
        // rebuild the client.
        KMErrors.LogInfo("Wearable.DataApi.onConnectionFailed");
    }
}
