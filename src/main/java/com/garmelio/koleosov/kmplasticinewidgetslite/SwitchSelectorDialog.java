/*
 * Dialog for choosing a quick-settings switch for one widget cell. The user first picks a color,
 * which repaints all six switch previews, then taps a switch type, which records the type and
 * dismisses the dialog. Tapping a switch before any color is chosen shows a centered toast asking
 * for a color and keeps the dialog open. The row and column passed in are not used for display;
 * GetSelectedWidget returns them unchanged, together with the chosen type and color, for callers
 * to read after dismissal.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

@SuppressWarnings("unused")
public class SwitchSelectorDialog extends Dialog {


	/**
	 * Used only to create the toast in SwitchSelector.
	 */
	private final Context mContext;

	/**
	 * Grid position of the widget being configured. Only the four-argument constructor sets it;
	 * otherwise it stays 0. GetSelectedWidget returns it unchanged.
	 */
	public int mRow;
	public int mColumn;

    /**
     * Chosen color, one of the SWITCH_COLOR_* values, or empty when none is chosen; an empty value
     * is what makes SwitchSelector refuse a switch tap.
     */
    public String mResultColorOfSwitch;
    
    /**
     * Chosen switch tag, one of the SWITCH_*_TAG values. Only a successful switch tap sets it, so
     * it stays empty if the dialog is closed any other way after onCreate.
     */
    public String mResultTypeOfSwitch;
    public static final String SWITCH_AIR_TAG = "SWITCH_AIR";
    public static final String SWITCH_BT_TAG = "SWITCH_BT";
    public static final String SWITCH_GPS_TAG = "SWITCH_GPS";
    public static final String SWITCH_SOUND_TAG = "SWITCH_SOUND";
    public static final String SWITCH_SYNC_TAG = "SWITCH_SYNC";
    public static final String SWITCH_WIFI_TAG = "SWITCH_WIFI";
    
    /**
     * Kept as fields because updateSelectButtons repaints all six buttons each time the color
     * changes.
     */
    private ImageButton mSwitchAirButton;
    private ImageButton mSwitchBTButton;
    private ImageButton mSwitchGPSButton;
    private ImageButton mSwitchSoundButton;
    private ImageButton mSwitchSyncButton;
    private ImageButton mSwitchWiFiButton;
    
    /**
     * Values stored in mResultColorOfSwitch; updateSelectButtons compares against exactly these
     * strings.
     */
    public static final String SWITCH_COLOR_BLUE = "SWITCH_COLOR_BLUE";
    public static final String SWITCH_COLOR_GREEN = "SWITCH_COLOR_GREEN";
    public static final String SWITCH_COLOR_YELLOW = "SWITCH_COLOR_YELLOW";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	// Turns a null color or type into an empty string. A null comes from the constructors
    	// without a color, or from a null defaultColor. This lets SwitchSelector call isEmpty
    	// safely and makes updateSelectButtons show the off icons.
    	if (mResultColorOfSwitch == null) mResultColorOfSwitch = "";
    	if (mResultTypeOfSwitch == null) mResultTypeOfSwitch = "";

    	setTitle(R.string.Text_SwitchChooserTitile);
    	setContentView(R.layout.configure_switch_select);

        //Switch Buttons
        mSwitchAirButton = (ImageButton)findViewById(R.id.switchAir);
        // Each switch button only passes its tag on; whether the tap is accepted depends on the
        // color at that moment.
        mSwitchAirButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchSelector(SWITCH_AIR_TAG);
			}
		});
        mSwitchBTButton = (ImageButton)findViewById(R.id.switchBT);
        mSwitchBTButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchSelector(SWITCH_BT_TAG);
			}
		});
        mSwitchGPSButton = (ImageButton)findViewById(R.id.switchGPS);
        mSwitchGPSButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchSelector(SWITCH_GPS_TAG);
			}
		});
        mSwitchSoundButton = (ImageButton)findViewById(R.id.switchSound);
        mSwitchSoundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchSelector(SWITCH_SOUND_TAG);
			}
		});
        mSwitchSyncButton = (ImageButton)findViewById(R.id.switchSync);
        mSwitchSyncButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchSelector(SWITCH_SYNC_TAG);
			}
		});
        mSwitchWiFiButton = (ImageButton)findViewById(R.id.switchWIFI);
        mSwitchWiFiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SwitchSelector(SWITCH_WIFI_TAG);
			}
		});
        
        //Color Buttons
        ImageButton widgetColorBlue = (ImageButton)findViewById(R.id.ColorBlue);
        ImageButton widgetColorGreen = (ImageButton)findViewById(R.id.ColorGreen);
        ImageButton widgetColorYellow = (ImageButton)findViewById(R.id.ColorYellow);
        // Color buttons only change the color and repaint the previews; they never close the
        // dialog.
        widgetColorBlue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSwitchColor(SWITCH_COLOR_BLUE);
			}
		});
        widgetColorGreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSwitchColor(SWITCH_COLOR_GREEN);
			}
		});
        widgetColorYellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectSwitchColor(SWITCH_COLOR_YELLOW);
			}
		});
        
        // Must run after the findViewById calls above, because it sets images on the six button
        // fields. When a defaultColor was passed in, the previews open already in that color.
        updateSelectButtons(mResultColorOfSwitch);
	}

    /**
     * This constructor and the theme constructor leave mRow and mColumn at 0 and the color null
     * until onCreate replaces it with an empty string.
     */
    protected SwitchSelectorDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
	}

	public SwitchSelectorDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * The row and column are only carried through to GetSelectedWidget. A non-empty defaultColor
	 * preselects a color, so a switch can be picked at once without choosing a color first.
	 */
	public SwitchSelectorDialog(Context context, int Row, int Column, String defaultColor) {
		super(context);
		mContext = context;
		mRow = Row;
		mColumn = Column;
		
		//Load a color from arguments!
		mResultColorOfSwitch = defaultColor;
	}

	/**
	 * Stores the color and repaints the previews; a later color tap simply overwrites it.
	 */
	private void SelectSwitchColor(String ColorOfSwitch) {
	    mResultColorOfSwitch = ColorOfSwitch;
	    updateSelectButtons(ColorOfSwitch);
	}

    /**
     * Starts from the off images and swaps all six for the matching color set. Any value other
     * than the three constants, such as the empty string, leaves every button off. Example:
     * SWITCH_COLOR_GREEN matches only the second check, so each button gets its _green image.
     */
    private void updateSelectButtons(String ColorOfSwitch) {
    	int CurrentAirDrawable = R.drawable.switch_air_off;
    	int CurrentBTDrawable = R.drawable.switch_bt_off;
    	int CurrentGPSDrawable = R.drawable.switch_gps_off;
    	int CurrentSoundDrawable = R.drawable.switch_sound_off;
    	int CurrentSyncDrawable = R.drawable.switch_sync_off;
    	int CurrentWiFiDrawable = R.drawable.switch_wifi_off;

        if (SWITCH_COLOR_BLUE.equals(ColorOfSwitch)) {
        	CurrentAirDrawable = R.drawable.switch_air_blue;
        	CurrentBTDrawable = R.drawable.switch_bt_blue;
        	CurrentGPSDrawable = R.drawable.switch_gps_blue;
        	CurrentSoundDrawable = R.drawable.switch_sound_blue;
        	CurrentSyncDrawable = R.drawable.switch_sync_blue;
        	CurrentWiFiDrawable = R.drawable.switch_wifi_blue;
        }
        
        if (SWITCH_COLOR_GREEN.equals(ColorOfSwitch)) {
        	CurrentAirDrawable = R.drawable.switch_air_green;
        	CurrentBTDrawable = R.drawable.switch_bt_green;
        	CurrentGPSDrawable = R.drawable.switch_gps_green;
        	CurrentSoundDrawable = R.drawable.switch_sound_green;
        	CurrentSyncDrawable = R.drawable.switch_sync_green;
        	CurrentWiFiDrawable = R.drawable.switch_wifi_green;
        }
        
        if (SWITCH_COLOR_YELLOW.equals(ColorOfSwitch)) {
        	CurrentAirDrawable = R.drawable.switch_air_yellow;
        	CurrentBTDrawable = R.drawable.switch_bt_yellow;
        	CurrentGPSDrawable = R.drawable.switch_gps_yellow;
        	CurrentSoundDrawable = R.drawable.switch_sound_yellow;
        	CurrentSyncDrawable = R.drawable.switch_sync_yellow;
        	CurrentWiFiDrawable = R.drawable.switch_wifi_yellow;
        }
        
        mSwitchAirButton.setImageResource(CurrentAirDrawable);
        mSwitchBTButton.setImageResource(CurrentBTDrawable);
        mSwitchGPSButton.setImageResource(CurrentGPSDrawable);
        mSwitchSoundButton.setImageResource(CurrentSoundDrawable);
        mSwitchSyncButton.setImageResource(CurrentSyncDrawable);
        mSwitchWiFiButton.setImageResource(CurrentWiFiDrawable);
    }
    
    private void SwitchSelector(String TypeOfSwitch) {
    	// Without a color, the tap is refused with a short, centered custom toast built from
    	// configure_toast_color, and the dialog stays open.
    	if (mResultColorOfSwitch.isEmpty()) {
    		LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.configure_toast_color, (ViewGroup) findViewById(R.id.toast_layout_root));
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.Text_PleaseChooseColor);
			Toast toast = new Toast(mContext);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
    	}
    	else {
    		// Records the tag before dismiss, so dismiss listeners that call GetSelectedWidget see
    		// it.
    		mResultTypeOfSwitch = TypeOfSwitch;
    		dismiss();
    	}
    	
    }
    
    /**
     * Packs row, column, switch tag and color under the keys Row, Column, TypeOfSwitch and
     * ColorOfSwitch. The strings can be empty if no choice was made, or null if onCreate never
     * ran.
     */
    public Bundle GetSelectedWidget () {
    	Bundle result = new Bundle();
    	result.putInt("Row", mRow);
    	result.putInt("Column", mColumn);
    	result.putString("TypeOfSwitch", mResultTypeOfSwitch);
    	result.putString("ColorOfSwitch", mResultColorOfSwitch);
    	
    	return result;
    }
}
