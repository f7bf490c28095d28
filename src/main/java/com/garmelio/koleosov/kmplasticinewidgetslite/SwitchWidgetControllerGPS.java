/*
 * Service started by the GPS switch widget. Each start logs the press, opens the location settings
 * screen and stops the service; it does not toggle GPS itself. Two static checks report whether
 * the GPS provider is enabled.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.IBinder;

import com.yandex.metrica.YandexMetrica;

public class SwitchWidgetControllerGPS extends Service {

	/**
	 * Static so that isEnabled can be called without an instance. It is null until this service's
	 * onCreate has run in the current process, and isEnabled fails before then.
	 */
	private static LocationManager mLocManager;
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		intent.getStringExtra("TypeOfSwitch");
		SwitchOnOff();
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mLocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	static boolean isEnabled() {
		return mLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	

    
	private void SwitchOnOff() {
	  	YandexMetrica.reportEvent("SwitchWidgetController: GPS: SwitchOnOff");
        Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        stopSelf();
	}
   
	/**
	 * Looks up the LocationManager from the given context on each call, so unlike isEnabled it
	 * does not need the service to have been created.
	 */
	static boolean getEnabledState( Context context ) {
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
     }
}
