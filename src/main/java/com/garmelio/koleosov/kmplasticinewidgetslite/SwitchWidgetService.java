/*
 * Service started by the provider's repeating alarm that redraws every active switch widget and
 * then stops. Each start runs buildUpdate once. While the screen is off, a pass runs only if 15
 * minutes have passed since the last screen-off pass. Each pass asks SwitchWidgetProvider to fill
 * views for every widget that SwitchWidgetConfigure marks active, then pushes them through
 * AppWidgetManager. If no widgets, or no active ones, are found, it also cancels the alarm.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

public class SwitchWidgetService extends Service {

    private PowerManager mPM;

    /**
     * In-memory only. Static, as the service stops after each pass and the next tick starts a new
     * instance.
     */
    private static long mLastTimeScreenOfUpdate;
    private long mLastTimeCheck;
    private AppWidgetManager mSwitchWidgetManager;
    private ComponentName cm;


    @Override
    public void onCreate() {
        super.onCreate();
        mPM = (PowerManager)getSystemService(POWER_SERVICE);

        cm = new ComponentName(this, SwitchWidgetProvider.class);
        mSwitchWidgetManager = AppWidgetManager.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        buildUpdate();

        return super.onStartCommand(intent, flags, startId);
    }

    private void buildUpdate() {

        // With the screen off, update at most once every 15 minutes
        if (!mPM.isScreenOn()) {
            long curTime = KMAETime.GetCurrentTime();
            // 900000 ms is 15 minutes. The field starts at 0, so the first screen-off pass runs.
            // Only screen-off passes set it, so after the screen comes back on, the first
            // screen-off tick runs once the stored time is 15 minutes old.
            if (curTime - mLastTimeScreenOfUpdate < 900000L) return;
            mLastTimeScreenOfUpdate = curTime;
        }

        int[] appWidgetIds = mSwitchWidgetManager.getAppWidgetIds(cm);


        final int N = appWidgetIds.length;
        if (N == 0) {
            SwitchWidgetProvider.StopRepeating(this);
            stopSelf();
        } else {
            // One RemoteViews serves all widgets, which is safe only because updateWidget sets or
            // hides every slot on each call.
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.switchwidget);
            int activeWidgetCounter = 0;

            for (int i = 0; i < N; i++) {
                int appWidgetId = appWidgetIds[i];
                if (SwitchWidgetConfigure.isActive(this, appWidgetId)) {
                    activeWidgetCounter++;
                    
                    SwitchWidgetProvider.updateWidget(this, appWidgetId, views);

                    mSwitchWidgetManager.updateAppWidget(appWidgetId, views);
                }
            }

            // Widgets that are placed but not yet active also stop the alarm. StartService or the
            // provider's onUpdate arms it again.
            if (activeWidgetCounter == 0) {
                SwitchWidgetProvider.StopRepeating(this);
                stopSelf();
            } else {
                stopSelf();
            }
        }
    }
}
