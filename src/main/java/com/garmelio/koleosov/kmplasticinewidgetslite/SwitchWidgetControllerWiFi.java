/*
 * Started service that turns Wi-Fi off if it is on and on if it is off, then stops itself.
 * onCreate stores the WifiManager in a static field that isEnabled and SwitchOnOff read, so those
 * two need an instance to have been created. getEnabledState gets its own manager from the given
 * context, which lets the widget read the state for its icon.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.yandex.metrica.YandexMetrica;

public class SwitchWidgetControllerWiFi extends Service {

    private static WifiManager mWifiManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        intent.getStringExtra("TypeOfSwitch");
        SwitchOnOff();
        return super.onStartCommand(intent, flags, startId);
    }

    static boolean isEnabled() {
        return mWifiManager.isWifiEnabled();
    }

    private void SwitchOnOff()
    {
        YandexMetrica.reportEvent("SwitchWidgetController: WiFi: SwitchOnOff");

        mWifiManager.setWifiEnabled(!isEnabled());

        stopSelf();
    }

    static boolean getEnabledState(Context context){
        WifiManager wifiManager = (WifiManager)context.getSystemService(WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

}
