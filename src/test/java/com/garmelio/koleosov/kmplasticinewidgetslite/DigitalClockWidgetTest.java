/*
 * Robolectric tests for the digital clock widget. They cover the configure screen that saves a
 * border and digit style, the service that draws the date and time into the widget, and two
 * provider helpers: one picks a digit image, the other counts days to a date. Each test creates
 * its widget through the `widgets` host inherited from `AppHost`, then reads back the drawable
 * each image slot shows.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DigitalClockWidgetTest extends AppHost {

    /**
     * Gives the drawable resource id that the view with `viewId` shows inside a rendered widget,
     * so a test can compare it with an `R.drawable` constant.
     */
    private int image(View widget, int viewId) {
        return resId(widget.findViewById(viewId));
    }

    /**
     * Digit images of style 0, indexed by digit value, so `DIGITS0[7]` is the image for 7. The
     * date checks split a number into tens and units to index it.
     */
    private static final int[] DIGITS0 = {R.drawable.digitalclock_digits0_0, R.drawable.digitalclock_digits0_1,
            R.drawable.digitalclock_digits0_2, R.drawable.digitalclock_digits0_3, R.drawable.digitalclock_digits0_4,
            R.drawable.digitalclock_digits0_5, R.drawable.digitalclock_digits0_6, R.drawable.digitalclock_digits0_7,
            R.drawable.digitalclock_digits0_8, R.drawable.digitalclock_digits0_9};

    /**
     * The expected positions come from wrapping. One step left lands on 2, and two steps right
     * from there land on 1, so a right step from the last position wraps to the start. The chosen
     * position 1 and digit type 1 must then be saved under this widget's id.
     */
    @Test
    public void configureWrapsTheBordersSavesStyleAndDrawsTheWidget() {
        int id = widgets.createWidget(DigitalClockWidgetProvider.class, R.layout.digitalclock_widget_free_1);
        DigitalClockWidgetConfigure activity = Robolectric.buildActivity(DigitalClockWidgetConfigure.class,
                AppHost.configure(DigitalClockWidgetConfigure.class, id)).setup().get();
        activity.findViewById(R.id.switchLeft).performClick();
        assertEquals(2, activity.position);
        activity.findViewById(R.id.switchRight).performClick();
        activity.findViewById(R.id.switchRight).performClick();
        assertEquals(1, activity.position);
        activity.findViewById(R.id.digitsType1).performClick();
        activity.findViewById(R.id.AddWidget).performClick();

        Bundle saved = DigitalClockWidgetConfigure.loadPref(app, id);
        assertEquals(1, saved.getInt("borderColor"));
        assertEquals(1, saved.getInt("digitsType"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(AppHost.startedService(DigitalClockWidgetService.class));
        // The saved border 1 is drawn as `bigramka_2`, and the next test draws border 2 as
        // `bigramka_3`, so the image suffix is one above the stored value.
        assertEquals(R.drawable.digitalclock_bigramka_2, image(widgets.getViewFor(id), R.id.ramka));
    }

    /**
     * Backing out without pressing Add must report a cancel. Building the activity with no widget
     * extra must finish it at once.
     */
    @Test
    public void configureIsCancelledWithoutAChoiceAndClosesWithoutAWidgetId() {
        int id = widgets.createWidget(DigitalClockWidgetProvider.class, R.layout.digitalclock_widget_free_1);
        Activity activity = Robolectric.buildActivity(DigitalClockWidgetConfigure.class,
                AppHost.configure(DigitalClockWidgetConfigure.class, id)).setup().get();
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // This second activity is built without the configure extras, so it is expected to close
        // straight away.
        assertTrue(Robolectric.buildActivity(DigitalClockWidgetConfigure.class).setup().get().isFinishing());
    }

    /**
     * The service runs twice. First, with no widget, it must stop itself and clear the alarm that
     * `StartRepeating` set. Then, with one configured widget, it must draw once and still stop
     * itself.
     */
    @Test
    public void serviceStopsWithItsAlarmWhenNoWidgetIsLeftElseDrawsMonthDayAndBorder() {
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        DigitalClockWidgetProvider.StartRepeating(app);
        DigitalClockWidgetService idle = Robolectric.buildService(DigitalClockWidgetService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(idle).isStoppedBySelf());
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        int id = widgets.createWidget(DigitalClockWidgetProvider.class, R.layout.digitalclock_widget_free_1);
        // Border 2 with `false` as the last argument; the digit checks below expect the style-0
        // images.
        DigitalClockWidgetConfigure.savePref(app, id, 2, false);
        DigitalClockWidgetService service = Robolectric.buildService(DigitalClockWidgetService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());

        View widget = widgets.getViewFor(id);
        Calendar now = Calendar.getInstance();
        // `Calendar.MONTH` counts from 0, so one is added. For month 7 and day 23 the slots must
        // show 0 and 7, then 2 and 3.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        assertEquals(R.drawable.digitalclock_bigramka_3, image(widget, R.id.ramka));
        assertEquals(DIGITS0[month / 10], image(widget, R.id.monthDigit1));
        assertEquals(DIGITS0[month % 10], image(widget, R.id.monthDigit0));
        assertEquals(DIGITS0[day / 10], image(widget, R.id.dateDigit1));
        assertEquals(DIGITS0[day % 10], image(widget, R.id.dateDigit0));
        // The clock is not pinned, so hours and minutes are checked only for having some image,
        // not a given digit.
        for (int slot : new int[]{R.id.hours_1, R.id.hours_0, R.id.mins_1, R.id.mins_0}) {
            assertNotNull(((ImageView) widget.findViewById(slot)).getDrawable());
        }
    }

    @Test
    public void updateCounterPicksTensAndUnitsImages() throws Exception {
        // The method is private and static, so it is reached by reflection and invoked with a null
        // receiver. Its arguments are the digit position (0 for tens, 1 for units), the value, and
        // the digit style.
        Method pick = DigitalClockWidgetProvider.class.getDeclaredMethod("getResNumberByInt", int.class, int.class, int.class);
        pick.setAccessible(true);
        // a one-digit value gets a leading zero
        assertEquals(R.drawable.digitalclock_digits0_0, pick.invoke(null, 0, 7, 0));
        // A value of 7 has tens 0 and units 7, so position 0 gives the zero image and position 1
        // gives the seven.
        assertEquals(R.drawable.digitalclock_digits0_7, pick.invoke(null, 1, 7, 0));
        // a two-digit value, in the second digit style
        assertEquals(R.drawable.digitalclock_digits1_2, pick.invoke(null, 0, 23, 1));
        // With 23 in style 1, position 0 gives the `digits1_2` image and position 1 gives
        // `digits1_3`.
        assertEquals(R.drawable.digitalclock_digits1_3, pick.invoke(null, 1, 23, 1));
    }

    /**
     * The expected values: today gives 0, and a date in the past also gives 0. Jan 5 next year
     * gives the rest of this year plus 5; on day 360 of a 365-day year that is 5 + 5 = 10. A date
     * three years ahead is expected to give 999.
     */
    @Test
    public void calcDaysCountsToDatesInThisNextAndLastYear() {
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        int dayOfYear = today.get(Calendar.DAY_OF_YEAR);
        assertEquals(0, DigitalClockWidgetProvider.CalcDays(year, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)));
        // `isLeapYear` checks its argument, not the calendar instance, so a fresh
        // `GregorianCalendar` is enough.
        int daysInYear = new GregorianCalendar().isLeapYear(year) ? 366 : 365;
        assertEquals(daysInYear - dayOfYear + 5, DigitalClockWidgetProvider.CalcDays(year + 1, Calendar.JANUARY, 5));
        assertEquals(0, DigitalClockWidgetProvider.CalcDays(year - 1, Calendar.JUNE, 1));
        assertEquals(999, DigitalClockWidgetProvider.CalcDays(year + 3, Calendar.JUNE, 1));
    }
}
