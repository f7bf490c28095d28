// Stand-in for Play services' DataMapItem (com.google.android.gms.wearable): Play services and a
// paired watch can't be had here.
package com.google.android.gms.wearable;

public final class DataMapItem {

    private final DataMap mDataMap;

    private DataMapItem(DataMap dataMap) {
        mDataMap = dataMap;
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem.mDataMap);
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
