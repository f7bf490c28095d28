/*
 * Lets the user pick an analog clock face and matching hands for a home-screen clock widget, then
 * stores that choice under the widget's id and draws the widget. The preview cycles through three
 * parallel drawable arrays indexed by one shared position, stepped by the arrow buttons or by
 * horizontal flings and wrapping at both ends. Pressing Add saves the 1-based face number and the
 * seconds mode, returns RESULT_OK, has ClockWidgetProvider1 draw the widget and start its service,
 * then finishes. Until then RESULT_CANCELED is kept as the result, so leaving any other way
 * cancels placement. The static helpers at the end read and delete the same per-widget keys.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garmelio.koleosov.utils.app.analytics.KMAnalyticsHelper;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

public class ClockWidgetConfigure extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory, GestureDetector.OnGestureListener {
    /**
     * Fling limits in pixels (velocity in pixels per second): a swipe must travel more than 120
     * horizontally, faster than 100, and drift no more than 250 vertically.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;
    private AdView mAdView;

    private static final String BLOCK_ID = "YOUR_YANDEX_BLOCK_ID";
    /**
     * Stays INVALID_APPWIDGET_ID unless the launching intent carries a widget id, and is echoed
     * back in every result intent.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Name of the private preferences file shared by saveTitlePref, loadTitlePref and deletePrefs;
	 * keys in it are PREF_PREFIX_KEY + field + "_" + widget id.
	 */
	private static final String PREFS_NAME = "com.garmelio.koleosov.kmplasticinewidgetslite.ClockWidgetProvider1";
    private static final String PREF_PREFIX_KEY = "KMCWSettings_";
    
	/**
	 * Index of the previewed design, always kept within 0..mImageIds.length-1 by setPositionNext
	 * and setPositionPrev.
	 */
	int position = 0;

    private static final String PREF_CLOCK_WIDGET_CONFIG_COUNT = "PREF_CLOCK_WIDGET_CONFIG_COUNT";
	private static final String PREF_USER_LEARNED_ANALOG_CLOCK_CONFIG = "analog_clock_learned";
	private static final String SKU_CLOCK_FACES_AND_HANDS_00001 = "sku_clock_faces_and_hands_00001";
    
	private ImageSwitcher mClockFaceSwitcher;
	private ImageSwitcher mClockHandsSwitcher;
	private ImageSwitcher mClockHandsSwitcherMin;
	private ImageView mClockHandsSwitcherSec;

	GestureDetector mGd;

	private com.google.android.gms.ads.AdView mAdViewAdmob;
    private InterstitialAd mInterstitialAd;

	@Override
    public void onPause() {
        // mAdViewAdmob is only created when isRU() is false, so the lifecycle forwarding must
        // tolerate null.
        if (mAdViewAdmob != null) {
        	mAdViewAdmob.pause();
        }
        super.onPause();
	}
	
	@Override
	protected void onDestroy() {
        if (mAdViewAdmob != null) {
        	mAdViewAdmob.destroy();
        }		
        super.onDestroy();
	}
	
	@Override
    protected void onResume() {
        if (mAdViewAdmob != null) {
        	mAdViewAdmob.resume();
        }
        super.onResume();
        // The count is read before setLaunchConfigCount increments it below, so the very first
        // display reports 0.
        KMAnalyticsHelper.sendEvent(this, "ClockWidget Configure activity show", "count",""+getLaunchConfigCount());
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // Re-asserted on every resume so that backing out after returning to the screen still
        // tells the widget host to cancel placement.
        setResult(RESULT_CANCELED, resultValue);
		checkButtons();
		// Counts every resume, not just every creation, so rotations and returns from other apps
		// also increase it.
		setLaunchConfigCount();
	}
	
	private void updateHandsOffset()
	{	
		final float scale = getResources().getDisplayMetrics().density;
	}

	/**
	 * Wraps forward: with 11 designs, position 10 becomes 11, which is past the last index 10, so
	 * it resets to 0.
	 */
	public void setPositionNext() {
		position++;
		if (position>mImageIds.length-1) position = 0;
		updateHandsOffset();
		checkButtons();
	}
	/**
	 * Wraps backward: from 0 it drops to -1 and jumps to the last index, 10 with the current 11
	 * designs.
	 */
	public void setPositionPrev() {
		position--;
		if (position<0) position = mImageIds.length-1;
		updateHandsOffset();
		checkButtons();
	}

    /**
     * Read from the default preferences, not PREFS_NAME, so this counter is app-wide rather than
     * per widget.
     */
    private int getLaunchConfigCount()
    {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	return sp.getInt(PREF_CLOCK_WIDGET_CONFIG_COUNT, 0);
    }

    private void setLaunchConfigCount()
    {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	int count = sp.getInt(PREF_CLOCK_WIDGET_CONFIG_COUNT, 0);
    	sp.edit().putInt(PREF_CLOCK_WIDGET_CONFIG_COUNT, count+1).apply();
    }

    private boolean mUserLearnedAnalogClockSettings;

    /**
     * Shows the help overlay until the user has pressed its OK button once, remembered in default
     * preferences as a boolean that defaults to false.
     */
    private void showFirstLaunchHelp() {
    	mUserLearnedAnalogClockSettings = PreferenceManager
				.getDefaultSharedPreferences(this).getBoolean(
						PREF_USER_LEARNED_ANALOG_CLOCK_CONFIG,
						false);

    	final RelativeLayout helpWindow = (RelativeLayout) findViewById(R.id.helpWindow);
    	if (mUserLearnedAnalogClockSettings) {
    	helpWindow.setVisibility(View.GONE);
    	} else {
    		helpWindow.setVisibility(View.VISIBLE);
    		Button helpOKButton = (Button) findViewById(R.id.help_OKbutton);
    		helpOKButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mUserLearnedAnalogClockSettings = true;
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(v.getContext());
					// apply() writes asynchronously; the flag in memory is set first so the
					// overlay logic sees it at once.
					sp.edit().putBoolean(PREF_USER_LEARNED_ANALOG_CLOCK_CONFIG, true).apply();
					findViewById(R.id.helpWindow).setVisibility(View.GONE);
				}
			});

    		final ImageButton nextButton = (ImageButton) findViewById(R.id.switchRight);

    	    ViewTreeObserver vto = nextButton.getViewTreeObserver();
    	    // Arrow positions depend on measured button sizes, which are only known after layout,
    	    // hence the global layout listener; it stays registered and recomputes on every later
    	    // layout pass.
    	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
    	        public void onGlobalLayout() {
    	        	final ImageButton nextButton = (ImageButton) findViewById(R.id.switchRight);
    	        	final ImageButton prevButton = (ImageButton) findViewById(R.id.switchLeft);

    	        	final ImageView helpArrow1 = (ImageView) findViewById(R.id.help_arrow1);
    	        	final ImageView helpArrow2 = (ImageView) findViewById(R.id.help_arrow2);

    	        	int[] coordinates = new int[2];
    	        	final RelativeLayout helpWindow = (RelativeLayout) findViewById(R.id.helpWindow);
    	            helpWindow.getLocationOnScreen(coordinates);
    	        	// The help window's top edge on screen, subtracted below so the arrow padding
    	        	// is relative to the overlay rather than to the window.
    	        	int ySizeOfMenuBar = coordinates[1];

    	        	int ySizeOfNextButton = nextButton.getMeasuredHeight();
    	        	
    	        	final float scale = getResources().getDisplayMetrics().density;

    	        	// Center the 48dp help arrows vertically on the switch buttons
    	        	coordinates = new int[2];
        	        prevButton.getLocationInWindow(coordinates);
            	    // Top padding = button y - overlay y + half the button height - half of 48dp
            	    // in pixels. Example at density 2 with button y 600, overlay y 50, height 96:
            	    // 600 - 50 + 48 - 48 = 550.
            	    helpArrow1.setPadding(coordinates[0], (coordinates[1] - ySizeOfMenuBar + ySizeOfNextButton/2 - (int)(48.0F * scale)/2), 0, 0);

    	        	coordinates = new int[2];
        	        nextButton.getLocationInWindow(coordinates);
            	    helpArrow2.setPadding(coordinates[0] , (coordinates[1] - ySizeOfMenuBar + ySizeOfNextButton/2 - (int)(48.0F * scale)/2), 0, 0);
    	        }
    	    });
    	}
    }

    private void requestNewInterstitial() {
    	// The emulator is registered as a test device, so interstitials loaded there are test ads.
    	AdRequest adRequest = new AdRequest.Builder()
    			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
    			.build();

    			mInterstitialAd.loadAd(adRequest);
    	}

    private void beginPlayingGame() {
		}
    
	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Seconds mode: 2 means the seconds hand is shown, 1 means it is hidden; 2 matches the
		// switch being checked by default below.
		mSecHand = 2;

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

		// After each close a fresh interstitial is requested so one is ready for the next show.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			    beginPlayingGame();
			}
		});
		requestNewInterstitial();

		setContentView(R.layout.configure_clockwidget_new);

		// Picks the banner network: Yandex's AdView from the layout when isRU() is true, otherwise
		// an AdMob banner created in code and added to AdLayoutClockConfigure.
		if (((KMApplication) getApplication()).isRU()) {
			mAdView = (AdView) findViewById(R.id.ClockConfigureAds);
            mAdView.setBlockId(BLOCK_ID);
            mAdView.setAdSize(AdSize.BANNER_320x50);

            com.yandex.mobile.ads.AdRequest adRequest = new com.yandex.mobile.ads.AdRequest.Builder().build();

            mAdView.setAdEventListener(new AdEventListener.SimpleAdEventListener() {
				@Override
				public void onAdFailedToLoad(AdRequestError error) {
					super.onAdFailedToLoad(error);
                               Log.d("KM", ""+error);
				}

				@Override
				public void onAdLoaded() {
					Log.d("KM", "AdRequest onAdLoaded");
				}});
            mAdView.loadAd(adRequest);
		} else {

		// Create an ad.
		mAdViewAdmob = new com.google.android.gms.ads.AdView(this);
		mAdViewAdmob.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
		mAdViewAdmob.setAdUnitId("YOUR_ADMOB_BANNER_UNIT_ID");
		// Find the LinearLayout in your activity.
		LinearLayout AdLayout = (LinearLayout) findViewById(R.id.AdLayoutClockConfigure);

		// Add the ad.
		AdLayout.addView(mAdViewAdmob);

		// Start loading an ad to place in the adView container.
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mAdViewAdmob.loadAd(adRequest);
		}
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Without extras the id stays invalid and the activity finishes.
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}

		// Set before any user action so that a back press reports cancellation, as the widget host
		// expects from a configure activity.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultValue);

		mClockFaceSwitcher = (ImageSwitcher) findViewById(R.id.clockFaceSwitcher);
		// Each ImageSwitcher builds its two child views through makeView below.
		mClockFaceSwitcher.setFactory(this);
		mClockHandsSwitcher = (ImageSwitcher) findViewById(R.id.clockHandsSwitcher);
		mClockHandsSwitcher.setFactory(this);
		mClockHandsSwitcherMin = (ImageSwitcher) findViewById(R.id.clockHandsSwitcherMin);
		mClockHandsSwitcherMin.setFactory(this);
		// Fixed preview angles for the minute and seconds hands; only the hour and minute
		// switchers change images with the position.
		mClockHandsSwitcherMin.setRotation(100);
		
		mClockHandsSwitcherSec = (ImageView) findViewById(R.id.clockHandsSwitcherSec);
		mClockHandsSwitcherSec.setRotation(220);
		
	    // One-second fades reused for the face switch, as the out-animation of both hand
	    // switchers, and for toggling the seconds hand.
	    Animation inAnim = new AlphaAnimation(0, 1);
	    inAnim.setDuration(1000);
	    Animation outAnim = new AlphaAnimation(1, 0);
	    outAnim.setDuration(1000);
		
		mClockFaceSwitcher.setInAnimation(inAnim);
		mClockFaceSwitcher.setOutAnimation(outAnim);

		// Index 0 of each array matches the initial position value of 0.
		mClockFaceSwitcher.setImageResource(mImageIds[0]);
		mClockHandsSwitcher.setImageResource(mImageHourHandsIds[0]);
		mClockHandsSwitcherMin.setImageResource(mImageMinHandsIds[0]);

		Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.clockhands);
		Animation rotateAnimMin = AnimationUtils.loadAnimation(this, R.anim.clockhandsmin);

		mClockHandsSwitcher.setInAnimation(rotateAnim);
		mClockHandsSwitcher.setOutAnimation(outAnim);

		mClockHandsSwitcherMin.setInAnimation(rotateAnimMin);
		mClockHandsSwitcherMin.setOutAnimation(outAnim);

		ImageButton nextButton = (ImageButton) findViewById(R.id.switchRight);
		ImageButton prevButton = (ImageButton) findViewById(R.id.switchLeft);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		
		mGd = new GestureDetector(this, this);

		Switch secHandSwitch = (Switch) findViewById(R.id.switchSecHand);
	    secHandSwitch.setChecked(true);
	    secHandSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(
					CompoundButton buttonView, boolean isChecked) {
				// Only the preview and mSecHand change here; nothing is saved until Add is
				// pressed.
				if (isChecked) {
					mSecHand = 2;
					mClockHandsSwitcherSec.startAnimation(inAnim);
					mClockHandsSwitcherSec.setVisibility(View.VISIBLE);
				} else {
					mSecHand = 1;
					mClockHandsSwitcherSec.startAnimation(outAnim);
					mClockHandsSwitcherSec.setVisibility(View.GONE);
				}
				KMAnalyticsHelper.sendEvent(getApplicationContext(),"ClockWidget Configure: Seconds switcher","Enabled",""+isChecked);
			}
			});
		
	    Button addWidget = (Button) findViewById(R.id.AddWidget);
	    
		addWidget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes position + 1, so stored faces run 1..11; loadTitlePref's default of 0
				// therefore means nothing was saved for that widget.
				ClockButtonChooser(position+1, mSecHand);
			}
		});

    	showFirstLaunchHelp();
		checkButtons();
		updateHandsOffset();
	}

	private int mSecHand;
	
	
	
	/**
	 * Only resets the Add button label from resources; it is called after every position change
	 * and on resume.
	 */
	private void checkButtons() {
	    Button addWidget = (Button) findViewById(R.id.AddWidget);
		addWidget.setText(getString(R.string.Text_AddWidget));
	}
	
	/**
	 * Clock is the 1-based design number and ClockType the seconds mode (1 or 2) as set by the
	 * seconds switch.
	 */
	private void ClockButtonChooser(int Clock, int ClockType) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		final RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.clockwidget);
		
		// Saved before the provider is asked to draw, and committed synchronously, so the keys
		// exist when the widget update runs.
		saveTitlePref(this, mAppWidgetId, Clock, ClockType);
		// Builds a small JSON object by hand, e.g. Clock 3 with seconds shown gives {"Clock":"3",
		// "ClockType":"2"}.
		String eventParameters = "{\"Clock\":\"" + Clock + "\", \"ClockType\":\"" + ClockType + "\"}";
		KMAnalyticsHelper.sendEvent(this, "ClockWidget Configure: Add widget", eventParameters);
		
		Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
	    // Replaces the cancel result set earlier, so the host keeps the widget once the activity
	    // finishes.
	    setResult(RESULT_OK, resultValue);

		ClockWidgetProvider1.updateClock(this, views, mAppWidgetId);
		appWidgetManager.updateAppWidget(mAppWidgetId, views);
		ClockWidgetProvider1.StartService(this);
		finish();
   	}
	
	// Write the chosen clock and clock type for this widget to the SharedPreferences
		
		static void saveTitlePref(Context context, int appWidgetId, int Clock, int ClockType) {
			// For widget id 42 this writes keys KMCWSettings_Clock_42 and
			// KMCWSettings_ClockType_42.
			SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefs.putInt(PREF_PREFIX_KEY + "Clock" + "_" + appWidgetId, Clock);
			prefs.putInt(PREF_PREFIX_KEY + "ClockType" + "_" + appWidgetId, ClockType);
			prefs.commit();
		}
		
	// Read the clock and clock type for this widget; both default to 0 when not saved

		static Bundle loadTitlePref(Context context, int appWidgetId) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			
			// Returns the values under bundle keys "Clock" and "ClockType", not the stored
			// preference key names.
			Bundle ClockWidgetOptions = new Bundle();
			String pref_string1 = PREF_PREFIX_KEY + "Clock" + "_"+ appWidgetId;
			String pref_string2 = PREF_PREFIX_KEY + "ClockType" + "_"+ appWidgetId;

			ClockWidgetOptions.putInt("Clock", prefs.getInt(pref_string1, 0));
			ClockWidgetOptions.putInt("ClockType", prefs.getInt(pref_string2, 0));

			return ClockWidgetOptions;
		}
		
		/**
		 * Removes the two keys written by saveTitlePref plus Width and Height keys for the same
		 * widget id under the same prefix.
		 */
		static void deletePrefs(Context context, int appWidgetId) {
			String pref_string1 = PREF_PREFIX_KEY + "Width" + "_"+ appWidgetId;
			String pref_string2 = PREF_PREFIX_KEY + "Height" + "_"+ appWidgetId;
			String pref_string3 = PREF_PREFIX_KEY + "Clock" + "_"+ appWidgetId;
			String pref_string4 = PREF_PREFIX_KEY + "ClockType" + "_"+ appWidgetId;

			SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefs.remove(pref_string1);
			prefs.remove(pref_string2);
			prefs.remove(pref_string3);
			prefs.remove(pref_string4);
			prefs.commit();
		}


		  @Override
		  public void onClick(View v) {
		    switch (v.getId()) {
		    // Both arrow cases log the direction, move the position, then load the three images at
		    // the new index so face and hands stay paired.
		    case R.id.switchRight:
		    	KMAnalyticsHelper.sendEvent(getApplicationContext(),"ClockWidget Configure: Selector","Switch","right");
				setPositionNext();
				mClockFaceSwitcher.setImageResource(mImageIds[position]);
				mClockHandsSwitcher.setImageResource(mImageHourHandsIds[position]);
				mClockHandsSwitcherMin.setImageResource(mImageMinHandsIds[position]);
				break;
		    case R.id.switchLeft:
		    	KMAnalyticsHelper.sendEvent(getApplicationContext(),"ClockWidget Configure: Selector","Switch","left");
				setPositionPrev();
				mClockFaceSwitcher.setImageResource(mImageIds[position]);
				mClockHandsSwitcher.setImageResource(mImageHourHandsIds[position]);
				mClockHandsSwitcherMin.setImageResource(mImageMinHandsIds[position]);
		    break;

		    default:
		      break;
		    }
		  }
		  
		  /**
		   * Clock face drawables; index i pairs with the same index in mImageHourHandsIds and
		   * mImageMinHandsIds, so all three arrays must keep the same length and order.
		   */
		  private Integer[] mImageIds = {
		      R.drawable.ciferblat,
		      R.drawable.clock_analog_sku_00001_0,
		      R.drawable.clock_analog_sku_00001_1,
		      R.drawable.clock_analog_sku_00001_2,
		      R.drawable.clock_analog_sku_00001_3,
		      R.drawable.clock_analog_sku_00001_4,
		      R.drawable.clock_analog_sku_00001_5,
		      R.drawable.clock_analog_sku_00001_6,
		      R.drawable.clock_analog_sku_00001_7,
		      R.drawable.clock_analog_sku_00001_8,
		      R.drawable.clock_analog_sku_00001_9,
		  };

		  /**
		   * Hour hand drawables, one per face above.
		   */
		  private Integer[] mImageHourHandsIds = {
			      R.drawable.arrow_hour,
			      R.drawable.clock_analog_sku_00001_0_hour,
			      R.drawable.clock_analog_sku_00001_1_hour,
			      R.drawable.clock_analog_sku_00001_2_hour,
			      R.drawable.clock_analog_sku_00001_3_hour,
			      R.drawable.clock_analog_sku_00001_4_hour,
			      R.drawable.clock_analog_sku_00001_5_hour,
			      R.drawable.clock_analog_sku_00001_6_hour,
			      R.drawable.clock_analog_sku_00001_7_hour,
			      R.drawable.clock_analog_sku_00001_8_hour,
			      R.drawable.clock_analog_sku_00001_9_hour
			  };

		  /**
		   * Minute hand drawables, one per face above.
		   */
		  private Integer[] mImageMinHandsIds = {
			      R.drawable.arrow_min,
			      R.drawable.clock_analog_sku_00001_0_min,
			      R.drawable.clock_analog_sku_00001_1_min,
			      R.drawable.clock_analog_sku_00001_2_min,
			      R.drawable.clock_analog_sku_00001_3_min,
			      R.drawable.clock_analog_sku_00001_4_min,
			      R.drawable.clock_analog_sku_00001_5_min,
			      R.drawable.clock_analog_sku_00001_6_min,
			      R.drawable.clock_analog_sku_00001_7_min,
			      R.drawable.clock_analog_sku_00001_8_min,
			      R.drawable.clock_analog_sku_00001_9_min,  };

		@Override
		public View makeView() {
		    // Children fill the switcher frame and scale the image to fit without cropping.
		    ImageView imgview = new ImageView(this);
		    imgview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		    imgview.setLayoutParams(new FrameLayout.LayoutParams(
		        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		    // The alpha byte of this ARGB value is zero, so the background is fully transparent.
		    imgview.setBackgroundColor(0x000000FF);
		    return imgview;
		}

	    @Override
	    public boolean onTouchEvent(MotionEvent event){
	        // The detector's verdict is ignored; the activity's default handling still decides the
	        // return value.
	        mGd.onTouchEvent(event);
	        return super.onTouchEvent(event);
	    }


		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false from onDown does not stop onFling here, because the detector
			// receives every event directly from onTouchEvent.
			return false;		
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
	        // A fling is reported as handled even when it is too short or too slow to change the
	        // design.
	        boolean result = true;
	        try {
	            // A mostly vertical gesture is rejected first, e.g. 300 pixels of vertical drift
	            // exceeds 250 and returns false.
	            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
	                return false;
	            // right to left swipe
	            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)  {
	                // Swiping left moves to the next design: starting x 400 and ending x 250 gives
	                // 150, above 120, so with speed over 100 the position advances.
	                setPositionNext();
	    			mClockFaceSwitcher.setImageResource(mImageIds[position]);
	    			mClockHandsSwitcher.setImageResource(mImageHourHandsIds[position]);
	    			mClockHandsSwitcherMin.setImageResource(mImageMinHandsIds[position]);
	            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	// Swiping right moves to the previous design, mirroring the check above with
	            	// end minus start.
	            	setPositionPrev();
	    			mClockFaceSwitcher.setImageResource(mImageIds[position]);
	    			mClockHandsSwitcher.setImageResource(mImageHourHandsIds[position]);
	    			mClockHandsSwitcherMin.setImageResource(mImageMinHandsIds[position]);
	            }
	        } catch (Exception e) {
	        }
	        return result;
    }
}
