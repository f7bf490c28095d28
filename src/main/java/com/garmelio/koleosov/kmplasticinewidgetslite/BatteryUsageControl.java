package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.yandex.metrica.YandexMetrica;

/**
 * Started by a tap on the battery widget, opens the system battery-usage screen, then stops
 * itself.
 */
public class BatteryUsageControl extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ShowBatteryUsage();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The event is reported only when the screen opens.
	 */
	private void ShowBatteryUsage() {
		try {
			Intent i = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
			// A service is not an activity, so the screen has to open in a new task; startActivity
			// from a service context throws without this flag.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			YandexMetrica.reportEvent("BatteryWidget: Battery usage");
		} catch (RuntimeException e) {
			// nothing to do here
		}
		// Runs whether or not the screen opened, so the service never stays alive after a tap.
		stopSelf();
	}
}
