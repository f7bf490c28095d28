/*
 * Drives the battery widget through its configure screen, its update service, its renderer and its
 * provider under Robolectric with native graphics. Each test creates widgets in the shadow widget
 * manager, saves their settings through BatteryWidgetConfigure's static helpers, sends a sticky
 * battery broadcast with a level and status, then starts BatteryWidgetService. It then reads back
 * the views the host shows or the RemoteViews it was sent. The alarm, power and clock shadows let
 * the tests check alarm scheduling, screen-off throttling and taps that start BatteryUsageControl.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BatteryWidgetTest extends AppHost {

    /**
     * Sent sticky so the intent stays registered and a later read of the current battery state
     * returns this level and status.
     */
    private void battery(int level, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        app.sendStickyBroadcast(battery);
    }

    private ServiceController<BatteryWidgetService> runService() {
        // Goes through onCreate and one onStartCommand with flags 0 and start id 1; the controller
        // is returned so a test can check whether the service stopped itself.
        return Robolectric.buildService(BatteryWidgetService.class).create().startCommand(0, 1);
    }

    @Test
    public void configureSavesColourAndPercentageThenStartsTheService() {
        int id = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget);
        Activity activity = Robolectric.buildActivity(BatteryWidgetConfigure.class, AppHost.configure(BatteryWidgetConfigure.class, id)).setup().get();
        ((CheckBox) activity.findViewById(R.id.percentageOfBattery)).setChecked(true);
        // Tapping a colour of battery 1 both picks the colour and completes the configuration,
        // with no separate add button, so the checkbox has to be set before the tap.
        activity.findViewById(R.id.ibBattery1Color3).performClick();

        // The tap on ibBattery1Color3 is saved as battery 1, colour 3.
        Bundle saved = BatteryWidgetConfigure.loadBatteryType(app, id);
        assertEquals(1, saved.getInt("Battery"));
        assertEquals(3, saved.getInt("BatteryColor"));
        assertTrue(saved.getBoolean("ShowPercentage"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent must carry the same widget id for the host to accept the widget.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertNotNull(AppHost.startedService(BatteryWidgetService.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configureIsCancelledOnBackAndClosesWithoutAWidgetId() {
        int id = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget);
        Activity activity = Robolectric.buildActivity(BatteryWidgetConfigure.class, AppHost.configure(BatteryWidgetConfigure.class, id)).setup().get();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Started without EXTRA_APPWIDGET_ID, the screen has no widget to configure and finishes
        // right after setup.
        Activity noId = Robolectric.buildActivity(BatteryWidgetConfigure.class).setup().get();
        assertTrue(noId.isFinishing());
    }

    @Test
    public void configureShowsTwoFeaturedApps() {
        // Background lookups run inline, and idling the main looper delivers the result, so the
        // slots are filled before the checks.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        int id = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget);
        Activity activity = Robolectric.buildActivity(BatteryWidgetConfigure.class, AppHost.configure(BatteryWidgetConfigure.class, id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FeaturedApps).getVisibility());
        // None of the three listed apps is installed under Robolectric; the first two slots are
        // expected to hold the first two apps in list order.
        assertEquals("Featured app 1", ((TextView) activity.findViewById(R.id.featuredApp1Name)).getText().toString());
        assertEquals("Featured app 2", ((TextView) activity.findViewById(R.id.featuredApp2Name)).getText().toString());
        // The API14_1 slot is expected to open the store page of the second app.
        activity.findViewById(R.id.API14_1).performClick();
        assertEquals("market://details?id=com.example.featuredapp2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void serviceDrawsTheLevelPercentageAndBoltWhileCharging() {
        int id = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        // Battery 1, colour 5, percentage shown.
        BatteryWidgetConfigure.saveBatteryType(app, id, 1, 5, true);
        battery(40, BatteryManager.BATTERY_STATUS_CHARGING);
        runService();

        View widget = widgets.getViewFor(id);
        TextView percentage = widget.findViewById(R.id.percentage);
        assertEquals(View.VISIBLE, percentage.getVisibility());
        assertEquals("40%", percentage.getText().toString());
        // While charging, molmia is shown and molnia2 hidden; the unconfigured-widget test below
        // expects molnia2 hidden while discharging as well.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.molmia).getVisibility());
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.molnia2).getVisibility());
        assertNotNull(((ImageView) widget.findViewById(R.id.batteryColor)).getDrawable());
    }

    @Test
    public void eachWidgetIsSentOnlyItsOwnBatteryImage() throws Exception {
        int first = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        int second = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        BatteryWidgetConfigure.saveBatteryType(app, first, 1, 1, false);
        BatteryWidgetConfigure.saveBatteryType(app, second, 1, 2, false);
        battery(70, BatteryManager.BATTERY_STATUS_DISCHARGING);
        runService();
        // Both estimates are compared with one rendered image, so each widget's RemoteViews must
        // carry exactly one bitmap and not the other widget's as well; the test relies on colours
        // 1 and 2 giving images of equal size.
        int image = new BatteryRenderer(app.getResources()).GetBatteryColor(1, 1).getAllocationByteCount();
        assertEquals(image, sent(first).estimateMemoryUsage());
        assertEquals(image, sent(second).estimateMemoryUsage());
    }

    @Test
    public void withTheScreenOffTheServiceRedrawsOnceInFifteenMinutesAcrossItsRuns() {
        int id = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        BatteryWidgetConfigure.saveBatteryType(app, id, 1, 1, true);
        // The screen-off state turns on the throttled path; the clock moves 16 minutes ahead so
        // the first run already falls outside a fifteen-minute window.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        runService();
        TextView percentage = widgets.getViewFor(id).findViewById(R.id.percentage);
        assertEquals("50%", percentage.getText().toString());

        // each tick starts a new service, as the last one stopped itself
        battery(60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        runService();
        // The second run comes at the same clock time as the first, inside fifteen minutes of the
        // last drawing, so the view keeps 50% although the battery reports 60.
        assertEquals("50%", percentage.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        // Fifteen minutes later the next run draws 60%; since each run is a new service instance,
        // the time of the last drawing has to outlive each instance.
        runService();
        assertEquals("60%", percentage.getText().toString());
    }

    @Test
    public void batteryImageIsCroppedToTheLevel() {
        BatteryRenderer renderer = new BatteryRenderer(app.getResources());
        renderer.setBatteryLevel(40);
        Bitmap bitmap = renderer.GetBatteryColor(1, 5);
        // 40% of the 512 px wide image: 205 px are drawn, the rest stays transparent
        assertTrue(Color.alpha(bitmap.getPixel(200, 167)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(210, 167)));
    }

    @Test
    public void serviceSkipsUnconfiguredWidgetsAndStopsWithItsAlarmWhenNoneIsConfigured() {
        int configured = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        int unconfigured = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        BatteryWidgetConfigure.saveBatteryType(app, configured, 1, 2, false);
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
        runService();
        // The configured widget gets its battery image; the unconfigured one, with no saved
        // battery type, is left without one.
        assertNotNull(((ImageView) widgets.getViewFor(configured).findViewById(R.id.batteryColor)).getDrawable());
        assertNull(((ImageView) widgets.getViewFor(unconfigured).findViewById(R.id.batteryColor)).getDrawable());
        assertEquals(View.INVISIBLE, widgets.getViewFor(configured).findViewById(R.id.molnia2).getVisibility());

        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        // Setting up the widgets has already scheduled the repeating alarm.
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
        // Deleting resets the saved battery type to 0, so the next run finds no configured widget,
        // stops itself and cancels the alarm.
        new BatteryWidgetProvider().onDeleted(app, new int[]{configured});
        assertEquals(0, BatteryWidgetConfigure.loadBatteryType(app, configured).getInt("Battery"));
        BatteryWidgetService service = runService().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void onDisabledCancelsTheAlarm() {
        widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
        // Called directly, as the host does after the last widget is removed, and it must cancel
        // the alarm that creating the widget scheduled.
        new BatteryWidgetProvider().onDisabled(app);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void tapOnTheWidgetOpensTheBatteryUsageScreen() {
        int id = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        int other = widgets.createWidget(BatteryWidgetProvider.class, R.layout.batterywidget_new);
        BatteryWidgetConfigure.saveBatteryType(app, id, 1, 1, false);
        BatteryWidgetConfigure.saveBatteryType(app, other, 1, 1, false);
        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        runService();
        // Drops the services started while the widgets were set up, so only those from the taps
        // are looked at.
        shadowOf(app).clearStartedServices();

        // both widgets answer a tap, the first drawn as well as the last
        widgets.getViewFor(id).findViewById(R.id.BatteryView).performClick();
        Intent tap = AppHost.startedService(BatteryUsageControl.class);
        assertNotNull(tap);
        widgets.getViewFor(other).findViewById(R.id.BatteryView).performClick();
        assertNotNull(AppHost.startedService(BatteryUsageControl.class));

        // The first tap's own intent is fed to a fresh service, which opens the usage screen,
        // reports an analytics event and stops itself.
        BatteryUsageControl control = Robolectric.buildService(BatteryUsageControl.class, tap).create().startCommand(0, 1).get();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(control).isStoppedBySelf());
        assertFalse(ShadowYandexMetrica.events().isEmpty());
    }
}
