/*
 * Refreshes every battery home-screen widget from the device's current battery state, then stops
 * the service. Each start command runs buildUpdate, which reads each widget's saved "Battery" and
 * "BatteryColor" settings and groups the configured widgets by colour value. It reads charge
 * status and level once, hands the level to the shared BatteryRenderer, and calls updateWidget
 * once per grouped widget. When no widgets exist or none is configured, it also cancels the
 * provider's repeating schedule through StopRepeating. While the screen is off, passes are
 * throttled by a static timestamp.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class BatteryWidgetService extends Service {

	private AppWidgetManager mBatteryWidgetManager;
	private BatteryRenderer mBatteryRenderer;
	private ComponentName cm;
	private PowerManager mPM;
	private long mLastTimeCheck;
	// Static, as the service stops after each pass and the next tick starts a new instance
	private static long mLastTimeScreenOfUpdate;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();

		// These services and the renderer are created once per instance and reused by every
		// buildUpdate call.
		mPM = (PowerManager) getSystemService(POWER_SERVICE);
		cm = new ComponentName(this, BatteryWidgetProvider.class);
		mBatteryRenderer = new BatteryRenderer(getResources());
		mBatteryWidgetManager = AppWidgetManager.getInstance(this); 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The whole update runs synchronously on the main thread before the start command returns.
		buildUpdate();
		return super.onStartCommand(intent, flags, startId);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void buildUpdate() {
		// While the screen is off, update at most once every 15 minutes
		if (!mPM.isScreenOn()) {
			long curTime = KMAETime.GetCurrentTime();
			// The window is 1000*60*15 = 900000 units of KMAETime.GetCurrentTime: a screen-off
			// tick 600000 after the last recorded one returns, one at 900000 proceeds. The
			// timestamp is recorded only on screen-off passes, so screen-on updates never reset
			// it.
			if (curTime - mLastTimeScreenOfUpdate < 1000*60*15) {
				return;
			} else {
				mLastTimeScreenOfUpdate = curTime;
			}
		}

		final int[] appWidgetIds = mBatteryWidgetManager.getAppWidgetIds(cm);
		final int N = appWidgetIds.length;
		int Battery;
		
		// No widgets are placed, so stopping alone is not enough; cancelling the repeat keeps the
		// service from being started again.
		if (N==0){
			stopSelf();
			BatteryWidgetProvider.StopRepeating(this);
			return;
		}

		ArrayList<Integer> BatteryColors = new ArrayList<Integer>();
		ArrayList<Integer> BatteryWidgetIDsColor1 = new ArrayList<Integer>();
		ArrayList<Integer> BatteryWidgetIDsColor2 = new ArrayList<Integer>();
		ArrayList<Integer> BatteryWidgetIDsColor3 = new ArrayList<Integer>();
		ArrayList<Integer> BatteryWidgetIDsColor4 = new ArrayList<Integer>();
		ArrayList<Integer> BatteryWidgetIDsColor5 = new ArrayList<Integer>();
		Bundle WidgetkPref;
		for (int i=0; i<N; i++) {
			int appWidgetId = appWidgetIds[i];
			WidgetkPref = BatteryWidgetConfigure.loadBatteryType(BatteryWidgetService.this, appWidgetId);
			Battery = WidgetkPref.getInt("Battery", 0);
			// A missing or zero Battery value marks an unconfigured widget, which is left
			// untouched this pass.
			if (Battery==0) continue;

			int BatteryColor = WidgetkPref.getInt("BatteryColor", 0);
			// BatteryColors holds each distinct colour value once and is used only to tell whether
			// any configured widget exists.
			if (!BatteryColors.contains(BatteryColor)) 
				BatteryColors.add(BatteryColor);

			if (BatteryColor==1) BatteryWidgetIDsColor1.add(appWidgetId);
			if (BatteryColor==2) BatteryWidgetIDsColor2.add(appWidgetId);
			if (BatteryColor==3) BatteryWidgetIDsColor3.add(appWidgetId);
			if (BatteryColor==5) BatteryWidgetIDsColor5.add(appWidgetId);
		}
		// Every widget was unconfigured, so shut down the same way as when no widgets are placed.
		if (BatteryColors.size() == 0) {
			stopSelf();
			BatteryWidgetProvider.StopRepeating(this);
			return;
		}

		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver registers nothing and returns the sticky
		// ACTION_BATTERY_CHANGED intent with the last broadcast battery state; missing extras read
		// as -1.
		Intent batteryStatus = registerReceiver(null, ifilter);
		int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			
		// The level is set once, before any widget asks for an image, so all widgets in this pass
		// show the same reading.
		mBatteryRenderer.setBatteryLevel(level);
		
		// Only BATTERY_STATUS_CHARGING counts as charging; full, discharging and unknown states
		// all pass false.
		for (int i=0;i<BatteryWidgetIDsColor1.size();i++)
			updateWidget(BatteryWidgetIDsColor1.get(i), status==BatteryManager.BATTERY_STATUS_CHARGING, 1,level);
		for (int i=0;i<BatteryWidgetIDsColor2.size();i++)
			updateWidget(BatteryWidgetIDsColor2.get(i), status==BatteryManager.BATTERY_STATUS_CHARGING, 2,level);
		for (int i=0;i<BatteryWidgetIDsColor3.size();i++)
			updateWidget(BatteryWidgetIDsColor3.get(i), status==BatteryManager.BATTERY_STATUS_CHARGING, 3,level);
		for (int i=0;i<BatteryWidgetIDsColor5.size();i++)
			updateWidget(BatteryWidgetIDsColor5.get(i), status==BatteryManager.BATTERY_STATUS_CHARGING, 5,level);
	
		// The next scheduled start creates a fresh instance, which is why the screen-off timestamp
		// is static.
		stopSelf();

	}

	/**
	 * Re-reads this widget's preferences to get ShowPercentage, which defaults to false.
	 */
	private void updateWidget(int appWidgetId, boolean isCharging, int Color, int level){
		// Each widget gets its own views, so no update carries another widget's battery image
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.batterywidget_new);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BatteryWidgetService.this);
		boolean percentage = BatteryWidgetConfigure.loadBatteryType(BatteryWidgetService.this, appWidgetId).getBoolean("ShowPercentage", false);

		if (percentage) views.setViewVisibility(R.id.percentage, View.VISIBLE);
		else views.setViewVisibility(R.id.percentage, View.INVISIBLE);		

		// When charging, exactly one of the two charging views is visible, chosen by whether the
		// percentage is shown; otherwise both are hidden.
		if (isCharging) {
			if (percentage) {
				views.setViewVisibility(R.id.molmia, View.VISIBLE);
				views.setViewVisibility(R.id.molnia2, View.INVISIBLE);
			} else {
				views.setViewVisibility(R.id.molnia2, View.VISIBLE);
				views.setViewVisibility(R.id.molmia, View.INVISIBLE);
			}
		} else {
			views.setViewVisibility(R.id.molnia2, View.INVISIBLE);
			views.setViewVisibility(R.id.molmia, View.INVISIBLE);
		}
		// The text is set even when hidden, e.g. level 57 gives "57%", and a missing level gives
		// "-1%".
		views.setTextViewText(R.id.percentage, level + "%");
		views.setImageViewBitmap(R.id.batteryColor, mBatteryRenderer.GetBatteryColor(1, Color));
		// The click action is attached on every update because updateAppWidget replaces the
		// widget's whole view set.
		BatteryWidgetProvider.setClickAction(BatteryWidgetService.this, views, R.id.BatteryView);
		
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

}
