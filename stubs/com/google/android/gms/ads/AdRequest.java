// Stand-in for AdMob's AdRequest (com.google.android.gms.ads): an ad service that can't be had here.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    public static final String DEVICE_ID_EMULATOR = "emulator";

    private final List<String> mTestDevices;

    private AdRequest(List<String> testDevices) {
        mTestDevices = testDevices;
    }

    public static final class Builder {

        private final List<String> mTestDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(mTestDevices);
        }
    }
}
