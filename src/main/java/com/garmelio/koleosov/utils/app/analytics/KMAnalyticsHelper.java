/*
 * Sends app analytics to Yandex Metrica. initAPP activates the SDK with the API key from
 * KMPlasticineWidgets and turns on activity auto-tracking. The sendEvent overloads then report
 * events by name, either alone, with a string value, or with a one-entry attribute map. initAPP
 * activates the SDK these reports go through, so it has to be called before them.
 */
package com.garmelio.koleosov.utils.app.analytics;

import android.app.Application;
import android.content.Context;

import com.garmelio.koleosov.kmplasticinewidgetslite.KMPlasticineWidgets;
import com.yandex.metrica.YandexMetrica;

import java.util.HashMap;
import java.util.Map;

public class KMAnalyticsHelper {
	
	private static final String KM_PARSE_APPID = "YOUR_PARSE_APP_ID";
	private static final String KM_PARSE_CLIENTKEY = "YOUR_PARSE_CLIENT_KEY";
	public static void initAPP(Application app) {
		// The application context is passed so the SDK does not hold on to the Activity or
		// Application it was called from.
		YandexMetrica.activate(app.getApplicationContext(), KMPlasticineWidgets.YAMETIKA_APIKEY);
		// Passing the Application lets the SDK observe activity lifecycle callbacks on its own.
		YandexMetrica.enableActivityAutoTracking(app);
	}

	// Click tracking is a no-op.
	public static void saveClickToAnalytics(Context context, String packageName, String event) {

	}

        public static void saveClickToAnalytics(Context context,
                                            String sourcePackageName,
                                            String packageName,
                                            String event) {

    }
	private static void pushToParseAnalytics(Context context, String sourcePackageName, String packageName, String event) {

    }

        /**
         * Uses category as the event name and sends one attribute whose key is action and whose
         * value is label; for example, ("LCHR_SHOW", "screen", "main") reports LCHR_SHOW with
         * {screen=main}.
         */
        public static void sendEvent(Context c, String category, String action,
                                 String label)
	{
		Map<String, Object> eventAttributes = new HashMap<String, Object>();
		eventAttributes.put(action, label);
		YandexMetrica.reportEvent(category, eventAttributes);

	}

	public static void sendEvent(Context c, String category)
	{
		YandexMetrica.reportEvent(category);

	}

	/**
	 * Here label is sent as the event's value string, without an attribute map.
	 */
	public static void sendEvent(Context c, String category, String label)
	{

		YandexMetrica.reportEvent(category, label);


	}

	



	/**
	 * EVENTS
	 */
	public static final String AD_SETTINGS_INT_SHOW = "AD_SETTINGS_INT_SHOW";

	/**
	 * The reported name is LWP_SETTINGS_SHOW, not the constant's own name.
	 */
	public static final String LWP_SETTINGS_ACTIVITY_SHOW 			= "LWP_SETTINGS_SHOW";
	public static final String LWP_SETTINGS_CHANGED 				= "LWP_SETTINGS_CHANGED";
	public static final String LWP_VISIBLITY_CHANGED 				= "LWP_VISIBLITY_CHANGED";


	/**
	 * The value of each of these constants matches its name.
	 */
	public static final String LCHR_SETTINGS_TAP 					= "LCHR_SETTINGS_TAP";
	public static final String LCHR_SETUPBUTTON_TAP 				= "LCHR_SETUPBUTTON_TAP";
	public static final String LCHR_GET_CLAYBEE_TAP 				= "LCHR_GET_CLAYBEE_TAP";
	public static final String LCHR_GETPAID_TAP 					= "LCHR_GETPAID_TAP";
	public static final String LCHR_SHARE_TAP 						= "LCHR_SHARE_TAP";
	public static final String LCHR_RATEUS_TAP 						= "LCHR_RATEUS_TAP";
	public static final String LCHR_MORE_KM_TAP 					= "LCHR_MORE_KM_TAP";

	public static final String LCHR_FOLLOW_TW_TAP 					= "LCHR_FOLLOW_TW_TAP";
	public static final String LCHR_FOLLOW_FB_TAP 					= "LCHR_FOLLOW_FB_TAP";
	public static final String LCHR_FOLLOW_GP_TAP 					= "LCHR_FOLLOW_GP_TAP";

	public static final String LCHR_SHARE_TW_TAP 					= "LCHR_SHARE_TW_TAP";
	public static final String LCHR_SHARE_FB_TAP 					= "LCHR_SHARE_FB_TAP";
	public static final String LCHR_SHARE_GP_TAP 					= "LCHR_SHARE_GP_TAP";

	public static final String LCHR_OK_TAP 							= "LCHR_OK_TAP";
	public static final String LCHR_SHOW 							= "LCHR_SHOW";


}
