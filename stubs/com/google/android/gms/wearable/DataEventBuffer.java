// Stand-in for Play services' DataEventBuffer (com.google.android.gms.wearable): Play services and
// a paired watch can't be had here.
package com.google.android.gms.wearable;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> mEvents;

    public DataEventBuffer(DataEvent... events) {
        mEvents = Arrays.asList(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return mEvents.iterator();
    }
}
