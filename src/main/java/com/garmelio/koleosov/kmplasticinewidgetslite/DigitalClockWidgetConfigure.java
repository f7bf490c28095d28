/*
 * Configures a digital clock widget when it is added. The user cycles through three border images
 * with left and right buttons and picks one of two digit styles with two radio buttons kept
 * exclusive by their listeners. The result is set to RESULT_CANCELED in onCreate and again on
 * every resume, so leaving with back cancels the placement. Only the Add button saves the choices
 * under keys built from the widget id, draws the widget once through DigitalClockWidgetProvider,
 * starts its service and returns RESULT_OK. loadPref, savePref and deletePrefs are static and
 * share one key scheme. A banner ad and analytics calls follow the activity lifecycle.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.yandex.metrica.YandexMetrica;

import java.util.Calendar;

public class DigitalClockWidgetConfigure extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory, DatePickerDialog.OnDateSetListener{
	/**
	 * loadPref, savePref and deletePrefs all use this preferences file and build keys the same
	 * way, so changing either constant orphans values already saved. Example: for widget 42 the
	 * border key is "KMPWDigitalClockSettings__borderColor_42", with a double underscore.
	 */
	private static final String PREFS_NAME = "com.garmelio.koleosov.kmplasticinewidgetslite.CountdownWidgetProvider";
 	private static final String PREF_PREFIX_KEY = "KMPWDigitalClockSettings_";	
	/**
	 * This stays invalid until onCreate reads the id from the launching intent.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private Calendar mCalendar;

	private ImageSwitcher mBorderColorSwitcher;

	private RadioButton mDigitsType0;
	private RadioButton mDigitsType1;
	
	/**
	 * True is saved as digitsType 1, false as 0.
	 */
	private boolean mTypeDigitsBezPodlojka;

	/**
	 * The index into this array, 0 to 2, is what gets saved as borderColor.
	 */
	private Integer[] mImageIds = {
			R.drawable.digitalclock_bigramka_1,
			R.drawable.digitalclock_bigramka_2,
			R.drawable.digitalclock_bigramka_3
	};

	/**
	 * Current border index shown in the switcher; onCreate starts it at 0 to match the first
	 * image.
	 */
	int position = 0;	
	private AdView adView;

	@Override
	public void onPause() {
	    if (adView != null) {
	        adView.pause();
	    }
		YandexMetrica.onPauseActivity(this);
	    super.onPause();
	    
	}  
	
	@Override
	protected void onDestroy() {
	    if (adView != null) {
	        adView.destroy();
	    }
	    super.onDestroy();
	}  
	 
	/**
	 * The cancel result is set again on each resume, so returning to the screen and then pressing
	 * back still cancels the widget.
	 */
	@Override
	protected void onResume() {
	    super.onResume();
	    if (adView != null) {
	        adView.resume();
	    }
	    // If the user presses the back button, cancel widget addition
	  	Intent resultValue = new Intent();
	  	resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	  	setResult(RESULT_CANCELED, resultValue);
		YandexMetrica.onResumeActivity(this);	
		YandexMetrica.reportEvent("DigitalClockWidget Configure activity show");
	}  	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCalendar = Calendar.getInstance();
		setContentView(R.layout.configure_digitalwidget);
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		LinearLayout AdLayout = (LinearLayout) findViewById(R.id.AdLayoutDigClockConfigure);
		AdLayout.addView(adView);
		
		AdRequest adRequest = new AdRequest.Builder().build();	
		
		adView.loadAd(adRequest);
		
		// Find the widget id from the intent. 
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without extras the id stays invalid and the check below ends the activity.
		if (extras != null) {
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// If they gave us an intent without the widget id, just bail.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			// finish() does not return from onCreate, so the setup below still runs before the
			// activity closes.
			finish();
		}
		
		mBorderColorSwitcher = (ImageSwitcher) findViewById(R.id.borderColor);
		mBorderColorSwitcher.setFactory(this);
		// The in and out animations each last one second, giving a one-second cross-fade between
		// border images.
		Animation in  = new AlphaAnimation(0.0f, 1.0f);
		in.setDuration(1000);
		Animation out = new AlphaAnimation(1.0f, 0.0f);
		out.setDuration(1000);
		mBorderColorSwitcher.setInAnimation(in);
		mBorderColorSwitcher.setOutAnimation(out);
		mBorderColorSwitcher.setImageResource(mImageIds[0]);

		// If the user presses the back button, cancel widget addition
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultValue);


		ImageButton nextButton = (ImageButton) findViewById(R.id.switchRight);
		ImageButton prevButton = (ImageButton) findViewById(R.id.switchLeft);

		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		
		mDigitsType0 = (RadioButton) findViewById(R.id.digitsType0);
		mDigitsType1 = (RadioButton) findViewById(R.id.digitsType1);
		
		// The initial style flag matches the radio state set just below: type 0 checked, flag
		// false.
		mTypeDigitsBezPodlojka = false;
		
		mDigitsType0.setChecked(true);
		mDigitsType1.setChecked(false);
        
        // Each listener unchecks the other button when its own becomes checked, so the flag stays
        // consistent. Tapping type 1 sets the flag to true, then unchecks type 0, whose listener
        // sets it to !false, which is also true.
        mDigitsType0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mTypeDigitsBezPodlojka = !isChecked;
				if (isChecked) {
					mDigitsType1.setChecked(false);
				}				
			}
		});  	

        mDigitsType1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mTypeDigitsBezPodlojka = isChecked;
				if (isChecked) {
					mDigitsType0.setChecked(false);
				}
			}
		});  	
		
        Button addWidgetButton = (Button) findViewById(R.id.AddWidget);
        addWidgetButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AddWidgetButton();
			}

		});	

	}
	

	
	private void onChecked(int id) {
		updateScreenDate();
	}

	private void updateScreenDate() {
	}

	private void EditTextButton() {
		Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);
		final int month = c.get(Calendar.MONTH);
		final int day = c.get(Calendar.DAY_OF_MONTH);
		
		DatePickerDialog dialog = new DatePickerDialog(this, this, year, month, day);
		dialog.show();

	}

	/**
	 * Preferences are saved before the provider helpers draw this widget id, so anything reading
	 * them sees the new choice. RESULT_OK is set only after the first draw and the service start.
	 */
	private void AddWidgetButton() {
			savePref(this, mAppWidgetId, position, mTypeDigitsBezPodlojka);
			// Builds the analytics parameters as a hand-made JSON string. Example:
			// {"TypeDigits":"true", "position":"2"}.
			String eventParameters = "{\"TypeDigits\":\""+mTypeDigitsBezPodlojka+"\", \"position\":\""+position+"\"}";
			YandexMetrica.reportEvent("DigitalClockWidget Configure: Add widget", eventParameters);
			
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
			RemoteViews views = new RemoteViews(getPackageName(), R.layout.digitalclock_widget_free_1);
			DigitalClockWidgetProvider.UpdateBorderColor(this, views, mAppWidgetId);
			DigitalClockWidgetProvider.UpdateCounter(this, views, mAppWidgetId);
			appWidgetManager.updateAppWidget(mAppWidgetId, views);		
	    	DigitalClockWidgetProvider.StartService(this);
			// Make sure we pass back the original appWidgetId
			
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);				
		  	finish();			
			
	}		

	/**
	 * A widget with no saved keys gets 0 for both borderColor and digitsType.
	 */
	static Bundle loadPref(Context context, int appWidgetId) {
		
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Bundle DigitalClockWidgetOptions = new Bundle();
		String pref_string1 = PREF_PREFIX_KEY+"_borderColor_"+appWidgetId;
		String pref_string2 = PREF_PREFIX_KEY+"_digitsType_"+appWidgetId;
		DigitalClockWidgetOptions.putInt("borderColor", prefs.getInt(pref_string1, 0));
		DigitalClockWidgetOptions.putInt("digitsType", prefs.getInt(pref_string2, 0));
		
		return DigitalClockWidgetOptions;
	}
	
	/**
	 * The boolean is stored as an int, 1 when true and 0 otherwise.
	 */
	static void savePref(Context context, int appWidgetId, int borderColor, boolean typeDigitsBezPodlojka) {
		int digitsType = 0;
		    
		if (typeDigitsBezPodlojka) {
			digitsType = 1;
		}
		
	    SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	    prefs.putInt(PREF_PREFIX_KEY+"_borderColor_"+appWidgetId, borderColor);
	    prefs.putInt(PREF_PREFIX_KEY+"_digitsType_"+appWidgetId, digitsType);
	    // commit writes synchronously, so the values are on disk before the caller goes on to draw
	    // the widget.
	    prefs.commit();
	}	

	
    /**
     * Removes both keys for the id; removing keys that were never saved does nothing.
     */
    static void deletePrefs(Context context, int appWidgetId) {
    	String pref_string1 = PREF_PREFIX_KEY+"_borderColor_"+appWidgetId;
		String pref_string2 = PREF_PREFIX_KEY+"_digitsType_"+appWidgetId;
    	SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.remove(pref_string1);        
        prefs.remove(pref_string2);  
        prefs.commit();
    }	
	
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		  mCalendar.set(year, monthOfYear, dayOfMonth);
		  updateScreenDate();
	}	
	
	/**
	 * Wraps past the last image back to the first: 2 becomes 0.
	 */
	public void setPositionNext() {
		position++;
		if (position > mImageIds.length - 1) {
			position = 0;
		}
	}
	
	/**
	 * Wraps below the first image to the last: 0 becomes 2.
	 */
	public void setPositionPrev() {
		position--;
		if (position < 0) {
			position = mImageIds.length - 1;
		}
	}

    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.switchLeft: 
        		setPositionPrev();
        		mBorderColorSwitcher.setImageResource(mImageIds[position]);
        		break;
        		
        	case R.id.switchRight: 
        		setPositionNext();
        		mBorderColorSwitcher.setImageResource(mImageIds[position]);
        		break;
        }
    }	
    
	/**
	 * Factory the ImageSwitcher calls to build each image view. 255 as an ARGB int is 0x000000FF,
	 * whose alpha is zero, so the background is transparent.
	 */
	public View makeView() {
		ImageView imgview = new ImageView(this);
		imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imgview.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		imgview.setBackgroundColor(255);
		return imgview;
	}    
}
