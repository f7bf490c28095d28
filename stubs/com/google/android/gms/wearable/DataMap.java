// Stand-in for Play services' DataMap (com.google.android.gms.wearable): Play services and a
// paired watch can't be had here.
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public final class DataMap {

    private final Map<String, String> mStrings = new HashMap<String, String>();

    public void putString(String key, String value) {
        mStrings.put(key, value);
    }

    public String getString(String key) {
        return mStrings.get(key);
    }
}
