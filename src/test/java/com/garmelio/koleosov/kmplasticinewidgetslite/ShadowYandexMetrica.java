package com.garmelio.koleosov.kmplasticinewidgetslite;

import com.yandex.metrica.YandexMetrica;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Watches the events the app hands to the analytics library; the rest of the library runs as is.
 */
@Implements(YandexMetrica.class)
public class ShadowYandexMetrica {

    /**
     * Static, because the shadowed methods are static. The list outlives each test, so eventsOf
     * tells the tests apart.
     */
    private static final List<String> events = new ArrayList<String>();
    private static Object eventsOf;

    /** The events of this test's application: each test starts with none. */
    static List<String> events() {
        // Robolectric builds a new application per test, so a different application marks a new
        // test.
        if (eventsOf != RuntimeEnvironment.getApplication()) {
            eventsOf = RuntimeEnvironment.getApplication();
            events.clear();
        }
        return events;
    }

    @Implementation
    protected static void reportEvent(String eventName) {
        events().add(eventName);
    }

    @Implementation
    protected static void reportEvent(String eventName, String jsonValue) {
        // Stored as "name value", so a check for a bare event name does not match these.
        events().add(eventName + " " + jsonValue);
    }

    @Implementation
    protected static void reportEvent(String eventName, Map<String, Object> attributes) {
        events().add(eventName + " " + attributes);
    }
}
