// Stand-in for Play services' DataItem (com.google.android.gms.wearable): Play services and a
// paired watch can't be had here. An item is its address and the data map it carries.
package com.google.android.gms.wearable;

import android.net.Uri;

public final class DataItem {

    private final Uri mUri;
    final DataMap mDataMap;

    public DataItem(Uri uri, DataMap dataMap) {
        mUri = uri;
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }
}
