/*
 * Static helpers behind the launcher's promo, share and follow buttons and a one-time rate-us
 * notification. Many button methods log an analytics event through YandexMetrica and then open a
 * fixed address with an ACTION_VIEW intent. The notification flow shares one private preferences
 * file. setFirstLaunchData stamps the first launch time once, and isTimeToShowNotify compares the
 * current time against it. showNotifyByAlarm schedules KMpromoNotificationByAlarm, which calls
 * showPromoNotification, and tapping that notification opens KMpromoNotification, which calls
 * PromoRateApp. Both showing methods set the flag that isNotificationNotShowed reads.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.yandex.metrica.YandexMetrica;

@SuppressWarnings("unused")
public class KMpromo {

	/**
	 * Name of the private preferences file that holds the first-launch time and the
	 * notification-shown flag; every reader and writer in this class opens this same file.
	 */
	private static final String PREFS_NAME = "com.example.plasticinewidgetslite";
	/**
	 * Key prefix; the methods append names that start with an underscore, so the stored keys come
	 * out as KMWSettings__FirstLaunch and KMWSettings__NotificationShowed, with two underscores.
	 */
	private static final String PREF_PREFIX_KEY = "KMWSettings_";
	/**
	 * Notification id passed to NotificationManager.notify; because the id is fixed, a second
	 * promo notification replaces the first instead of stacking.
	 */
	private static final int MID = 1321443432;
	
	/**
	 * Opened by PromoMoreButton.
	 */
	public static final String PROMO_KM_MORE_URL = "http://goo.gl/yGII27";

	/**
	 * Link sent by every share method, either as EXTRA_TEXT or appended to a share address.
	 */
	public static final String PROMO_RATE_SHARE = "http://goo.gl/xeT4i3";
	public static final String PROMO_KM_FOLLOW_FB = "https://www.facebook.com/ExampleStudio";
	public static final String PROMO_KM_FOLLOW_TWITTER = "https://twitter.com/ExampleStudio";
	public static final String PROMO_KM_FOLLOW_PLUS = "https://plus.google.com/b/000000000000000000000/000000000000000000000/posts";
	private static final String PROMO_KM_SITE = "http://studio.example/";

	public static String KM_YABRO_PROMO_URL 	= 	"http://promo.studio.example/ads/android/yandexbrowser.html";
	
	/**
	 * Logs the promo 1 press, then opens the same address as getPS. FLAG_ACTIVITY_NEW_TASK lets
	 * the context be a service, widget or application instead of an Activity, and the same reason
	 * holds for the other ACTION_VIEW helpers below.
	 */
	@SuppressWarnings("deprecation")
    static void Promo1Button (Context mContext) {
		YandexMetrica.reportEvent("Promo 1: pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://goo.gl/X22x4m"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);

	}
	
	/**
	 * Logs the promo 2 press, then opens the same address as getNPC.
	 */
	@SuppressWarnings("deprecation")
    static void Promo2Button (Context mContext) {
		YandexMetrica.reportEvent("Promo 2: pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://goo.gl/XyjcWn"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		
	}

	/**
	 * Logs the promo 3 press, then opens its fixed address.
	 */
	@SuppressWarnings("deprecation")
    static void Promo3Button (Context mContext) {
		YandexMetrica.reportEvent("Promo 3: CB pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("https://appmetrica.yandex.com/serve/456632425284446633"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		
	}
	
	@SuppressWarnings("deprecation")
    static void PromoMoreButton(Context mContext) {
		YandexMetrica.reportEvent("Launcher MoreApps pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(PROMO_KM_MORE_URL));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		
	}
	
	@SuppressWarnings("deprecation")
    static void PromoRateApp(Context mContext) {
		YandexMetrica.reportEvent("Launcher Rate us pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("market://details?id="+mContext.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		
	}

	/**
	 * Maps a promo slot to its image: 1 gives promo_ps, 2 gives promo_npc and 3 gives promo_cb.
	 * Any other value, such as 0 or 4, keeps the promo_ps default set before the checks.
	 */
	public static int getButtonResId (int ButtonId) {
        int resultImgId = R.drawable.promo_ps;

        if (ButtonId == 1) {
            resultImgId = R.drawable.promo_ps;
        }
        if (ButtonId == 2) {
            resultImgId = R.drawable.promo_npc;
        }
        if (ButtonId == 3) {
            resultImgId = R.drawable.promo_cb;
        }

        return resultImgId;
    }

    /**
     * Returns true until setFirstLaunchData has stored the first-launch time; only the key's
     * presence is checked, not its value.
     */
    public static boolean isFirstTime(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String pref_string1 = PREF_PREFIX_KEY + "_FirstLaunch";
        if (!prefs.contains(pref_string1)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true while the NotificationShowed key is absent. Once setNotificationShowed writes
     * the key, nothing in this class removes it, so the result stays false from then on.
     */
    public static boolean isNotificationNotShowed(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String pref_string1 = PREF_PREFIX_KEY + "_NotificationShowed";
        return !prefs.contains(pref_string1);
    }

    /**
     * commit writes synchronously on the calling thread, so the flag is stored before the method
     * returns.
     */
    public static void setNotificationShowed (Context mContext) {
        SharedPreferences.Editor prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putBoolean(PREF_PREFIX_KEY + "_NotificationShowed" , true);
        prefs.commit();
    }
	
    /**
     * Schedules KMpromoNotificationByAlarm to start CurrTime after the current time from KMAETime,
     * so CurrTime is a delay, not a timestamp. RTC does not wake a sleeping device, so delivery
     * can wait until the device wakes. The flag is set here, at scheduling, so
     * isNotificationNotShowed turns false before the alarm fires.
     */
    @SuppressWarnings("deprecation")
    public static void showNotifyByAlarm(Context mContext, long CurrTime) {
        Intent AlarmIntent;
        PendingIntent resultPendingIntent;
        AlarmManager m = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        AlarmIntent = new Intent(mContext, KMpromoNotificationByAlarm.class);
        // The activity starts outside any activity, so it needs a task of its own
        AlarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and flags 0 make a later call match the same PendingIntent, and
        // AlarmManager.set then replaces the earlier alarm instead of adding a second one.
        resultPendingIntent = PendingIntent.getActivity( mContext, 0, AlarmIntent, 0);
        m.set(AlarmManager.RTC,KMAETime.GetSystemCurrentTime() + CurrTime, resultPendingIntent);
        setNotificationShowed(mContext);
    }

    /**
     * Posts the rate-us notification. Tapping it starts KMpromoNotification, and auto-cancel
     * removes the notification on that tap.
     */
    @SuppressWarnings("deprecation")
    public static void showPromoNotification (Context mContext) {
        try {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(mContext)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(mContext.getResources().getString(R.string.text_KMpromo_RateUs))
                            .setContentText(mContext.getResources().getString(R.string.text_KMpromo_RateUs_summary));
            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(mContext, KMpromoNotification.class);

            // NEW_TASK together with CLEAR_TASK starts the activity in a new task, finishing any
            // activities already in that task first.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this target and refreshes it on
            // each call.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        /*
         * Builds the notification and issues it.
         */
            mNotificationManager.notify(MID, mBuilder.build());
        }catch (NoSuchMethodError e) {
            // Older support library / platform versions may lack mBuilder.build()
        }

        // Runs even when NoSuchMethodError skipped the notification, so the flag is set whether or
        // not anything was shown.
        setNotificationShowed(mContext);
    }

    // - логика показа нотификации
    public static boolean isTimeToShowNotify(Context mContext, long CurrTime) {
        // Returns true once more than 1*60*60*1000 = 3,600,000 ms, one hour, has passed since the
        // stored first launch. Example: a stored time of 1,000,000 and a CurrTime of 4,600,000
        // differ by exactly 3,600,000, which is not greater, so the result is false; a CurrTime of
        // 4,600,001 gives true. With no stored value, the default 0 makes any current time later
        // than one hour past the epoch count as due.
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String pref_string1 = PREF_PREFIX_KEY + "_FirstLaunch";
        long FirstLaunchTime = prefs.getLong(pref_string1, 0L);
        return CurrTime - FirstLaunchTime > 1 * 60 * 60 * 1000;

	}

    /**
     * Stamps the first-launch time on the first call only. Later calls see the key through
     * isFirstTime and keep the original time, so the one-hour wait in isTimeToShowNotify counts
     * from the very first launch.
     */
    public static void setFirstLaunchData(Context mContext) {
        if (isFirstTime(mContext)) {
            SharedPreferences.Editor prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            prefs.putLong(PREF_PREFIX_KEY + "_FirstLaunch" , KMAETime.GetSystemCurrentTime());
            prefs.commit();
        }
    }
	
	/**
	 * Sends the share link as plain text, with the app name as subject, through a system chooser
	 * titled with R.string.ShareType. CLEAR_WHEN_TASK_RESET lets the chosen target be cleared when
	 * the task is reset from the launcher.
	 */
	@SuppressWarnings("deprecation")
	public static void ShareButton (Context mContext) {
		YandexMetrica.reportEvent("Launcher Share:Friends pressed");
		final Intent intent = new Intent (Intent.ACTION_SEND);
	
		intent.setType("text/plain");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		/* Fill it with Data */
		intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, PROMO_RATE_SHARE);
		/* Send it off to the Activity-Chooser */
		mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.ShareType))); 
	}
	
	/**
	 * The share link is appended as-is as the url query value of the share address; ShareFBButton
	 * and ShareTwitterButton follow the same pattern.
	 */
	@SuppressWarnings("deprecation")
    public static void ShareGPlusButton (Context mContext) {
		YandexMetrica.reportEvent("Launcher Share:GP pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/share?url=" + PROMO_RATE_SHARE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
    public static void ShareFBButton (Context mContext) {
		YandexMetrica.reportEvent("Launcher Share:FB pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + PROMO_RATE_SHARE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
    public static void ShareTwitterButton (Context mContext) {
		YandexMetrica.reportEvent("Launcher Share:TR pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/share?url=" + PROMO_RATE_SHARE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
    public static void FollowGPlusButton (Context mContext) {
		YandexMetrica.reportEvent("Launcher Follow:GP pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(PROMO_KM_FOLLOW_PLUS));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
    public static void FollowFBButton (Context mContext) {
		YandexMetrica.reportEvent("Launcher Follow:FB pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(PROMO_KM_FOLLOW_FB));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
    public static void FollowTwitterButton (Context mContext) {
		YandexMetrica.reportEvent("Launcher Follow:Tr pressed");
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(PROMO_KM_FOLLOW_TWITTER));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	/**
	 * This method and the get* helpers below open their addresses without logging an analytics
	 * event.
	 */
	@SuppressWarnings("deprecation")
    public static void KMSite (Context mContext) {
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse(PROMO_KM_SITE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
    public static void getPlasticineChristmasWidgets(Context mContext) {
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://goo.gl/FaciwB"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
	
	@SuppressWarnings("deprecation")
    public static void getPlaypad(Context mContext) {
		Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://bit.ly/15WBlQR"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

    /**
     * Opens the same address as Promo1Button, without the analytics event.
     */
    @SuppressWarnings("deprecation")
    public static void getPS(Context mContext) {
        Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://goo.gl/X22x4m"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Opens the same address as Promo2Button, without the analytics event.
     */
    @SuppressWarnings("deprecation")
    public static void getNPC(Context mContext) {
        Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse("http://goo.gl/XyjcWn"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
