package com.garmelio.koleosov.kmplasticinewidgetslite;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric's host for KMApplication: a phone without Play services, where the analytics
 * library's bind to the advertising-id service finds nothing to bind to.
 */
public class TestKMApplication extends KMApplication {

    @Override
    public void onCreate() {
        // Declared before super.onCreate(), so any bind to this action made during it fails
        // instead of connecting.
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
