/*
 * Sets up a new battery widget. It reads the widget id from the launching intent and closes when
 * there is none, then offers color buttons. A tap saves the color and the percentage checkbox
 * state under that id, reports RESULT_OK and starts the widget's alarm and service. Until then the
 * result stays RESULT_CANCELED, which the platform reads as the widget not being added. The static
 * save, load and delete methods share one preferences file with one key per setting and widget id;
 * BatteryWidgetProvider calls the delete one on removal.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garmelio.koleosov.lwp.promoutils.KM_FeaturedAppsLoadHelper;
import com.yandex.metrica.YandexMetrica;

public class BatteryWidgetConfigure extends Activity {

    private static final String PREFS_NAME = "com.garmelio.koleosov.kmplasticinewidgetslite.BatteryWidgetProvider";
    private static final String PREF_PREFIX_KEY = "KMBWSettings_";

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads the id from the intent extras.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    
    private KM_FeaturedAppsLoadHelper mFeatListHelper;

    private AdView adView;

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // The ad is paused before analytics and super, the reverse of onResume.
        YandexMetrica.onPauseActivity(this);
        super.onPause();
    }
    
    /** Called when the activity is about to be destroyed. */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // onResume runs after onCreate, so the id here is already the one read from the intent;
        // each resume sets the result back to canceled until a color button sets RESULT_OK and
        // finishes.
        setResult(RESULT_CANCELED, resultValue); 

        YandexMetrica.onResumeActivity(this);
        YandexMetrica.reportEvent("BatteryWidget Configure activity show");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.configure_batterywidget);
        
        // инициализация показа кросспромо
        LinearLayout featLayout = (LinearLayout) findViewById(R.id.FeaturedApps);
        // The featured-apps block starts hidden and is shown only from the callback below.
        featLayout.setVisibility(View.GONE);

        // автопоиск кросспромо-приложений
        mFeatListHelper = new KM_FeaturedAppsLoadHelper(this);
        mFeatListHelper.setAppDetailsDoneListener(new KM_FeaturedAppsLoadHelper.AppDetailsDoneListener() {
            @Override
            public void onAppDetailsDoneEvent()
            {
                // The block is shown only when at least two apps were found, because both slots
                // are filled with entries 0 and 1.
                if (mFeatListHelper.getNumOfFeaturedApps() >= 2) {
                    ImageView featApps1ICO = (ImageView)findViewById(R.id.featuredApp1ICO);
                    TextView featApps1Name = (TextView) findViewById(R.id.featuredApp1Name);

                    ImageView featApps2ICO = (ImageView)findViewById(R.id.featuredApp2ICO);
                    TextView featApps2Name = (TextView) findViewById(R.id.featuredApp2Name);

                    LinearLayout featAppsLayout = (LinearLayout) findViewById(R.id.FeaturedApps);
                    featAppsLayout.setVisibility(View.VISIBLE); //видимым всё это дело делаем только если нашли нормальную кросспромо программу

                    LinearLayout featuredApp1 = (LinearLayout) findViewById(R.id.API14_10);
                    LinearLayout featuredApp2 = (LinearLayout) findViewById(R.id.API14_1);

                    Bundle firstBundle = mFeatListHelper.getFeaturedApp(0);
                    Bundle secondBundle = mFeatListHelper.getFeaturedApp(1);

                    mFeatListHelper.updateFeaturedApp(firstBundle, featApps1ICO, featApps1Name, featuredApp1);
                    mFeatListHelper.updateFeaturedApp(secondBundle, featApps2ICO, featApps2Name, featuredApp2);
                }
            }
        });

        // Starts the lookup; the callback above runs once app details are ready, so the listener
        // must be set before this call.
        mFeatListHelper.getFeaturedAppsList();

        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        LinearLayout AdLayout = (LinearLayout) findViewById(R.id.AdLayout);

        // инициируем рекламу
        // Add the AdView to the view hierarchy. The view will have no size
        // until the ad is loaded.
        AdLayout.addView(adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
            .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing extra keeps the invalid id as the default.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() does not leave onCreate, so the setup below still runs before the activity
            // closes.
            finish();
        }

        //BATTERY BUTTONS CHOOSER >>>>>>>>>>>>>>>>>
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // Canceled result set up front, so backing out of the screen leaves the widget not added.
        setResult(RESULT_CANCELED, resultValue);     

        ImageButton battery1color1 = (ImageButton) findViewById(R.id.ibBattery1Color1);           
        ImageButton battery1color2 = (ImageButton) findViewById(R.id.ibBattery1Color2);             
        ImageButton battery1color3 = (ImageButton) findViewById(R.id.ibBattery1Color3);  
        ImageButton battery1color5 = (ImageButton) findViewById(R.id.ibBattery1Color5);          

        // The second argument is the color code stored in preferences; BatteryRenderer draws codes
        // 1, 2, 3 and 5 with different drawables.
        battery1color1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BatteryButtonChooser(1,1);
            }
        });   
        battery1color2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BatteryButtonChooser(1,2);
            }
        });
        battery1color3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BatteryButtonChooser(1,3);
            }
        }); 
        battery1color5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BatteryButtonChooser(1,5);
            }
        }); 

        ImageButton shareGPlusButton = (ImageButton) findViewById(R.id.shareGPlus);
        ImageButton shareFBButton = (ImageButton) findViewById(R.id.shareFB);
        ImageButton shareTwitterButton = (ImageButton) findViewById(R.id.shareTwitter);
        
        shareGPlusButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KMpromo.ShareGPlusButton(getApplicationContext());
            }
        });	 	        

        shareFBButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KMpromo.ShareFBButton(getApplicationContext());
            }
        });	 	    

        shareTwitterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KMpromo.ShareTwitterButton(getApplicationContext());
            }
        });
        
        //кнопка получения других виджетов плюс ссылка
        LinearLayout getWidgets1 = (LinearLayout) findViewById(R.id.API14_10);
        // This is the same view that the featured-apps callback passes to updateFeaturedApp as the
        // first slot.
        getWidgets1.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		KMpromo.getPlasticineChristmasWidgets(getApplicationContext());
        	}
        });       
    }

    
    /**
     * Saves the chosen color first, so the settings exist under the id when the service is started
     * at the end.
     */
    private void BatteryButtonChooser (int Battery, int BatteryColor){
    	
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.batterywidget);

		// Checkbox of Battery percentage
		CheckBox batteryPercentage = (CheckBox) findViewById(R.id.percentageOfBattery);
		// The checkbox state is read at tap time, so it must be set before a color is chosen.
		boolean ShowPercentage = batteryPercentage.isChecked();  
		
		saveBatteryType(BatteryWidgetConfigure.this, mAppWidgetId, Battery, BatteryColor, ShowPercentage);
	
		// Pushes the plain batterywidget layout with no changes set on it.
		appWidgetManager.updateAppWidget(mAppWidgetId, views);

		// For Battery 1 and color 3 this builds {"Battery":"1", "BatteryColor":"3"}.
		String eventParameters = "{\"Battery\":\"" + Battery + "\", \"BatteryColor\":\"" + BatteryColor + "\"}";
		YandexMetrica.reportEvent("BatterykWidget Configure: Add widget", eventParameters);
		
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// RESULT_OK with the widget id tells the platform to add the widget.
		setResult(RESULT_OK, resultValue);
		   	
		// Arms the repeating alarm and starts the service right away, so the widget is drawn
		// without waiting for the first alarm.
		BatteryWidgetProvider.StartService(this);
		finish();
		
    }
    
    // Write the battery settings to the shared preferences object for this widget. 
    // The settings are stored using the widget's widget id.
    static void saveBatteryType(Context context, int appWidgetId, int Battery, int BatteryColor, boolean ShowPercentage ) {
        // Keys join the prefix, the setting name and the id, e.g. KMBWSettings_Battery_42 for
        // widget 42; commit writes synchronously before returning.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putInt(PREF_PREFIX_KEY + "Battery_" + appWidgetId, Battery);
        prefs.putInt(PREF_PREFIX_KEY + "BatteryColor_" + appWidgetId, BatteryColor);
        prefs.putBoolean(PREF_PREFIX_KEY + "ShowPercentage_" + appWidgetId, ShowPercentage);
        prefs.commit();
    }

    // Delete the preference
    static void deleteBatteryType(Context context, int appWidgetId) {
        // Removes the same three keys that saveBatteryType writes for this id.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(PREF_PREFIX_KEY + "Battery_" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "BatteryColor_" + appWidgetId);
        prefs.remove(PREF_PREFIX_KEY + "ShowPercentage_" + appWidgetId);
        prefs.commit();
    }

    // Read the battery settings from the shared preferences object for this widget.
    // Return them as a Bundle
    static Bundle loadBatteryType(Context context, int appWidgetId) {
        
    	// Keys must match the ones built in saveBatteryType and deleteBatteryType.
    	SharedPreferences prefs;
    	prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

    	Bundle BatteryWidgetOptions = new Bundle();
    	
    	final String pref_string1 = PREF_PREFIX_KEY + "Battery_" + appWidgetId;
    	final String pref_string2 = PREF_PREFIX_KEY + "BatteryColor_" + appWidgetId;
    	final String pref_string3 = PREF_PREFIX_KEY + "ShowPercentage_" + appWidgetId;
        
    	// A widget with no saved settings reads as Battery 0, color 0 and no percentage; color 0
    	// falls back to the blue drawable in BatteryRenderer.
    	BatteryWidgetOptions.putInt("Battery", prefs.getInt(pref_string1, 0) );
    	BatteryWidgetOptions.putInt("BatteryColor", prefs.getInt(pref_string2, 0) );
    	BatteryWidgetOptions.putBoolean("ShowPercentage", prefs.getBoolean(pref_string3, false) );
           
        return BatteryWidgetOptions;
    }
}
