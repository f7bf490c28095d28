/*
 * Widget provider that keeps a grid of switch icons current by running SwitchWidgetService on a
 * repeating alarm and building each widget's views on request. updateWidget reads a widget's eight
 * saved slots, two rows of four. For each filled slot, setClickAction picks an icon from the
 * feature's live state and binds a tap to the controller service that toggles that feature.
 * onUpdate and StartService arm the alarm. StopRepeating cancels it, as does onDisabled. Deleting
 * a widget drops its saved slots.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;

public class SwitchWidgetProvider extends AppWidgetProvider {

    /**
     * Arms the alarm and also runs one service pass at once, so the widgets refresh without
     * waiting for the first tick.
     */
    static void StartService(Context context)
    {
        StartRepeating(context);
        context.startService(new Intent(context, SwitchWidgetService.class));
    }

    /**
     * Schedules SwitchWidgetService every 2000 ms by wall-clock time. AlarmManager.RTC does not
     * wake the device, so while it sleeps, ticks wait until it wakes. Rebuilding the same service
     * intent with request code 0 makes a new call replace the earlier alarm instead of adding a
     * second one.
     */
    static void StartRepeating(Context context) {

        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar TIME = Calendar.getInstance();

        // Zeroing minute, second and millisecond moves the start back to the top of the current
        // hour. For example, at 14:37:12 the first trigger is 14:00:00, already past, so the first
        // run comes at once and the repeats follow.
        TIME.set(Calendar.MINUTE, 0);
        TIME.set(Calendar.SECOND, 0);
        TIME.set(Calendar.MILLISECOND, 0);

        Intent SwitchIntent = new Intent(context, SwitchWidgetService.class);
        PendingIntent mService = PendingIntent.getService(context, 0, SwitchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        m.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), 2000, mService);
    }

    /**
     * Cancels the alarm and stops the service. The PendingIntent is rebuilt with the same
     * component and request code 0 as in StartRepeating, so cancel matches the scheduled alarm.
     */
    static void StopRepeating(Context context) {
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent SwitchIntent = new Intent(context, SwitchWidgetService.class);
        PendingIntent mService = PendingIntent.getService(context, 0, SwitchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (mService != null)
            m.cancel(mService);

        context.stopService(SwitchIntent);
    }

    /**
     * Fills one slot. The icon comes from the slot type, its saved color and the feature's current
     * on/off state, and a tap starts the controller service for that type. A type that matches
     * none of the six literals leaves the image as it was and binds the tap to an Intent with no
     * target component.
     */
    private static void setClickAction(Context context, RemoteViews views, int ViewID, String TypeOfSwitch, String ColorOfSwitch) {

        // A slot hidden earlier must be shown again once it holds a switch.
        views.setViewVisibility(ViewID, View.VISIBLE);

        Intent intent = new Intent();

        // The checks are separate ifs, but a string can equal only one literal, so at most one
        // branch runs.
        if(TypeOfSwitch.equals("SWITCH_AIR")) {
            views.setImageViewResource(ViewID, SwitchWidgetConfigure.getResourceByColor(TypeOfSwitch, ColorOfSwitch, SwitchWidgetControllerAir.getEnabledState(context)));
            intent = new Intent(context, SwitchWidgetControllerAir.class);
        }
        if(TypeOfSwitch.equals("SWITCH_BT")) {
            views.setImageViewResource(ViewID, SwitchWidgetConfigure.getResourceByColor(TypeOfSwitch, ColorOfSwitch, SwitchWidgetControllerBT.getEnabledState(context)));
            intent = new Intent(context, SwitchWidgetControllerBT.class);
        }

        if(TypeOfSwitch.equals("SWITCH_GPS")) {
            views.setImageViewResource(ViewID, SwitchWidgetConfigure.getResourceByColor(TypeOfSwitch, ColorOfSwitch, SwitchWidgetControllerGPS.getEnabledState(context)));
            intent = new Intent(context, SwitchWidgetControllerGPS.class);
        }

        if(TypeOfSwitch.equals("SWITCH_SYNC")) {
            views.setImageViewResource(ViewID, SwitchWidgetConfigure.getResourceByColor(TypeOfSwitch, ColorOfSwitch, SwitchWidgetControllerSync.getEnabledState(context)));
            intent = new Intent(context, SwitchWidgetControllerSync.class);
        }

        if(TypeOfSwitch.equals("SWITCH_SOUND")) {
            views.setImageViewResource(ViewID, SwitchWidgetConfigure.getResourceByColor(TypeOfSwitch, ColorOfSwitch, SwitchWidgetControllerSound.getEnabledState(context)));
            intent = new Intent(context, SwitchWidgetControllerSound.class);
        }

        if(TypeOfSwitch.equals("SWITCH_WIFI")) {
            views.setImageViewResource(ViewID, SwitchWidgetConfigure.getResourceByColor(TypeOfSwitch, ColorOfSwitch, SwitchWidgetControllerWiFi.getEnabledState(context)));
            intent = new Intent(context, SwitchWidgetControllerWiFi.class);
        }

        // Carries the slot type to the controller service that the tap starts.
        intent.putExtra("TypeOfSwitch", TypeOfSwitch);

        // All slots share request code 0 and differ only in component. Two slots of the same type
        // share one PendingIntent, which FLAG_UPDATE_CURRENT keeps live for both.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(ViewID, pendingIntent);
    }

    /**
     * Writes all eight slots of one widget into the given RemoteViews. Each slot is filled only
     * when both its type and color are non-empty; otherwise it is hidden. SwitchWidgetService
     * reuses one RemoteViews for every widget, so each slot must be set or hidden on every call,
     * or the previous widget's icon would show through. Bundle.getString returns null for a
     * missing key, so loadSlot must put both keys in the Bundle, or isEmpty throws.
     */
    public static void updateWidget(Context context, int widID, RemoteViews views) {

        YandexMetrica.reportEvent("SwitchWidgetProvider: updateWidget");

            // Row 1, column 1. The blocks that follow step through columns 2 to 4 of row 1, then
            // row 2, each with its own soket view id.
            Bundle Socket = SwitchWidgetConfigure.loadSlot(context, widID, 1, 1);
            String LoadedTypeOfSwitch = Socket.getString("TypeOfSwitch");
            String LoadedColorOfSwitch = Socket.getString("ColorOfSwitch");
            if (!LoadedTypeOfSwitch.isEmpty() && !LoadedColorOfSwitch.isEmpty()) {
                    setClickAction(context, views, R.id.soket1_1, LoadedTypeOfSwitch, LoadedColorOfSwitch);
            } else
                views.setViewVisibility(R.id.soket1_1, View.INVISIBLE);

            Socket = SwitchWidgetConfigure.loadSlot(context, widID, 1, 2);
            LoadedTypeOfSwitch = Socket.getString("TypeOfSwitch");
            LoadedColorOfSwitch = Socket.getString("ColorOfSwitch");
            if (!LoadedTypeOfSwitch.isEmpty() && !LoadedColorOfSwitch.isEmpty()){
                    setClickAction(context, views, R.id.soket1_2, LoadedTypeOfSwitch, LoadedColorOfSwitch);
            } else
                views.setViewVisibility(R.id.soket1_2, View.INVISIBLE);

            Socket = SwitchWidgetConfigure.loadSlot(context, widID, 1, 3);
            LoadedTypeOfSwitch = Socket.getString("TypeOfSwitch");
            LoadedColorOfSwitch = Socket.getString("ColorOfSwitch");
            if (!LoadedTypeOfSwitch.isEmpty() && !LoadedColorOfSwitch.isEmpty()){
                    setClickAction(context, views, R.id.soket1_3, LoadedTypeOfSwitch, LoadedColorOfSwitch);
            } else
                views.setViewVisibility(R.id.soket1_3, View.INVISIBLE);

            Socket = SwitchWidgetConfigure.loadSlot(context, widID, 1, 4);
            LoadedTypeOfSwitch = Socket.getString("TypeOfSwitch");
            LoadedColorOfSwitch = Socket.getString("ColorOfSwitch");
            if (!LoadedTypeOfSwitch.isEmpty() && !LoadedColorOfSwitch.isEmpty()){
                    setClickAction(context, views, R.id.soket1_4, LoadedTypeOfSwitch, LoadedColorOfSwitch);
            } else
                views.setViewVisibility(R.id.soket1_4, View.INVISIBLE);

            Socket = SwitchWidgetConfigure.loadSlot(context, widID, 2, 1);
            LoadedTypeOfSwitch = Socket.getString("TypeOfSwitch");
            LoadedColorOfSwitch = Socket.getString("ColorOfSwitch");
            if (!LoadedTypeOfSwitch.isEmpty() && !LoadedColorOfSwitch.isEmpty()){
                    setClickAction(context, views, R.id.soket2_1, LoadedTypeOfSwitch, LoadedColorOfSwitch);
            } else
                views.setViewVisibility(R.id.soket2_1, View.INVISIBLE);

            Socket = SwitchWidgetConfigure.loadSlot(context, widID, 2, 2);
            LoadedTypeOfSwitch = Socket.getString("TypeOfSwitch");
            LoadedColorOfSwitch = Socket.getString("ColorOfSwitch");
            if (!LoadedTypeOfSwitch.isEmpty() && !LoadedColorOfSwitch.isEmpty()){
                    setClickAction(context, views, R.id.soket2_2, LoadedTypeOfSwitch, LoadedColorOfSwitch);
            } else
                views.setViewVisibility(R.id.soket2_2, View.INVISIBLE);

            Socket = SwitchWidgetConfigure.loadSlot(context, widID, 2, 3);
            LoadedTypeOfSwitch = Socket.getString("TypeOfSwitch");
            LoadedColorOfSwitch = Socket.getString("ColorOfSwitch");
            if (!LoadedTypeOfSwitch.isEmpty() && !LoadedColorOfSwitch.isEmpty()){
                    setClickAction(context, views, R.id.soket2_3, LoadedTypeOfSwitch, LoadedColorOfSwitch);
            } else
                views.setViewVisibility(R.id.soket2_3, View.INVISIBLE);

            Socket = SwitchWidgetConfigure.loadSlot(context, widID, 2, 4);
            LoadedTypeOfSwitch = Socket.getString("TypeOfSwitch");
            LoadedColorOfSwitch = Socket.getString("ColorOfSwitch");
            if (!LoadedTypeOfSwitch.isEmpty() && !LoadedColorOfSwitch.isEmpty()){
                    setClickAction(context, views, R.id.soket2_4, LoadedTypeOfSwitch, LoadedColorOfSwitch);
            } else
                views.setViewVisibility(R.id.soket2_4, View.INVISIBLE);
    }

    /**
     * An update request from the system only restarts the alarm. The views are built by
     * SwitchWidgetService on its ticks.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        StartRepeating(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes saved slot settings for each deleted widget. The alarm keeps running here, and
        // the service cancels it once no widgets, or no active ones, remain.
        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            SwitchWidgetConfigure.deleteSlots(context, appWidgetIds[i]);
        }
    }

    /**
     * Runs when the last widget of this provider is removed. It cancels the alarm the way
     * StopRepeating does, but does not stop the service.
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent SwitchIntent = new Intent(context, SwitchWidgetService.class);
        PendingIntent mService = PendingIntent.getService(context, 0, SwitchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (mService != null)
            m.cancel(mService);
    }
}
