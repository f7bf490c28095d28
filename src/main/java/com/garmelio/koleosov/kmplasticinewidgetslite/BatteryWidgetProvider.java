/*
 * Keeps battery widgets updated by firing BatteryWidgetService from a repeating one-minute RTC
 * alarm anchored at the start of the current hour. StartService arms that alarm and also starts
 * the service at once. onUpdate re-arms the same alarm and sets each widget's batteryColor view to
 * open BatteryUsageControl when tapped. onDeleted drops each widget's stored settings and
 * onDisabled cancels the alarm. Every alarm PendingIntent uses request code 0 with the same
 * service intent, so each one made here refers to that one alarm.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;

public class BatteryWidgetProvider extends AppWidgetProvider {
		
	/**
	 * Held only by this instance; onUpdate builds it when null and onDisabled replaces it.
	 */
	private PendingIntent mService = null;

    static void StartService(Context context) {
    	StartRepeating(context); // every min
    	context.startService(new Intent(context, BatteryWidgetService.class));
    }
    
    static void StartRepeating(Context context) {
    	AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Calendar TIME = Calendar.getInstance();
    	// Seconds, minutes and milliseconds are zeroed while hour and date are kept: at 14:37:20
    	// the first trigger time is 14:00:00.000, already in the past.
    	TIME.set(Calendar.SECOND, 00);
    	TIME.set(Calendar.MINUTE, 0);
    	TIME.set(Calendar.MILLISECOND, 0);
    	
    	Intent BatteryIntent = new Intent(context, BatteryWidgetService.class);
    	// FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this intent and request code
    	// before making a new one.
    	PendingIntent mService = PendingIntent.getService(context, 0, BatteryIntent, PendingIntent.FLAG_CANCEL_CURRENT);

    	// 1000*60 - every min
    	m.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), 1000*60, mService);
    }
    
    static void StopRepeating(Context context) {
    	AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    	Intent BatteryIntent = new Intent(context, BatteryWidgetService.class);
    	PendingIntent mService = PendingIntent.getService(context, 0, BatteryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    	if (mService!= null) {
    		m.cancel(mService);
    	}    	  
    	// Stops the running service as well as cancelling the alarm.
    	context.stopService(BatteryIntent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

    	super.onUpdate(context, appWidgetManager, appWidgetIds);
		
    	Intent BatteryIntent = new Intent(context, BatteryWidgetService.class);
    	// Built only once per instance; a later call re-arms the alarm with the same
    	// PendingIntent.
    	if (mService == null)
    		mService = PendingIntent.getService(context, 0, BatteryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    	AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Calendar TIME = Calendar.getInstance();
    	TIME.set(Calendar.SECOND, 00);
    	TIME.set(Calendar.MINUTE, 0);
    	TIME.set(Calendar.MILLISECOND, 0);

    	m.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), 1000*60, mService);

        // The alarm is armed once per call, not once per widget, since all widgets share it.
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each widget that belongs to this provider
        for ( int i = 0; i < N; i++ ) {
            int appWidgetId = appWidgetIds[i];

            // Get the layout for the App Widget and attach an on-click listener to the button
            YandexMetrica.reportEvent("BatterWidgetProvider: updateWidget");
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.batterywidget_new);
                
            // Only the tap target is set here; the views pushed below carry no battery picture.
            setClickAction(context, views, R.id.batteryColor);	
                
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public static void setClickAction (Context context, RemoteViews views, int ViewID ) {
   	    
    	// Forces the view visible before the tap target is attached; callers still have to push
    	// views with updateAppWidget.
    	views.setViewVisibility(ViewID, View.VISIBLE);

        Intent intent = new Intent(context,	BatteryUsageControl.class);
        // Request code 0 with UPDATE_CURRENT keeps one live tap target that all widgets share.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    
        views.setOnClickPendingIntent(ViewID, pendingIntent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {

    	// When the user deletes the widget, delete the preference associated with it.
       	final int N = appWidgetIds.length;
        for ( int i = 0; i < N; i++ ) {
        	// Each removed id drops its Battery, BatteryColor and ShowPercentage keys.
        	BatteryWidgetConfigure.deleteBatteryType(context, appWidgetIds[i]);
        }
    }
    
    @Override
    public void onDisabled(Context context) {

        super.onDisabled(context);

        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent BatteryIntent = new Intent(context, BatteryWidgetService.class);
        // A new PendingIntent with the same intent and request code matches the alarm set in
        // StartRepeating or onUpdate, so cancel removes that alarm; unlike StopRepeating, the
        // service is not stopped here.
        mService = PendingIntent.getService(context, 0, BatteryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        	
        if (mService != null)
        	m.cancel(mService);

    }   

}
