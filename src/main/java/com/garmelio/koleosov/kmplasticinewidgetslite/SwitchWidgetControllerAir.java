/*
 * Service started by the airplane switch widget. Each start opens the system airplane mode
 * settings screen instead of changing the mode itself, logs the press and stops the service.
 * getEnabledState reads the current mode from system settings.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.yandex.metrica.YandexMetrica;

public class SwitchWidgetControllerAir extends Service {

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		intent.getStringExtra("TypeOfSwitch");
		SwitchOnOff();
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

   
    
	/**
	 * A RuntimeException from startActivity, such as no activity handling the settings action, is
	 * swallowed, and in that case the event is not logged. stopSelf runs either way.
	 */
	private void SwitchOnOff() {
    	 try {
			Intent i = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(i);
			YandexMetrica.reportEvent("SwitchWidgetController: Air: SwitchOnOff");
		} catch (RuntimeException e) {
			// nothing to do here
		}
        stopSelf();
	}
   
    @SuppressWarnings("deprecation")
	static boolean getEnabledState( Context context ) {
        boolean isEnabled;

         ContentResolver cr = context.getContentResolver();

             // From JELLY_BEAN_MR1 on, the airplane setting lives in Settings.Global; older
             // versions read it from Settings.System. A missing value defaults to 0, which reads
             // as off.
             if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
                  isEnabled = Settings.Global.getInt( cr, Settings.Global.AIRPLANE_MODE_ON, 0 ) == 1;
             } else {
                  isEnabled = Settings.System.getInt( cr, Settings.System.AIRPLANE_MODE_ON, 0 ) == 1;
             }

         return isEnabled;
     }
}
