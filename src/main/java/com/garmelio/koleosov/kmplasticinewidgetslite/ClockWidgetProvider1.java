/*
 * Runs a home-screen analog clock widget. A repeating alarm starts ClockTimeWidgetService once a
 * minute, and onUpdate builds the clockwidget views for each widget, choosing the face from that
 * widget's saved "Clock" option and making a tap start ClockWidgetController. StartService,
 * StartRepeating, StopRepeating, onUpdate and onDisabled all build the same service intent with
 * request code 0, so they all address one alarm PendingIntent. getHourHand and getMinHand map the
 * same 1–11 style index to hand drawables, and fall back to the face drawable for any other value.
 * onDeleted clears each removed widget's preferences.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;

public class ClockWidgetProvider1 extends AppWidgetProvider {

	private static final String TAG = "KM";
	/**
	 * Alarm repeat interval in milliseconds: 60000 ms is one minute.
	 */
	private static final long TIME_CONST = 60000;	

	public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget";
	public static String ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
	
	ClockRenderer mClockRenderer;
	
	/**
	 * Only onUpdate reuses this when it is non-null; onDisabled overwrites it with a freshly built
	 * PendingIntent before cancelling the alarm.
	 */
	private PendingIntent mService = null; // For the alarm


	/**
	 * Schedules the minute alarm first, then stops and starts the service. The stop-then-start
	 * pair forces a fresh start even if the service is already running.
	 */
	static void StartService(Context context) {

    	Intent ClockWidgetIntent = new Intent(context, ClockTimeWidgetService.class);
		StartRepeating(context);
	    context.stopService(ClockWidgetIntent);
		Log.i(TAG, "Starting Service!");
	    context.startService(ClockWidgetIntent);
	    
	}
	
	/**
	 * The first trigger is anchored at the top of the current hour, so it is usually already in
	 * the past and the RTC alarm fires at once, then repeats every TIME_CONST. Example: called at
	 * 14:37:12 the start time is 14:00:00.000.
	 */
	static void StartRepeating(Context context) {
	    
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// Schedule the drawing of the time (every minute, aligned to the hour)
        Calendar TIME = Calendar.getInstance();
		TIME.set(Calendar.MINUTE, 0);
		TIME.set(Calendar.SECOND, 0);
		TIME.set(Calendar.MILLISECOND, 0);

        final Intent ClockIntent = new Intent(context, ClockTimeWidgetService.class);
		
        PendingIntent mService;
		// The local variable shadows the instance field, which this static method cannot reach.
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this intent and request code
		// 0, so only the one passed below stays live.
		mService = PendingIntent.getService(context, 0, ClockIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(),
				TIME_CONST, mService);
		Log.i(TAG, "StartRepeating 2");
		
	}
	
	
	static void StopRepeating(Context context) {
		Log.i(TAG, "StopRepeating");

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Log.i(TAG, "Alarm Service OK ");
		final Intent ClockWidgetIntent = new Intent(context, ClockTimeWidgetService.class);
		// Rebuilding the PendingIntent with the same component and request code 0 gives cancel a
		// match for the alarm set in StartRepeating or onUpdate.
		PendingIntent mService = PendingIntent.getService(context, 0, ClockWidgetIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (mService != null) {
				alarmManager.cancel(mService);
		        Log.i(TAG, "onDisabled OK");
        }
		
        // The alarm is cancelled before the service is stopped, so no further tick is left
        // scheduled to start it again.
        context.stopService(ClockWidgetIntent);
	}	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		 super.onUpdate(context, appWidgetManager, appWidgetIds);
		 // An empty id array skips both the alarm scheduling and the drawing.
		 if (appWidgetIds.length != 0) {
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// Schedule the drawing of the time (every minute, aligned to the hour)
	        Calendar TIME = Calendar.getInstance();
			TIME.set(Calendar.MINUTE, 0);
			TIME.set(Calendar.SECOND, 0);
			TIME.set(Calendar.MILLISECOND, 0);

	        final Intent ClockIntent = new Intent(context, ClockTimeWidgetService.class);
			
			// The stored PendingIntent is reused only if this provider instance already made one;
			// otherwise a new one is created, cancelling any existing match.
			if (mService == null) {
				mService = PendingIntent.getService(context, 0, ClockIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				Log.i(TAG, "GetService OK 1");
			}
			
	        // This uses the same hour-aligned start and one-minute repeat as StartRepeating.
	        // Setting an alarm with an equal PendingIntent replaces the earlier alarm rather than
	        // adding a second one.
	        alarmManager.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(),
					TIME_CONST, mService);
			Log.i(TAG, "StartRepeating 1 ");
			
			final int N = appWidgetIds.length;
			Log.i(TAG, "appWidgetIds N= "+N);
			// Perform this loop procedure for each App Widget that belongs to this provider
			for (int i = 0; i < N; i++) {
				int appWidgetId = appWidgetIds[i];

			    // One analytics event is sent per widget updated, not one per onUpdate call.
			    YandexMetrica.reportEvent("ClockWidgetProvider: updateWidget");

			   		// A fresh view set is built per widget because each widget can have its own
			   		// saved face.
			   		RemoteViews views = new RemoteViews(context.getPackageName(),
							R.layout.clockwidget);
					
					// Set the clock face and the click PendingIntent
					updateClock(context,views, appWidgetId);
					// Tell the AppWidgetManager to perform an update on the current app widget
					appWidgetManager.updateAppWidget(appWidgetId, views);	
			}		 

		 }
    	
	}

	
	
	
    /**
     * Options come from ClockWidgetConfigure.loadTitlePref. A missing "Clock" key yields 0, which
     * matches no case in updateClockFaces, so the layout's own face is kept. The analogClock view
     * is then made visible and clickable.
     */
    public static void updateClock(Context context, RemoteViews views, int appWidgetId) {
		
		Bundle ClockWidgetOptions = ClockWidgetConfigure.loadTitlePref(context, appWidgetId);
		int Clock = ClockWidgetOptions.getInt("Clock", 0);
		updateClockFaces(views, Clock);
    	setClickAction(context, views, R.id.analogClock);
	}

    /**
     * Values 1 to 11 pick a face; value n from 2 to 11 uses variant n-2, so 3 sets
     * clock_analog_sku_00001_1. Any other value leaves clockFace unchanged.
     */
    public static void updateClockFaces(RemoteViews views, int Clock) {
		switch (Clock) {
		case 1:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.ciferblat);
			break;
			
		case 2:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_0);
			break;
		case 3:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_1);
			break;
		case 4:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_2);
			break;
		case 5:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_3);
			break;
		case 6:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_4);
			break;
		case 7:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_5);
			break;
		case 8:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_6);
			break;
		case 9:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_7);
			break;
		case 10:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_8);
			break;
		case 11:
			views.setImageViewResource(R.id.clockFace, 	R.drawable.clock_analog_sku_00001_9);
			break;


		}
					    


	}	
    
    
	/**
	 * 1 gives the plain hour arrow, and n from 2 to 11 gives variant n-2. Any other value,
	 * including 0, returns the ciferblat face drawable instead of a hand.
	 */
	public static int getHourHand(int ClockHourHand) {
		int drawable;
		switch (ClockHourHand) {
		case 1:
			drawable = R.drawable.arrow_hour;
			break;
			
		case 2:
			drawable = R.drawable.clock_analog_sku_00001_0_hour;
			break;
		case 3:
			drawable = R.drawable.clock_analog_sku_00001_1_hour;
			break;
		case 4:
			drawable = R.drawable.clock_analog_sku_00001_2_hour;
			break;
		case 5:
			drawable = R.drawable.clock_analog_sku_00001_3_hour;
			break;
		case 6:
			drawable = R.drawable.clock_analog_sku_00001_4_hour;
			break;
		case 7:
			drawable = R.drawable.clock_analog_sku_00001_5_hour;
			break;
		case 8:
			drawable = R.drawable.clock_analog_sku_00001_6_hour;
			break;
		case 9:
			drawable = R.drawable.clock_analog_sku_00001_7_hour;
			break;
		case 10:
			drawable = R.drawable.clock_analog_sku_00001_8_hour;
			break;
		case 11:
			drawable = R.drawable.clock_analog_sku_00001_9_hour;
			break;
		default:
			drawable = R.drawable.ciferblat;
			break;

		}
					    
		return drawable;

	}	
	
    /**
     * Uses the same index scheme as getHourHand but returns minute-hand drawables, again falling
     * back to ciferblat.
     */
    public static int getMinHand(int ClockMinHand) {
		int drawable;
		switch (ClockMinHand) {
		case 1:
			drawable = R.drawable.arrow_min;
			break;
		case 2:
			drawable = R.drawable.clock_analog_sku_00001_0_min;
			break;
		case 3:
			drawable = R.drawable.clock_analog_sku_00001_1_min;
			break;
		case 4:
			drawable = R.drawable.clock_analog_sku_00001_2_min;
			break;
		case 5:
			drawable = R.drawable.clock_analog_sku_00001_3_min;
			break;
		case 6:
			drawable = R.drawable.clock_analog_sku_00001_4_min;
			break;
		case 7:
			drawable = R.drawable.clock_analog_sku_00001_5_min;
			break;
		case 8:
			drawable = R.drawable.clock_analog_sku_00001_6_min;
			break;
		case 9:
			drawable = R.drawable.clock_analog_sku_00001_7_min;
			break;
		case 10:
			drawable = R.drawable.clock_analog_sku_00001_8_min;
			break;
		case 11:
			drawable = R.drawable.clock_analog_sku_00001_9_min;
			break;
		default:
			drawable = R.drawable.ciferblat;
			break;
		}

		return drawable;
	}	
		
	
	/**
	 * The view is forced visible so it can receive taps.
	 */
	public static void setClickAction(Context context, RemoteViews views, int ViewID){

		views.setViewVisibility(ViewID, View.VISIBLE);
		// Clicking the view starts the controller service
		Intent intent = new Intent(context, ClockWidgetController.class);
		// All widgets share request code 0 and this intent, so FLAG_UPDATE_CURRENT keeps a single
		// live click PendingIntent that every clock holds.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		 
		// Because every widget shares request code 0 and this intent, FLAG_UPDATE_CURRENT keeps a
		// single live click PendingIntent.
		views.setOnClickPendingIntent(ViewID, pendingIntent);


	}		
	

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
     	Log.i(TAG, "onEnabled");
		
	}

    /**
     * Runs once per removal with the removed ids only; the alarm is left alone here and is
     * cancelled in onDisabled.
     */
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {
	        ClockWidgetConfigure.deletePrefs(context, appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // When the last widget is removed, cancel the alarm and stop the service.
        super.onDisabled(context);
        Log.d(TAG, "onDisabled");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Log.d(TAG, "Alarm Service OK ");
		final Intent ClockWidgetIntent = new Intent(context, ClockTimeWidgetService.class);
		// This writes the instance field, replacing whatever onUpdate stored on this instance.
		mService = PendingIntent.getService(context, 0, ClockWidgetIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        if (mService != null) {
   		        Log.d(TAG, "onDisabled START");
				alarmManager.cancel(mService);
		        Log.d(TAG, "onDisabled OK");
        }
		
        context.stopService(ClockWidgetIntent);
   }
	
}
