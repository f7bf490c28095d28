/*
 * Invisible trampoline activity: opens this app's store page through KMpromo.PromoRateApp, then
 * finishes immediately.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Activity;
import android.os.Bundle;

public class KMpromoNotification extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KMpromo.PromoRateApp(this);
		finish();
	}

	
}
