/*
 * Keeps clock widgets' hands current with a background loop. onCreate builds a ClockRenderer and
 * caches system services. onStartCommand starts a thread that runs buildUpdate every 2 seconds
 * while the screen is on. buildUpdate collects each configured widget's saved preferences, redraws
 * type 2 clocks on every pass and type 1 clocks at most every 30 seconds, and stops the service
 * when nothing is configured. updateWidgetByIDs renders the hands and pushes them to one widget.
 * Passes run on that thread, which uses the renderer and the type 1 timestamp.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class ClockTimeWidgetService extends Service {
	private ComponentName cm;
	private PowerManager mPM;
	private AppWidgetManager mClockWidgetManager;
	private ClockRenderer mClockRenderer;
	private long mLastTimeCheck;
	private long mLastTimeClockType1;
	private int Clock = 1;
	private int ClockType = 1;

	@Override
	public void onDestroy() {
		// Releases the renderer's bitmap before the service goes away.
		mClockRenderer.OnDestroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Resources res = getResources();
		mClockRenderer = new ClockRenderer(res);
		mPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
		cm = new ComponentName(this, ClockWidgetProvider1.class);
		mClockWidgetManager = AppWidgetManager.getInstance(this);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("KM", "onStartCommand");
		// start on a running thread throws, so repeated start commands only start it while it is
		// not alive.
		if (mUpdateAnimationThread != null) {
			if (!mUpdateAnimationThread.isAlive()) {
				mUpdateAnimationThread.start();
			} 
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private Thread mUpdateAnimationThread = new Thread() {
		public void run() {
			while (true) {
				try {
					// An interrupt is printed and the loop continues, so interrupting does not end
					// it.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				buildUpdate();
			}
		}
	};

	private void buildUpdate() {
		// Screen-off passes do nothing and do not stop the service.
		if (!mPM.isScreenOn()) return;

		final int[] appWidgetIds = mClockWidgetManager.getAppWidgetIds(cm);
		final int N = appWidgetIds.length;
		if (N == 0) {
			stopSelf();
			ClockWidgetProvider1.StopRepeating(this);
			return;			
		}

		ArrayList<Bundle> ClockTypes = new ArrayList<Bundle>();

		Bundle ClockPref;

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			Log.d("KM", "appWidgetId=  " + appWidgetId + " start updating...");
			ClockPref = ClockWidgetConfigure.loadTitlePref(
					ClockTimeWidgetService.this, appWidgetId);
			int Clock = ClockPref.getInt("Clock", 0);
			// The widget id rides inside its own Bundle under "wid" so the second loop knows which
			// widget each preference set belongs to.
			ClockPref.putInt("wid", appWidgetId);

			if (Clock != 0) {
				ClockTypes.add(ClockPref);
			}
		}
		if (ClockTypes.size() == 0) 
		{
			stopSelf();
			Log.d("KM", "ClockTypes.size()==0");
			ClockWidgetProvider1.StopRepeating(this);
			return;		
		}

		// Clocks without a second hand are refreshed at most every 30 seconds, all on one pass
		boolean updateClockType1 = KMAETime.GetCurrentTime()-mLastTimeClockType1>1000*30;

		for (int i=0;i<ClockTypes.size();i++){
			// getInt without a default gives 0 for a missing ClockType, which matches neither
			// branch below.
			int ClockType = ClockTypes.get(i).getInt("ClockType");
			int Clock = ClockTypes.get(i).getInt("Clock");
			int ClockWidgetID = ClockTypes.get(i).getInt("wid");
			
			
				// With passes 2000 apart and the last type 1 update at t, the first pass after
				// t+30000 redraws them; type 2 redraws every pass.
				if (ClockType==1)
				if (updateClockType1)
				{
					Log.d("KM","Update CT 1");
					updateWidgetByIDs(ClockWidgetID, Clock, ClockType);
				}
				if (ClockType==2) 
				{
					Log.d("KM","Update CT 2");
					updateWidgetByIDs(ClockWidgetID, Clock, ClockType);
				}
		}
		// Taken after the batch, so the 30-second interval is measured from when the updates
		// finished.
		if (updateClockType1) mLastTimeClockType1 = KMAETime.GetCurrentTime();

	}


	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Each widget gets its own views, so no update carries another widget's hands.
	 */
	private void updateWidgetByIDs(Integer WID, int Clock, int ClockType){
			// ClockWidgetProvider1.updateClock fills in the rest of the views before they are
			// pushed.
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.clockwidget);
			views.setImageViewBitmap(R.id.hourHand, mClockRenderer.getHands(Clock, ClockType));
			ClockWidgetProvider1.updateClock(ClockTimeWidgetService.this, views, WID);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ClockTimeWidgetService.this);
		appWidgetManager.updateAppWidget(WID, views);
	}
}
