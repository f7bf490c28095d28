/*
 * Started service that flips the ringer between normal and silent each time it is started, then
 * stops itself. onCreate stores the AudioManager in a static field that isEnabled and SwitchOnOff
 * read, so those two work only once an instance has been created. getEnabledState fetches its own
 * manager, which lets the widget pick an icon without the service running.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

import com.yandex.metrica.YandexMetrica;

public class SwitchWidgetControllerSound extends Service {

    private static AudioManager mAudioManager;

    public SwitchWidgetControllerSound() {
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


    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    static boolean isEnabled() {
        return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    private void SwitchOnOff()
    {
        YandexMetrica.reportEvent("SwitchWidgetController: Sound: SwitchOnOff");

        // Any mode other than normal counts as off, vibrate included, so vibrate goes to normal
        // and normal goes to silent.
        if (!isEnabled()) {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        } else {
            mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }

        // Each start toggles once; the service does not stay running.
        stopSelf();
    }

    static boolean getEnabledState(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
    }
}
