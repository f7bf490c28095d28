/*
 * Gives time values from the device clock in the default time zone. The static getters read a
 * fresh Calendar on each call, so a series of calls can span a clock tick. The instance methods
 * read one snapshot, taken at construction or by Update, and turn hour, minute and second into
 * rotation angles.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.os.SystemClock;

import java.util.Calendar;

/**
 * Helper class that gives current time.
 */
public class KMAETime {

    /**
     * Snapshot shared by the angle methods, so all three angles describe the same instant until
     * Update is called.
     */
    private Calendar mCurrentCalendar;

    KMAETime() {
        mCurrentCalendar = Calendar.getInstance();
    }

    public static int GetCurrentDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public static int GetCurrentDayOfYearByCalendar(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int GetCurrentDayOfMonth() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int GetCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH)+1;
    }

    public static int GetCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int GetCurrentYearByCalendar(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    public static int GetCurrentHours() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int GetCurrentMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public void Update(){
        mCurrentCalendar = Calendar.getInstance();
    }

    /**
     * Hour angle is 30 degrees per hour plus a share for the minutes; for example, 14:30 gives 30
     * * 0.5 = 15, the hour becomes 2, 360 * 2 / 12 = 60, for a total of 75. Hours 0 to 12 are kept
     * as they are, so 12:00 gives 360.
     */
    public float GetCurrentHoursInDegrees(){
        double rotation;

        double hours = mCurrentCalendar.get(Calendar.HOUR_OF_DAY);
        rotation = 360/12*(mCurrentCalendar.get(Calendar.MINUTE)/60f);
        if(hours>12) hours=hours-12;
        rotation = rotation + 360*(hours/12);
        return (float)rotation;
    }

    public float GetCurrentMinsInDegrees(){
        float rotation;
        // Six degrees per minute; for example, 15 minutes gives 90. Seconds are ignored, so this
        // angle moves in whole-minute steps.
        rotation = (float)(360*(mCurrentCalendar.get(Calendar.MINUTE)/60d));
        return rotation;
    }

    public float GetCurrentSecondsInDegrees(){
        float rotation;
        rotation = (float)(360*(mCurrentCalendar.get(Calendar.SECOND)/60d));
        return rotation;
    }

    public static long GetCurrentTime(){
        // Milliseconds since boot, counting deep sleep and unaffected by wall-clock changes;
        // GetSystemCurrentTime returns wall-clock milliseconds since the epoch instead.
        return SystemClock.elapsedRealtime();
    }

    public static long GetSystemCurrentTime() {return System.currentTimeMillis(); }
}
