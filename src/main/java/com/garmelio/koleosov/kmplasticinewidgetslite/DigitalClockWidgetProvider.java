/*
 * Keeps a home-screen clock widget that shows month, day, hour and minute as digit images inside a
 * coloured frame. onUpdate sets a repeating alarm that starts DigitalClockWidgetService and
 * redraws each configured widget at once. The service then calls UpdateCounter and
 * UpdateBorderColor on every alarm tick. All alarm code builds its PendingIntent from the same
 * service Intent with request code 0, so StartRepeating, StopRepeating and onDisabled all address
 * one alarm. Per-widget settings come from DigitalClockWidgetConfigure preferences keyed by widget
 * id, and onDeleted removes them.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DigitalClockWidgetProvider extends AppWidgetProvider {

    /**
     * Alarm repeat interval in milliseconds, passed to setRepeating; 10000 gives one tick every
     * ten seconds.
     */
    private static final int TIMECONSTANT = 10000;
    /**
     * Cached PendingIntent for the service, reused by later onUpdate calls on the same provider
     * instance; onDisabled overwrites it.
     */
    private PendingIntent mService = null;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Intents that name the same service and use request code 0 resolve to the same
        // PendingIntent, which is how the cancel paths later find this alarm.
        Intent WidgetIntent = new Intent(context, DigitalClockWidgetService.class);
        if (mService == null) {
            // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and creates a fresh
            // one.
            mService = PendingIntent.getService(context, 0, WidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The start time is the top of the current hour, so it is at or before now; for example,
        // 14:37:12 becomes 14:00:00.000.
        Calendar TIME = Calendar.getInstance();
        TIME.set(Calendar.MINUTE, 0);
        TIME.set(Calendar.SECOND, 0);
        TIME.set(Calendar.MILLISECOND, 0);
        // RTC uses wall-clock time and does not wake the device, so ticks that fall while it
        // sleeps wait until it wakes.
        m.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), TIMECONSTANT, mService);//updateperiod in timeconstant


        // Get all ids
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            // The event is reported once for each widget id in the batch, not once per onUpdate
            // call.
            YandexMetrica.reportEvent("DClockWidgetProvider: onUpdate");

            // Only widgets whose saved settings contain a "borderColor" entry are drawn here; the
            // others are left unchanged.
            if (DigitalClockWidgetConfigure.loadPref(context, appWidgetId).containsKey("borderColor")) {
                // Get the layout for the App Widget
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.digitalclock_widget_free_1);
                // The counter and the frame are set on the same RemoteViews, and a single
                // updateAppWidget call then pushes the whole layout.
                UpdateCounter(context, views, appWidgetId);
                UpdateBorderColor(context, views, appWidgetId);
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * get PNG resource by int
     *
     * @param index - position of digit in number
     * @param val - number shown with two digits
     * @param digitsType - digits image set
     * @return drawable resource of the digit
     */
    private static int getResNumberByInt(int index, int val, int digitsType) {
        // Pads val to two characters so that index 0 is the tens digit and index 1 the units
        // digit; for example, 7 becomes "07", so index 0 gives the 0 image and index 1 gives the 7
        // image. Values of 100 or more are not padded, and the index then reads one of their first
        // two characters.
        String sVal = "";
        if (val < 10) {
            sVal += "0";
        }
        sVal += val;
        // digitsType 0 and 1 each select one of two image sets; every digit character is covered,
        // so for these types the method returns inside its block.
        if (digitsType == 0) {
            if (sVal.charAt(index) == '0') return R.drawable.digitalclock_digits0_0;
            if (sVal.charAt(index) == '1') return R.drawable.digitalclock_digits0_1;
            if (sVal.charAt(index) == '2') return R.drawable.digitalclock_digits0_2;
            if (sVal.charAt(index) == '3') return R.drawable.digitalclock_digits0_3;
            if (sVal.charAt(index) == '4') return R.drawable.digitalclock_digits0_4;
            if (sVal.charAt(index) == '5') return R.drawable.digitalclock_digits0_5;
            if (sVal.charAt(index) == '6') return R.drawable.digitalclock_digits0_6;
            if (sVal.charAt(index) == '7') return R.drawable.digitalclock_digits0_7;
            if (sVal.charAt(index) == '8') return R.drawable.digitalclock_digits0_8;
            if (sVal.charAt(index) == '9') return R.drawable.digitalclock_digits0_9;
        }
        if (digitsType == 1) {
            if (sVal.charAt(index) == '0') return R.drawable.digitalclock_digits1_0;
            if (sVal.charAt(index) == '1') return R.drawable.digitalclock_digits1_1;
            if (sVal.charAt(index) == '2') return R.drawable.digitalclock_digits1_2;
            if (sVal.charAt(index) == '3') return R.drawable.digitalclock_digits1_3;
            if (sVal.charAt(index) == '4') return R.drawable.digitalclock_digits1_4;
            if (sVal.charAt(index) == '5') return R.drawable.digitalclock_digits1_5;
            if (sVal.charAt(index) == '6') return R.drawable.digitalclock_digits1_6;
            if (sVal.charAt(index) == '7') return R.drawable.digitalclock_digits1_7;
            if (sVal.charAt(index) == '8') return R.drawable.digitalclock_digits1_8;
            if (sVal.charAt(index) == '9') return R.drawable.digitalclock_digits1_9;
        }

        // Reached only for a digitsType other than 0 or 1, or for a non-digit character, and
        // returns the set-1 zero image.
        return R.drawable.digitalclock_digits1_0;
    }

    /**
     * Counts the days from today to the given date; monthOfYear is zero-based, as Calendar.set
     * expects. For a date in the same year it subtracts day-of-year values, which gives a negative
     * result once the date has passed. A date in the previous year gives 0, and any year other
     * than the previous, current or next one leaves 999.
     */
    public static int CalcDays(int year, int monthOfYear, int dayOfMonth) {
        Calendar mCalendar;
        int currentDayOfYear;
        int targetDayOfYear;
        int val = 999;
        mCalendar = new GregorianCalendar();
        mCalendar.set(year, monthOfYear, dayOfMonth);
        currentDayOfYear = KMAETime.GetCurrentDayOfYear();
        targetDayOfYear = KMAETime.GetCurrentDayOfYearByCalendar(mCalendar);
        if (KMAETime.GetCurrentYear() == KMAETime.GetCurrentYearByCalendar(mCalendar)) {
            val = targetDayOfYear - currentDayOfYear;
        }
        if ((KMAETime.GetCurrentYear() - 1) == KMAETime.GetCurrentYearByCalendar(mCalendar)) val = 0;
        if (KMAETime.GetCurrentYear() == (KMAETime.GetCurrentYearByCalendar(mCalendar) - 1)) {// target date is in the next year
            Calendar mCalendar1 = new GregorianCalendar();
            // The day-of-year of December 31 equals the length of the year, 365 or 366; for
            // example, from day 364 of a 365-day year to January 2 gives 365 - 364 + 2 = 3.
            mCalendar1.set(KMAETime.GetCurrentYear(), Calendar.DECEMBER, 31);
            int currentDayOfCurrentYear = KMAETime.GetCurrentDayOfYearByCalendar(mCalendar1);
            val = (currentDayOfCurrentYear - currentDayOfYear) + targetDayOfYear;
        }
        return val;
    }


    /**
     * Maps the saved borderColor 0, 1 or 2 to one of three frame images on the ramka view; a
     * missing setting reads as 0, and any other value falls back to the first frame.
     */
    public static void UpdateBorderColor(Context context, RemoteViews views, int appWidgetId) {
        int borderColor = DigitalClockWidgetConfigure.loadPref(context, appWidgetId).getInt("borderColor", 0);
        switch (borderColor) {
            case 0:
                views.setImageViewResource(R.id.ramka, R.drawable.digitalclock_bigramka_1);
                break;
            case 1:
                views.setImageViewResource(R.id.ramka, R.drawable.digitalclock_bigramka_2);
                break;
            case 2:
                views.setImageViewResource(R.id.ramka, R.drawable.digitalclock_bigramka_3);
                break;
            default:
                views.setImageViewResource(R.id.ramka, R.drawable.digitalclock_bigramka_1);
        }
    }


    /**
     * Fills eight digit views from the current clock: the month is 1-based, so January shows 01,
     * and the hour runs from 0 to 23. Each *0 view gets the units digit and each *1 view the tens
     * digit; for example, 09:05 sets hours_0 to 9, hours_1 to 0, mins_0 to 5 and mins_1 to 0.
     */
    public static void UpdateCounter(Context context, RemoteViews views, int appWidgetId) {

        // A missing setting reads as 0, which selects the first digit image set.
        int digitsType = DigitalClockWidgetConfigure.loadPref(context, appWidgetId).getInt("digitsType", 0);//0 - simple , 1 - fed

        int month = KMAETime.GetCurrentMonth();
        int date = KMAETime.GetCurrentDayOfMonth();
        int hour = KMAETime.GetCurrentHours();
        int min = KMAETime.GetCurrentMin();

        views.setImageViewResource(R.id.monthDigit0, getResNumberByInt(1, month, digitsType));
        views.setImageViewResource(R.id.monthDigit1, getResNumberByInt(0, month, digitsType));
        views.setImageViewResource(R.id.dateDigit0, getResNumberByInt(1, date, digitsType));
        views.setImageViewResource(R.id.dateDigit1, getResNumberByInt(0, date, digitsType));
        views.setImageViewResource(R.id.hours_0, getResNumberByInt(1, hour, digitsType));
        views.setImageViewResource(R.id.hours_1, getResNumberByInt(0, hour, digitsType));
        views.setImageViewResource(R.id.mins_0, getResNumberByInt(1, min, digitsType));
        views.setImageViewResource(R.id.mins_1, getResNumberByInt(0, min, digitsType));

    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];


            // Removes only the saved settings of each deleted widget; the alarm is not touched
            // here and is cancelled in onDisabled or by the service when no widgets remain.
            DigitalClockWidgetConfigure.deletePrefs(context, appWidgetId);

        }
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Создаем Intent для объекта PendingIntent
        Intent WidgetIntent = new Intent(context, DigitalClockWidgetService.class);


        // Rebuilds a PendingIntent equal to the one the alarm was set with, using the same service
        // Intent and request code 0, so AlarmManager.cancel matches it without relying on the
        // cached field.
        mService = PendingIntent.getService(context, 0, WidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (mService != null) {
            m.cancel(mService);
        }
    }

    /**
     * Sets the alarm first, then starts the service once so the widgets are redrawn right away.
     */
    static void StartService(Context context) {
        StartRepeating(context);
        context.startService(new Intent(context, DigitalClockWidgetService.class));
    }

    /**
     * Uses the same hour-aligned start and TIMECONSTANT interval as onUpdate, but with a local
     * PendingIntent instead of the field.
     */
    static void StartRepeating(Context context) {
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar TIME = Calendar.getInstance();
        TIME.set(Calendar.MINUTE, 0);
        TIME.set(Calendar.SECOND, 0);
        TIME.set(Calendar.MILLISECOND, 0);
        // Создаем Intent для объекта PendingIntent
        Intent WidgetIntent = new Intent(context, DigitalClockWidgetService.class);
        PendingIntent mService = PendingIntent.getService(context, 0, WidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        m.setRepeating(AlarmManager.RTC, TIME.getTime().getTime(), TIMECONSTANT, mService);//updateperiod in MSEC
    }

    /**
     * Cancels the alarm and then stops the service; the service calls this itself when no widgets
     * remain.
     */
    static void StopRepeating(Context context) {
        AlarmManager m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Создаем Intent для объекта PendingIntent
        Intent WidgetIntent = new Intent(context, DigitalClockWidgetService.class);
        PendingIntent mService = PendingIntent.getService(context, 0, WidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (mService != null) {
            m.cancel(mService);
        }
        context.stopService(WidgetIntent);
    }


}
