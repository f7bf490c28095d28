package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.AlarmClock;

import com.yandex.metrica.YandexMetrica;

/**
 * Started by a tap on the analog clock widget, opens the phone's alarm clock, then stops itself.
 */
public class ClockWidgetController extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ShowAlarms();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The event is reported only when the alarm clock opens.
	 */
	private void ShowAlarms() {
		try {
			Intent i = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
			// A service is not an activity, so the alarm clock has to open in a new task;
			// startActivity from a service context throws without this flag.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			YandexMetrica.reportEvent("ClockWidget: Alarms");
		} catch (RuntimeException e) {
			// nothing to do here
		}
		// Runs whether or not an alarm clock was found, so every tap leaves no running service.
		stopSelf();
	}
}
