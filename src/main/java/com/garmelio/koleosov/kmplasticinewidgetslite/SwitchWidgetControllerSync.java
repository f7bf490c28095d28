/*
 * Started service that inverts the system-wide automatic sync setting each time it is started,
 * logs an analytics event and stops itself. getEnabledState reads the same global flag as
 * isEnabled and ignores its context.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yandex.metrica.YandexMetrica;

public class SwitchWidgetControllerSync extends Service {

    public SwitchWidgetControllerSync() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        intent.getStringExtra("TypeOfSwitch");
        SwitchOnOff();
        return super.onStartCommand(intent, flags, startId);
    }

    static boolean isEnabled() {
        return ContentResolver.getMasterSyncAutomatically();
    }

    private void SwitchOnOff()
    {
        YandexMetrica.reportEvent("SwitchWidgetController: Sync: SwitchOnOff");

        // Reads the flag, then writes its inverse, so two starts in a row bring it back to where
        // it was.
        ContentResolver.setMasterSyncAutomatically(!isEnabled());

        stopSelf();
    }

    static boolean getEnabledState(Context context){
        return  ContentResolver.getMasterSyncAutomatically();
    }
}
