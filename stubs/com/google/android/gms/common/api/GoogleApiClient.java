// Stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api): Play services
// and a paired watch can't be had here. connect() answers as Play services does with a paired
// watch: the client is connected and each ConnectionCallbacks.onConnected runs on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final List<ConnectionCallbacks> mConnectionCallbacks;
    private boolean mConnected;

    /** The listeners added to this client through the APIs it holds (Wearable.DataApi). */
    public final List<Object> listeners = new ArrayList<Object>();

    private GoogleApiClient(Builder builder) {
        mConnectionCallbacks = builder.mConnectionCallbacks;
    }

    public void connect() {
        // Set at once, before any onConnected runs; Play services connects asynchronously and
        // isConnected() stays false until it has.
        mConnected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : mConnectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    /** Drops the connection and the listeners added through it. */
    public void disconnect() {
        mConnected = false;
        listeners.clear();
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {

        private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        /** The stand-in serves the Wearable data API whatever is added. */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks.add(callbacks);
            return this;
        }

        /** The stand-in never fails to connect. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
