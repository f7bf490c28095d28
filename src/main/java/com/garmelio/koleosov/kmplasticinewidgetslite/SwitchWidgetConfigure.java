/*
 * Lets the user fill a two-row, four-column grid of widget slots with a switch type and colour,
 * then saves the layout and refreshes the widgets. onCreate reads the widget id from the launching
 * intent, wires every button and pre-fills six slots. Tapping a slot opens a SwitchSelectorDialog,
 * and its dismiss callback writes the choice into that slot's Bundle and preview image. The add
 * button writes all eight Bundles to SharedPreferences, then redraws each SwitchWidgetProvider
 * instance that has stored slots and sets the activity result. The static helpers all build the
 * same key pattern, so they are callable without an activity instance.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.yandex.metrica.YandexMetrica;

public class SwitchWidgetConfigure extends Activity {
	/**
	 * Every static helper opens this one preferences file, and every key in it starts with
	 * PREF_PREFIX_KEY followed by row, column, field name and widget id.
	 */
	private static final String PREFS_NAME = "com.garmelio.koleosov.kmplasticinewidgetslite.SwitchWidgetProvider";
	private static final String PREF_PREFIX_KEY = "KMSWSettings_";

	/**
	 * Stays INVALID_APPWIDGET_ID unless the launching intent carries an id, and is echoed back in
	 * the result intents so the host knows which widget the answer is for.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * One Bundle per grid slot, named row then column, holding the "TypeOfSwitch" and
	 * "ColorOfSwitch" strings; a Bundle without "TypeOfSwitch" counts as an empty slot in
	 * isSettingsEmpty.
	 */
	private Bundle mSocket1_1;
	private Bundle mSocket1_2;
	private Bundle mSocket1_3;
	private Bundle mSocket1_4;
	private Bundle mSocket2_1;
	private Bundle mSocket2_2;
	private Bundle mSocket2_3;
	private Bundle mSocket2_4;
	/**
	 * Image buttons that preview each slot; they are kept in step with the Bundle of the same row
	 * and column.
	 */
	private ImageButton mSocket1_1_button;
	private ImageButton mSocket1_2_button;
	private ImageButton mSocket1_3_button;
	private ImageButton mSocket1_4_button;
	private ImageButton mSocket2_1_button;
	private ImageButton mSocket2_2_button;
	private ImageButton mSocket2_3_button;
	private ImageButton mSocket2_4_button;

	@Override	
	public void onPause() {
	    // The analytics pause is reported before the activity is paused.
	    YandexMetrica.onPauseActivity(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		       
        // Return RESULT_CANCELED if the user backs out
        Intent resultValue = new Intent();
        // Sets a cancel result with the widget id on every resume, so backing out of the screen at
        // any point reports cancel for this widget until AddWidgetButton replaces the result.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        setResult(RESULT_CANCELED, resultValue);

        YandexMetrica.onResumeActivity(this);
		YandexMetrica.reportEvent("SwitchWidget Configure activity show");

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
        setContentView(R.layout.configure_switchwidget);

        // Bundles are created before initDefault and any click handler, because both write into
        // them.
        mSocket1_1 = new Bundle();
        mSocket1_2 = new Bundle();
        mSocket1_3 = new Bundle();
        mSocket1_4 = new Bundle();
        mSocket2_1 = new Bundle();
        mSocket2_2 = new Bundle();
        mSocket2_3 = new Bundle();
        mSocket2_4 = new Bundle();
        
		// Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
        	// The second argument is the fallback used when the extras lack the id key.
        	mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
        // Return RESULT_CANCELED if the user backs out
        Intent resultValue = new Intent();
        // This cancel result has no widget id; onResume runs after onCreate and replaces it with
        // one that includes the id.
        setResult(RESULT_CANCELED, resultValue);
        
        // Set the add and clear button click handlers.
        Button addWidgetButton = (Button) findViewById(R.id.AddWidgetButton);
        addWidgetButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	AddWidgetButton();
            }
        });
        Button clearWidgetButtons = (Button) findViewById(R.id.clearButtons);
        clearWidgetButtons.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClearWidgetButtons();
            }
        });

        mSocket1_1_button = (ImageButton)findViewById(R.id.soket1_1);
        mSocket1_2_button = (ImageButton)findViewById(R.id.soket1_2);
        mSocket1_3_button = (ImageButton)findViewById(R.id.soket1_3);
        mSocket1_4_button = (ImageButton)findViewById(R.id.soket1_4);
        mSocket2_1_button = (ImageButton)findViewById(R.id.soket2_1);
        mSocket2_2_button = (ImageButton)findViewById(R.id.soket2_2);
        mSocket2_3_button = (ImageButton)findViewById(R.id.soket2_3);
        mSocket2_4_button = (ImageButton)findViewById(R.id.soket2_4);

        // Each slot button passes its own row and column, which onWidgetChoosen later reads back
        // from the dialog to find which Bundle and button to update.
        mSocket1_1_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClickSocket(1,1);
            }
        });
        mSocket1_2_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClickSocket(1,2);
            }
        });
        mSocket1_3_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClickSocket(1,3);
            }
        });
        mSocket1_4_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClickSocket(1,4);
            }
        });
        mSocket2_1_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClickSocket(2,1);
            }
        });
        mSocket2_2_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClickSocket(2,2);
            }
        });
        mSocket2_3_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClickSocket(2,3);
            }
        });
        mSocket2_4_button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	ClickSocket(2,4);
            }
        });
        
        // Must run after the slot buttons are found above, since it sets their images.
        initDefault();
        ImageButton PromoButton1 = (ImageButton) findViewById(R.id.promoButton1);
        ImageButton PromoButton2 = (ImageButton) findViewById(R.id.promoButton2);
        ImageButton PromoButton3 = (ImageButton) findViewById(R.id.promoButton3);
        Button PromoButtonMore = (Button) findViewById(R.id.promoButtonMore);
        ImageButton shareGPlusButton = (ImageButton) findViewById(R.id.shareGPlus);
        ImageButton shareFBButton = (ImageButton) findViewById(R.id.shareFB);
        ImageButton shareTwitterButton = (ImageButton) findViewById(R.id.shareTwitter);

        // The three promo images come from KMpromo by index 1 to 3, matching the three click
        // handlers below.
        PromoButton1.setImageResource(KMpromo.getButtonResId(1));
        PromoButton2.setImageResource(KMpromo.getButtonResId(2));
        PromoButton3.setImageResource(KMpromo.getButtonResId(3));
        
        PromoButton1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				// Promo and share handlers pass the application context rather than this activity.
				KMpromo.Promo1Button(getApplicationContext());
            }
        });
        PromoButton2.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				KMpromo.Promo2Button(getApplicationContext());
            }
        });
        PromoButton3.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				KMpromo.Promo3Button(getApplicationContext());
            }
        });
        PromoButtonMore.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				KMpromo.PromoMoreButton(getApplicationContext());
            }
        });
        shareGPlusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				KMpromo.ShareGPlusButton(getApplicationContext());
            }
        });
        shareFBButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				KMpromo.ShareFBButton(getApplicationContext());
            }
        });
        shareTwitterButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				KMpromo.ShareTwitterButton(getApplicationContext());
            }
        });

        LinearLayout getWidgets1 = (LinearLayout) findViewById(R.id.API14_10);
        getWidgets1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
				KMpromo.getPlasticineChristmasWidgets(getApplicationContext());
            }
        });
	}

	private void ClickSocket(int Row, int Column) {
		// The dialog gets the slot's row and column and a starting colour string; the listener
		// routes the result to onWidgetChoosen when the dialog is dismissed.
		SwitchSelectorDialog d = new SwitchSelectorDialog(this, Row, Column, "SWITCH_COLOR_BLUE");
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				onWidgetChoosen(dialog);
			}
		});
		d.show();		
	}
	/**
	 * Maps a switch type and colour to a drawable id. When switchEnabled is false the colour is
	 * ignored, so ("SWITCH_GPS", any colour, false) gives switch_gps_off. When true both must
	 * match, so ("SWITCH_GPS", "SWITCH_COLOR_GREEN", true) gives switch_gps_green. Six types and
	 * three colours are recognised; any other combination falls through to 0. The colour is
	 * dereferenced only in the enabled branch, the type in both.
	 */
	public static int getResourceByColor(String TypeOfSwitch, String ColorOfSwitch, boolean switchEnabled) {
		if (switchEnabled) {
			if (ColorOfSwitch.equals("SWITCH_COLOR_BLUE")) {
				if (TypeOfSwitch.equals("SWITCH_AIR")) {
					return R.drawable.switch_air_blue;
				}
				if (TypeOfSwitch.equals("SWITCH_BT")) {
					return R.drawable.switch_bt_blue;
				}
				if (TypeOfSwitch.equals("SWITCH_GPS")) {
					return R.drawable.switch_gps_blue;
				}
				if (TypeOfSwitch.equals("SWITCH_SOUND")) {
					return R.drawable.switch_sound_blue;
				}
				if (TypeOfSwitch.equals("SWITCH_SYNC")) {
					return R.drawable.switch_sync_blue;
				}
				if (TypeOfSwitch.equals("SWITCH_WIFI")) {
					return R.drawable.switch_wifi_blue;
				}
			}
			if (ColorOfSwitch.equals("SWITCH_COLOR_GREEN")) {
				if (TypeOfSwitch.equals("SWITCH_AIR")) {
					return R.drawable.switch_air_green;
				}
				if (TypeOfSwitch.equals("SWITCH_BT")) {
					return R.drawable.switch_bt_green;
				}
				if (TypeOfSwitch.equals("SWITCH_GPS")) {
					return R.drawable.switch_gps_green;
				}
				if (TypeOfSwitch.equals("SWITCH_SOUND")) {
					return R.drawable.switch_sound_green;
				}
				if (TypeOfSwitch.equals("SWITCH_SYNC")) {
					return R.drawable.switch_sync_green;
				}
				if (TypeOfSwitch.equals("SWITCH_WIFI")) {
					return R.drawable.switch_wifi_green;
				}
			}
			if (ColorOfSwitch.equals("SWITCH_COLOR_YELLOW")) {
				if (TypeOfSwitch.equals("SWITCH_AIR")) {
					return R.drawable.switch_air_yellow;
				}
				if (TypeOfSwitch.equals("SWITCH_BT")) {
					return R.drawable.switch_bt_yellow;
				}
				if (TypeOfSwitch.equals("SWITCH_GPS")) {
					return R.drawable.switch_gps_yellow;
				}
				if (TypeOfSwitch.equals("SWITCH_SOUND")) {
					return R.drawable.switch_sound_yellow;
				}
				if (TypeOfSwitch.equals("SWITCH_SYNC")) {
					return R.drawable.switch_sync_yellow;
				}
				if (TypeOfSwitch.equals("SWITCH_WIFI")) {
					return R.drawable.switch_wifi_yellow;
				}
			}			
		}
		else {
			if (TypeOfSwitch.equals("SWITCH_AIR")) {
				return R.drawable.switch_air_off;
			}
			if (TypeOfSwitch.equals("SWITCH_BT")) {
				return R.drawable.switch_bt_off;
			}
			if (TypeOfSwitch.equals("SWITCH_GPS")) {
				return R.drawable.switch_gps_off;
			}
			if (TypeOfSwitch.equals("SWITCH_SOUND")) {
				return R.drawable.switch_sound_off;
			}
			if (TypeOfSwitch.equals("SWITCH_SYNC")) {
				return R.drawable.switch_sync_off;
			}
			if (TypeOfSwitch.equals("SWITCH_WIFI")) {
				return R.drawable.switch_wifi_off;
			}
		}
		// Reached for an unknown type, or an unknown colour while enabled.
		return 0;
	}
	/**
	 * Fills six slots with preset type and colour pairs; row 1 column 4 and row 2 column 4 are
	 * left empty, so their Bundles have no keys and their buttons keep the layout's image.
	 */
	private void initDefault() {
		String InitType="SWITCH_AIR";
		String InitColor="SWITCH_COLOR_YELLOW";
		mSocket1_1_button.setImageResource(getResourceByColor(InitType, InitColor, true));
		mSocket1_1.putString("TypeOfSwitch", InitType);
		mSocket1_1.putString("ColorOfSwitch", InitColor);

		InitType="SWITCH_SOUND";
		InitColor="SWITCH_COLOR_BLUE";
		mSocket1_2_button.setImageResource(getResourceByColor(InitType, InitColor, true));
		mSocket1_2.putString("TypeOfSwitch", InitType);
		mSocket1_2.putString("ColorOfSwitch", InitColor);

		InitType="SWITCH_SYNC";
		InitColor="SWITCH_COLOR_GREEN";
		mSocket1_3_button.setImageResource(getResourceByColor(InitType, InitColor, true));
		mSocket1_3.putString("TypeOfSwitch", InitType);
		mSocket1_3.putString("ColorOfSwitch", InitColor);
		
		InitType="SWITCH_WIFI";
		InitColor="SWITCH_COLOR_BLUE";
		mSocket2_1_button.setImageResource(getResourceByColor(InitType, InitColor, true));
		mSocket2_1.putString("TypeOfSwitch", InitType);
		mSocket2_1.putString("ColorOfSwitch", InitColor);

		InitType="SWITCH_BT";
		InitColor="SWITCH_COLOR_GREEN";
		mSocket2_2_button.setImageResource(getResourceByColor(InitType, InitColor, true));
		mSocket2_2.putString("TypeOfSwitch", InitType);
		mSocket2_2.putString("ColorOfSwitch", InitColor);

		InitType="SWITCH_GPS";
		InitColor="SWITCH_COLOR_YELLOW";
		mSocket2_3_button.setImageResource(getResourceByColor(InitType, InitColor, true));
		mSocket2_3.putString("TypeOfSwitch", InitType);
		mSocket2_3.putString("ColorOfSwitch", InitColor);
	}
		
	/**
	 * Reads the row, column, type and colour from the dialog's result Bundle. A missing row or
	 * column defaults to 1, so the choice then lands in slot 1,1; a row or column outside 1–2 and
	 * 1–4 matches no branch and nothing changes.
	 */
	private void onWidgetChoosen(DialogInterface dialog) {
		SwitchSelectorDialog dialogLocal = (SwitchSelectorDialog)dialog;
		Bundle result = dialogLocal.GetSelectedWidget();
		int Row = result.getInt("Row", 1);
		int Column = result.getInt("Column", 1);
		String TypeOfSwitch = result.getString("TypeOfSwitch");
		String ColorOfSwitch = result.getString("ColorOfSwitch");
		if (Row==1&&Column==1) {
			// Preview image and stored strings are updated together so the button shows exactly
			// what AddWidgetButton will save.
			mSocket1_1_button.setImageResource(getResourceByColor(TypeOfSwitch, ColorOfSwitch, true));
			mSocket1_1.putString("TypeOfSwitch", TypeOfSwitch);
			mSocket1_1.putString("ColorOfSwitch", ColorOfSwitch);
		}
		if (Row==1&&Column==2) {
			mSocket1_2_button.setImageResource(getResourceByColor(TypeOfSwitch, ColorOfSwitch, true));
			mSocket1_2.putString("TypeOfSwitch", TypeOfSwitch);
			mSocket1_2.putString("ColorOfSwitch", ColorOfSwitch);
		}
		if (Row==1&&Column==3) {
			mSocket1_3_button.setImageResource(getResourceByColor(TypeOfSwitch, ColorOfSwitch, true));
			mSocket1_3.putString("TypeOfSwitch", TypeOfSwitch);
			mSocket1_3.putString("ColorOfSwitch", ColorOfSwitch);
		}
		if (Row==1&&Column==4) {
			mSocket1_4_button.setImageResource(getResourceByColor(TypeOfSwitch, ColorOfSwitch, true));
			mSocket1_4.putString("TypeOfSwitch", TypeOfSwitch);
			mSocket1_4.putString("ColorOfSwitch", ColorOfSwitch);
		}
		if (Row==2&&Column==1) {
			mSocket2_1_button.setImageResource(getResourceByColor(TypeOfSwitch, ColorOfSwitch, true));
			mSocket2_1.putString("TypeOfSwitch", TypeOfSwitch);
			mSocket2_1.putString("ColorOfSwitch", ColorOfSwitch);
		}
		if (Row==2&&Column==2) {
			mSocket2_2_button.setImageResource(getResourceByColor(TypeOfSwitch, ColorOfSwitch, true));
			mSocket2_2.putString("TypeOfSwitch", TypeOfSwitch);
			mSocket2_2.putString("ColorOfSwitch", ColorOfSwitch);
		}
		if (Row==2&&Column==3) {
			mSocket2_3_button.setImageResource(getResourceByColor(TypeOfSwitch, ColorOfSwitch, true));
			mSocket2_3.putString("TypeOfSwitch", TypeOfSwitch);
			mSocket2_3.putString("ColorOfSwitch", ColorOfSwitch);
		}
		if (Row==2&&Column==4) {
			mSocket2_4_button.setImageResource(getResourceByColor(TypeOfSwitch, ColorOfSwitch, true));
			mSocket2_4.putString("TypeOfSwitch", TypeOfSwitch);
			mSocket2_4.putString("ColorOfSwitch", ColorOfSwitch);
		}
	}
	/**
	 * Puts the placeholder image on all eight buttons and empties all eight Bundles, after which
	 * isSettingsEmpty returns true until a slot is chosen again.
	 */
	private void ClearWidgetButtons() {
		mSocket1_1_button.setImageResource(R.drawable.plashka);
		mSocket1_2_button.setImageResource(R.drawable.plashka);
		mSocket1_3_button.setImageResource(R.drawable.plashka);
		mSocket1_4_button.setImageResource(R.drawable.plashka);
		mSocket2_1_button.setImageResource(R.drawable.plashka);
		mSocket2_2_button.setImageResource(R.drawable.plashka);
		mSocket2_3_button.setImageResource(R.drawable.plashka);
		mSocket2_4_button.setImageResource(R.drawable.plashka);
		mSocket1_1.clear();
		mSocket1_2.clear();
		mSocket1_3.clear();
		mSocket1_4.clear();
		mSocket2_1.clear();
		mSocket2_2.clear();
		mSocket2_3.clear();
		mSocket2_4.clear();
	}
    private void AddWidgetButton() {
        // It is the responsibility of the configuration activity to update the app widget
    	if (isSettingsEmpty()) {
    		Intent resultValue = new Intent();
    		setResult(RESULT_CANCELED, resultValue);
    		finish();
    		return;
    	}
    	
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(SwitchWidgetConfigure.this);
        // One RemoteViews instance is built from the switchwidget layout and reused for every
        // active widget in the loop below.
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.switchwidget);

        //Save configure slots
		saveSlot(SwitchWidgetConfigure.this, mAppWidgetId, 1, 1, mSocket1_1.getString("TypeOfSwitch"), mSocket1_1.getString("ColorOfSwitch"));
		// Slots whose Bundle is empty pass null strings; SharedPreferences.Editor treats a null
		// value in putString as removing that key, so a cleared slot also erases any earlier
		// stored value for this widget.
		saveSlot(SwitchWidgetConfigure.this, mAppWidgetId, 1, 2, mSocket1_2.getString("TypeOfSwitch"), mSocket1_2.getString("ColorOfSwitch"));
		saveSlot(SwitchWidgetConfigure.this, mAppWidgetId, 1, 3, mSocket1_3.getString("TypeOfSwitch"), mSocket1_3.getString("ColorOfSwitch"));
		saveSlot(SwitchWidgetConfigure.this, mAppWidgetId, 1, 4, mSocket1_4.getString("TypeOfSwitch"), mSocket1_4.getString("ColorOfSwitch"));
		saveSlot(SwitchWidgetConfigure.this, mAppWidgetId, 2, 1, mSocket2_1.getString("TypeOfSwitch"), mSocket2_1.getString("ColorOfSwitch"));
		saveSlot(SwitchWidgetConfigure.this, mAppWidgetId, 2, 2, mSocket2_2.getString("TypeOfSwitch"), mSocket2_2.getString("ColorOfSwitch"));
		saveSlot(SwitchWidgetConfigure.this, mAppWidgetId, 2, 3, mSocket2_3.getString("TypeOfSwitch"), mSocket2_3.getString("ColorOfSwitch"));
		saveSlot(SwitchWidgetConfigure.this, mAppWidgetId, 2, 4, mSocket2_4.getString("TypeOfSwitch"), mSocket2_4.getString("ColorOfSwitch"));

		YandexMetrica.reportEvent("SwitchWidget Configure: Add widget");
		// Counts widgets that still have at least one stored slot. The widget being configured is
		// among them, because its keys were committed above before this loop reads them.
		int activeWidgetCounter=0;
		ComponentName cm = new ComponentName(SwitchWidgetConfigure.this, SwitchWidgetProvider.class);
		// Covers every instance of SwitchWidgetProvider, not only the one being configured, so all
		// configured instances are redrawn.
		int appWidgetIds[] = appWidgetManager.getAppWidgetIds(cm);
		int N = appWidgetIds.length;
		if (N!= 0) {
			for (int i = 0; i < N; ++i) {
				// get current App Widget Id
				int appWidgetId = appWidgetIds[i];
				// Instances with no stored slot are skipped and not counted.
				if (isActive(SwitchWidgetConfigure.this, appWidgetId)) {
					activeWidgetCounter++;
					SwitchWidgetProvider.updateWidget(SwitchWidgetConfigure.this, appWidgetId, views);
        			appWidgetManager.updateAppWidget(appWidgetId, views);
				}
			}
		}
		// With no active widget the provider's StopRepeating is called and a cancel result is set;
		// otherwise the result is OK with this widget's id and the provider's StartService is
		// called.
		if (activeWidgetCounter==0) {
			SwitchWidgetProvider.StopRepeating(SwitchWidgetConfigure.this);
  			Intent resultValue = new Intent();
  			setResult(RESULT_CANCELED, resultValue);
		} else {
			//Activity completed successfully
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			SwitchWidgetProvider.StartService(SwitchWidgetConfigure.this);
		}
		finish();
	}

	// Write the slot settings to the SharedPreferences object for this widget
	static void saveSlot(Context context, int appWidgetId, int Row, int Column, String TypeOfSwitch, String ColorOfSwitch) {
	    SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	    prefs.putString(PREF_PREFIX_KEY+"Row_"+Row+"_Column_"+Column+"_TypeOfSwitch_"+appWidgetId, TypeOfSwitch);
	    prefs.putString(PREF_PREFIX_KEY+"Row_"+Row+"_Column_"+Column+"_ColorOfSwitch_"+appWidgetId, ColorOfSwitch);
	    prefs.commit();
	}
	/**
	 * Removes the type and colour keys of a single slot for the given widget, using the same key
	 * pattern as saveSlot.
	 */
	static void deleteSlot(Context context, int appWidgetId, int Row, int Column) {
	    SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
	    prefs.remove(PREF_PREFIX_KEY+"Row_"+Row+"_Column_"+Column+"_TypeOfSwitch_"+appWidgetId);
	    prefs.remove(PREF_PREFIX_KEY+"Row_"+Row+"_Column_"+Column+"_ColorOfSwitch_"+appWidgetId);
	    prefs.commit();
	}
	/**
	 * Removes all sixteen keys of a widget, the type and colour for each of the eight slots, in
	 * one commit; afterwards isActive returns false for that id.
	 */
	static void deleteSlots(Context context, int appWidgetId) {
	    SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.remove(PREF_PREFIX_KEY+"Row_"+1+"_Column_"+1+"_TypeOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+1+"_Column_"+1+"_ColorOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+1+"_Column_"+2+"_TypeOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+1+"_Column_"+2+"_ColorOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+1+"_Column_"+3+"_TypeOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+1+"_Column_"+3+"_ColorOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+1+"_Column_"+4+"_TypeOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+1+"_Column_"+4+"_ColorOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+2+"_Column_"+1+"_TypeOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+2+"_Column_"+1+"_ColorOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+2+"_Column_"+2+"_TypeOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+2+"_Column_"+2+"_ColorOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+2+"_Column_"+3+"_TypeOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+2+"_Column_"+3+"_ColorOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+2+"_Column_"+4+"_TypeOfSwitch_"+appWidgetId);
		prefs.remove(PREF_PREFIX_KEY+"Row_"+2+"_Column_"+4+"_ColorOfSwitch_"+appWidgetId);
	    prefs.commit();
	}
	
	/**
	 * True only when none of the eight slot Bundles has a "TypeOfSwitch" key; the colour key is
	 * not checked.
	 */
	boolean isSettingsEmpty() {
		boolean result=true;
		if (mSocket1_1.containsKey("TypeOfSwitch"))
			result = false;
		if (mSocket1_2.containsKey("TypeOfSwitch"))
			result = false;
		if (mSocket1_3.containsKey("TypeOfSwitch"))
			result = false;
		if (mSocket1_4.containsKey("TypeOfSwitch"))
			result = false;
		if (mSocket2_1.containsKey("TypeOfSwitch"))
			result = false;
		if (mSocket2_2.containsKey("TypeOfSwitch"))
			result = false;
		if (mSocket2_3.containsKey("TypeOfSwitch"))
			result = false;
		if (mSocket2_4.containsKey("TypeOfSwitch"))
			result = false;
		return result;		
	}
	
	/**
	 * Reports a widget as active when the preferences hold a type key for any of its eight slots;
	 * colour keys are not checked, and one match is enough.
	 */
	static boolean isActive(Context context, int appWidgetId) {
		boolean result=false;
	    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String pref_string1 = PREF_PREFIX_KEY + "Row_" + 1 + "_Column_" + 1 + "_TypeOfSwitch_" + appWidgetId;
		if (prefs.contains(pref_string1))
			result = true;
		pref_string1 = PREF_PREFIX_KEY + "Row_" + 1 + "_Column_" + 2 + "_TypeOfSwitch_" + appWidgetId;
		if (prefs.contains(pref_string1))
			result = true;
		pref_string1 = PREF_PREFIX_KEY + "Row_" + 1 + "_Column_" + 3 + "_TypeOfSwitch_" + appWidgetId;
		if (prefs.contains(pref_string1))
			result = true;
		pref_string1 = PREF_PREFIX_KEY + "Row_" + 1 + "_Column_" + 4 + "_TypeOfSwitch_" + appWidgetId;
		if (prefs.contains(pref_string1))
			result = true;
		pref_string1 = PREF_PREFIX_KEY + "Row_" + 2 + "_Column_" + 1 + "_TypeOfSwitch_" + appWidgetId;
		if (prefs.contains(pref_string1))
			result = true;
		pref_string1 = PREF_PREFIX_KEY + "Row_" + 2 + "_Column_" + 2 + "_TypeOfSwitch_" + appWidgetId;
		if (prefs.contains(pref_string1))
			result = true;
		pref_string1 = PREF_PREFIX_KEY + "Row_" + 2 + "_Column_" + 3 + "_TypeOfSwitch_" + appWidgetId;
		if (prefs.contains(pref_string1))
			result = true;
		pref_string1 = PREF_PREFIX_KEY + "Row_" + 2 + "_Column_" + 4 + "_TypeOfSwitch_" + appWidgetId;
		if (prefs.contains(pref_string1))
			result = true;
		return result;
	}
	/**
	 * Always returns a Bundle with both strings set: a slot never saved, or removed, gives "" for
	 * type and colour, never null.
	 */
	static Bundle loadSlot(Context context, int appWidgetId, int Row, int Column) {
	    SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    Bundle SwitchWidgetOptions = new Bundle();

		String pref_string1 = PREF_PREFIX_KEY + "Row_" + Row + "_Column_" + Column + "_TypeOfSwitch_" + appWidgetId;
		String pref_string2 = PREF_PREFIX_KEY + "Row_" + Row + "_Column_" + Column + "_ColorOfSwitch_" + appWidgetId;
		SwitchWidgetOptions.putString("TypeOfSwitch", prefs.getString(pref_string1, ""));
		SwitchWidgetOptions.putString("ColorOfSwitch", prefs.getString(pref_string2, ""));
	    return SwitchWidgetOptions;
	}
}
