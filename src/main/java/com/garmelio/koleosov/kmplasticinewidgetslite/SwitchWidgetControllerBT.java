package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yandex.metrica.YandexMetrica;

/**
 * Started by a widget tap, toggles Bluetooth through BluetoothAdapter, then stops itself.
 */
public class SwitchWidgetControllerBT extends Service {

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

    private void SwitchOnOff()
    {
        YandexMetrica.reportEvent("SwitchWidgetController: BT: SwitchOnOff");

        // Only requests the change, like Wi-Fi; a phone without Bluetooth has no adapter.
        BluetoothAdapter BtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (BtAdapter != null) {
            // enable() and disable() return before the adapter changes state, so getEnabledState
            // may still report the old value right after a tap.
            if (BtAdapter.isEnabled()) {
                BtAdapter.disable();
            } else {
                BtAdapter.enable();
            }
        }

        // Each tap starts a new instance of the service, so nothing is kept between toggles.
        stopSelf();
    }

    /**
     * False where the phone has no Bluetooth adapter.
     */
    static boolean getEnabledState(Context context){
        BluetoothAdapter BtAdapter = BluetoothAdapter.getDefaultAdapter();
        return BtAdapter != null && BtAdapter.isEnabled();
    }
}
