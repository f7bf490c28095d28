/*
 * Tests the analog clock widget: its configure screen with help window, face carousel and seconds
 * switch; ClockTimeWidgetService's update pass; ClockRenderer; the provider's alarm; taps that
 * start ClockWidgetController; and KMAETime's hand angles. Settings are saved per widget as a face
 * number ("Clock") and a type ("ClockType"), type 1 being the face without a seconds hand, as the
 * configure test shows. The service's private update pass is called by reflection, with the shadow
 * clock moved between calls, so each test decides when passes happen.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import static org.junit.Assert.assertEquals;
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest extends AppHost {

    private ClockWidgetConfigure configure(int id) {
        return Robolectric.buildActivity(ClockWidgetConfigure.class, AppHost.configure(ClockWidgetConfigure.class, id)).setup().get();
    }

    /** One pass of the service's update, as its thread makes every two seconds. */
    private ClockTimeWidgetService buildUpdate(ClockTimeWidgetService service) throws Exception {
        // getDeclaredMethod finds the private method on this exact class only, so renaming it or
        // moving it to a superclass breaks every test that uses this helper.
        Method buildUpdate = ClockTimeWidgetService.class.getDeclaredMethod("buildUpdate");
        buildUpdate.setAccessible(true);
        buildUpdate.invoke(service);
        return service;
    }

    private boolean handsDrawn(int id) {
        // The hour hand marks a drawn clock: its drawable stays null until a pass sets the hands.
        return ((ImageView) widgets.getViewFor(id).findViewById(R.id.hourHand)).getDrawable() != null;
    }

    /** The image the switcher was last given (its current view does not follow here). */
    private static boolean shows(ImageSwitcher switcher, int drawable) {
        return resId((ImageView) switcher.getChildAt(0)) == drawable || resId((ImageView) switcher.getChildAt(1)) == drawable;
    }

    @Test
    public void configureHelpsOnceCountsLaunchesAndAddsTheChosenFaceWithoutSeconds() {
        int id = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        ClockWidgetConfigure activity = configure(id);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.helpWindow).getVisibility());
        activity.findViewById(R.id.help_OKbutton).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.helpWindow).getVisibility());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_CLOCK_WIDGET_CONFIG_COUNT", 0));

        // Three steps right from position 0 reach position 3, which is saved below as Clock 4 and
        // drawn with face _2, so the saved number is the position plus one; turning the seconds
        // hand off saves ClockType 1.
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.switchRight).performClick();
        ((Switch) activity.findViewById(R.id.switchSecHand)).setChecked(false);
        activity.findViewById(R.id.AddWidget).performClick();

        Bundle saved = ClockWidgetConfigure.loadTitlePref(app, id);
        assertEquals(4, saved.getInt("Clock"));
        assertEquals(1, saved.getInt("ClockType"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(AppHost.startedService(ClockTimeWidgetService.class));
        // The chosen face is on the widget right after AddWidget, with no service pass run in this
        // test.
        assertEquals(R.drawable.clock_analog_sku_00001_2, resId(widgets.getViewFor(id).findViewById(R.id.clockFace)));

        ClockWidgetConfigure again = configure(widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget));
        // The second launch finds the help already seen: the window stays gone and the stored
        // count goes to 2.
        assertEquals(View.GONE, again.findViewById(R.id.helpWindow).getVisibility());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("PREF_CLOCK_WIDGET_CONFIG_COUNT", 0));
    }

    @Test
    public void swipesAndArrowsWrapAroundAndShowTheMatchingHands() {
        ClockWidgetConfigure activity = configure(widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget));
        // A fling from x 100 to x 400 with positive x velocity is a swipe to the right; swapping
        // the events and the sign of the velocity gives a swipe to the left.
        MotionEvent left = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0);
        MotionEvent right = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 400, 300, 0);

        activity.onFling(left, right, 1000, 0);
        // A right swipe steps back like the left arrow, so from 0 it wraps to 10; positions run
        // from 0 to 10, eleven in all, and the right arrow wraps 10 back to 0.
        assertEquals(10, activity.position);
        // Position 10 shows face _9 with hands _9_hour and _9_min, the same offset of one as
        // position 3 and face _2.
        assertTrue(shows((ImageSwitcher) activity.findViewById(R.id.clockFaceSwitcher), R.drawable.clock_analog_sku_00001_9));
        assertTrue(shows((ImageSwitcher) activity.findViewById(R.id.clockHandsSwitcher), R.drawable.clock_analog_sku_00001_9_hour));
        assertTrue(shows((ImageSwitcher) activity.findViewById(R.id.clockHandsSwitcherMin), R.drawable.clock_analog_sku_00001_9_min));

        activity.onFling(right, left, -1000, 0);
        assertEquals(0, activity.position);
        activity.findViewById(R.id.switchLeft).performClick();
        assertEquals(10, activity.position);
        activity.findViewById(R.id.switchRight).performClick();
        assertEquals(0, activity.position);
    }

    @Test
    public void configureIsCancelledWithoutAChoiceAndClosesWithoutAWidgetId() {
        ClockWidgetConfigure activity = configure(widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget));
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(Robolectric.buildActivity(ClockWidgetConfigure.class).setup().get().isFinishing());
    }

    @Test
    public void serviceDrawsEveryTypeOneClockOnceEveryThirtySeconds() throws Exception {
        // Each update now inflates fresh views from the sent RemoteViews, so resetting a widget to
        // the bare layout below really clears its hands, and a pass that skips a widget leaves
        // them cleared.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int first = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        int second = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        int withSeconds = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        // Clocks 1 and 5 use type 1; clock 8 uses type 2, the one with a seconds hand.
        ClockWidgetConfigure.saveTitlePref(app, first, 1, 1);
        ClockWidgetConfigure.saveTitlePref(app, second, 5, 1);
        ClockWidgetConfigure.saveTitlePref(app, withSeconds, 8, 2);
        ClockTimeWidgetService service = Robolectric.buildService(ClockTimeWidgetService.class).create().get();

        // At 31 s all three clocks are drawn; at 41 s only the type-2 clock is redrawn, as ten
        // seconds is under thirty; at 62 s, 31 s after the last full drawing, the type-1 clocks
        // are drawn again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        buildUpdate(service);
        assertTrue(handsDrawn(first) && handsDrawn(second) && handsDrawn(withSeconds));
        // Clock 5 is drawn with face _3, two below its number, matching Clock 4 and face _2 in the
        // configure test.
        assertEquals(R.drawable.clock_analog_sku_00001_3, resId(widgets.getViewFor(second).findViewById(R.id.clockFace)));

        for (int id : new int[]{first, second, withSeconds}) {
            AppWidgetManager.getInstance(app).updateAppWidget(id, new RemoteViews(app.getPackageName(), R.layout.clockwidget));
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        buildUpdate(service);
        assertTrue(!handsDrawn(first) && !handsDrawn(second) && handsDrawn(withSeconds));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(21));
        buildUpdate(service);
        assertTrue(handsDrawn(first) && handsDrawn(second));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachClockIsSentOnlyItsOwnHands() throws Exception {
        int first = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        int second = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        ClockWidgetConfigure.saveTitlePref(app, first, 3, 2);
        ClockWidgetConfigure.saveTitlePref(app, second, 6, 2);
        buildUpdate(Robolectric.buildService(ClockTimeWidgetService.class).create().get());
        // The expected size comes from face 3's hands and is used for face 6 as well, so the test
        // relies on both faces' hands bitmaps being the same size; each RemoteViews must carry
        // exactly one such bitmap.
        int hands = new ClockRenderer(app.getResources()).getHands(3, 2).getAllocationByteCount();
        assertEquals(hands, sent(first).estimateMemoryUsage());
        assertEquals(hands, sent(second).estimateMemoryUsage());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rendererDrawsTheHandsIntoTheBitmapItGives() {
        ClockRenderer renderer = new ClockRenderer(app.getResources());
        renderer.draw(1, 1);
        Bitmap hands = renderer.GetBitmap();
        // The hands are expected to cover the centre of the bitmap; any alpha above zero counts as
        // drawn.
        assertTrue(Color.alpha(hands.getPixel(hands.getWidth() / 2, hands.getHeight() / 2)) > 0);
    }

    @Test
    public void serviceStopsWithItsAlarmWhenNoConfiguredClockIsLeft() throws Exception {
        int id = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        ClockWidgetConfigure.saveTitlePref(app, id, 2, 2);
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Deleting resets the saved face to 0, so the next pass finds no configured clock, stops
        // the service and cancels the alarm.
        new ClockWidgetProvider1().onDeleted(app, new int[]{id});
        assertEquals(0, ClockWidgetConfigure.loadTitlePref(app, id).getInt("Clock"));
        ClockTimeWidgetService service = buildUpdate(Robolectric.buildService(ClockTimeWidgetService.class).create().get());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Schedules the alarm again so onDisabled has one to cancel.
        ClockWidgetProvider1.StartRepeating(app);
        new ClockWidgetProvider1().onDisabled(app);
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }

    @Test
    public void tapOnEitherClockOpensTheAlarmClock() {
        int first = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        int second = widgets.createWidget(ClockWidgetProvider1.class, R.layout.clockwidget);
        // The second widget is tapped first, which shows that each widget's click starts the
        // controller and not only the one set last.
        widgets.getViewFor(second).findViewById(R.id.analogClock).performClick();
        assertNotNull(AppHost.startedService(ClockWidgetController.class));
        widgets.getViewFor(first).findViewById(R.id.analogClock).performClick();
        Intent tap = AppHost.startedService(ClockWidgetController.class);
        assertNotNull(tap);

        // The first widget's tap intent starts the controller, which opens the alarm list and
        // stops itself.
        ClockWidgetController controller = Robolectric.buildService(ClockWidgetController.class, tap).create().startCommand(0, 1).get();
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(controller).isStoppedBySelf());
    }

    @Test
    public void handAnglesFollowTheTime() throws Exception {
        KMAETime time = new KMAETime();
        // The private calendar is replaced so the angles come from a fixed time of day instead of
        // the current one.
        Field calendar = KMAETime.class.getDeclaredField("mCurrentCalendar");
        calendar.setAccessible(true);
        Calendar at = Calendar.getInstance();
        at.set(2026, Calendar.MARCH, 1, 15, 30, 45);
        calendar.set(time, at);
        // Angles run clockwise from 12 o'clock: 15:30:45 gives 3 h × 30° + 30 min × 0.5° = 105°
        // for the hour hand, 30 × 6° = 180° for minutes with the 45 s not added, and 45 × 6° =
        // 270° for seconds.
        assertEquals(105f, time.GetCurrentHoursInDegrees(), 0.001f);
        assertEquals(180f, time.GetCurrentMinsInDegrees(), 0.001f);
        assertEquals(270f, time.GetCurrentSecondsInDegrees(), 0.001f);
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 0);
        // At 9:00 the hour hand is at 9 × 30° = 270°, while 15 h above counted as 3 on the
        // twelve-hour dial.
        assertEquals(270f, time.GetCurrentHoursInDegrees(), 0.001f);
    }
}
