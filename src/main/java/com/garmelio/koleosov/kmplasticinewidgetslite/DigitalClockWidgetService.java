/*
 * Redraws every clock widget each time it is started, which the provider's repeating alarm does on
 * each tick. With the screen on, it either redraws all widgets of DigitalClockWidgetProvider and
 * stops itself, or, when there are none, stops itself and cancels the alarm through StopRepeating.
 * Drawing reuses the provider's static UpdateCounter and UpdateBorderColor.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

/**
 * The service that updates the widgets when Screen On in timeconst
 */
public class DigitalClockWidgetService extends Service {


    private PowerManager mPM;
    private AppWidgetManager mWidgetManager;

    private ComponentName cm;
    private long mLastTimeCheck;
    private long mLastTimeScreenOfUpdate;


    @Override
    public void onCreate() {
        super.onCreate();
        // The system services and the provider's component name are fetched once here and reused
        // by every buildUpdate call.
        mPM = (PowerManager) getSystemService(Context.POWER_SERVICE);
        cm = new ComponentName(this, DigitalClockWidgetProvider.class);
        mWidgetManager = AppWidgetManager.getInstance(this);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command runs one synchronous update pass on the main thread.
        buildUpdate();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void buildUpdate() {
        int N;

        // With the screen off, the whole pass is skipped and nothing is drawn.
        if (mPM.isScreenOn()) {
            int[] appWidgetIds = mWidgetManager.getAppWidgetIds(cm);
            N = appWidgetIds.length;
            // When no widgets remain, the service stops and cancels the alarm so the alarm no
            // longer starts it.
            if (N == 0) {
                stopSelf();
                DigitalClockWidgetProvider.StopRepeating(this);
            } else {
                for (int i = 0; i < N; i++) {

                    int appWidgetId = appWidgetIds[i];
                    // Each widget gets a fresh RemoteViews, so one widget's settings never carry
                    // over into another's.
                    RemoteViews views = new RemoteViews(getPackageName(), R.layout.digitalclock_widget_free_1);

                    DigitalClockWidgetProvider.UpdateCounter(DigitalClockWidgetService.this, views, appWidgetId);
                    DigitalClockWidgetProvider.UpdateBorderColor(DigitalClockWidgetService.this, views, appWidgetId);
                    mWidgetManager.updateAppWidget(appWidgetId, views);
                }
                stopSelf();
            }
        }
    }


}
