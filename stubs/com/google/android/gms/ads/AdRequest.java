// Stand-in for AdMob's AdRequest (com.google.android.gms.ads): an ad service that can't be had here.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
