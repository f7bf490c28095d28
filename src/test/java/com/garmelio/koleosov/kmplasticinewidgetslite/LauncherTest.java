/*
 * Robolectric tests for the launcher screen. They cover the ad banner chosen by country, the
 * first-launch flag, the rate-us alarm set only once, the wearable API client, each link button
 * with its analytics event, the featured-apps list, and the rate-us notification. Every test
 * starts the activity through `startLauncher`, so background tasks have finished before any
 * assertion. Analytics events are read from `ShadowYandexMetrica`, which keeps one list per test
 * application.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Background tasks must run inline, and the executor has to be swapped before the activity is
     * built. Idling the main looper then runs posted results and callbacks, so the screen is
     * complete on return.
     */
    static KMLauncherActivity startLauncher() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        KMLauncherActivity activity = Robolectric.buildActivity(KMLauncherActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Registers a package holding only its name, so the app's package manager reports it as
     * installed. Tests must call this before `startLauncher` for the launch to see it.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The first launch must add an AdMob banner, clear the first-time flag, report the show event,
     * and arm the rate-us alarm. A second launch must not arm the alarm again. The application's
     * Google API client must be connected, with the application as its listener.
     */
    @Test
    public void appStartShowsAdMobBannerSavesFirstLaunchArmsRateUsOnceAndListensToWear() throws Exception {
        KMLauncherActivity activity = startLauncher();
        LinearLayout adLayout = activity.findViewById(R.id.AdLayout);
        assertTrue(adLayout.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // After the first launch the first-time flag is already saved, so this reads false.
        assertTrue(!KMpromo.isFirstTime(activity));
        assertTrue(ShadowYandexMetrica.events().contains("Launcher Show activity"));

        AlarmManager alarmManager = activity.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        assertEquals(KMpromoNotificationByAlarm.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The alarm is cancelled so that a second launch can show whether it sets a new one.
        alarmManager.cancel(alarm.operation);
        startLauncher();
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        KMApplication app = (KMApplication) activity.getApplication();
        // The client is held in a private field, so it is read by reflection.
        Field field = KMApplication.class.getDeclaredField("mGoogleApiClient");
        field.setAccessible(true);
        GoogleApiClient client = (GoogleApiClient) field.get(app);
        assertTrue(client.isConnected());
        assertTrue(client.listeners.contains(app));
    }

    /**
     * The mobile country code qualifier makes the app take its Russian path, where the AdMob
     * banner is not added to `AdLayout`.
     */
    @Test
    @Config(qualifiers = "mcc250")
    public void inRussiaTheYandexBannerIsShownInsteadOfAdMob() {
        KMLauncherActivity activity = startLauncher();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.AdLayout)).getChildCount());
        assertTrue(((KMApplication) activity.getApplication()).isRU());
    }

    /**
     * Each row holds a view id, the data URI the tap must open, and the event it must report, or
     * null where a link reports none.
     */
    @Test
    public void eachLauncherButtonOpensItsAddressAndReportsItsEvent() {
        KMLauncherActivity activity = startLauncher();
        String share = KMpromo.PROMO_RATE_SHARE;
        Object[][] taps = {
                {R.id.ButtonShareGooglePlus, "https://plus.google.com/share?url=" + share, "LCHR_SHARE_GP_TAP"},
                {R.id.buttonShareFacebook, "https://www.facebook.com/sharer/sharer.php?u=" + share, "LCHR_SHARE_FB_TAP"},
                {R.id.buttonShareTwitter, "http://www.twitter.com/share?url=" + share, "LCHR_SHARE_TW_TAP"},
                {R.id.buttonRateUs, "market://details?id=" + activity.getPackageName(), "LCHR_RATEUS_TAP"},
                {R.id.buttonMoreApps, KMpromo.PROMO_KM_MORE_URL, "LCHR_MORE_KM_TAP"},
                {R.id.imageButtonFollowGPlus, KMpromo.PROMO_KM_FOLLOW_PLUS, "LCHR_FOLLOW_GP_TAP"},
                {R.id.imageButtonFollowFB, KMpromo.PROMO_KM_FOLLOW_FB, "LCHR_FOLLOW_FB_TAP"},
                {R.id.imageButtonFollowTwitter, KMpromo.PROMO_KM_FOLLOW_TWITTER, "LCHR_FOLLOW_TW_TAP"},
                {R.id.PlayPadPromoButton, "http://bit.ly/15WBlQR", "LCHR_GET_CLAYBEE_TAP"},
                {R.id.linkGoogleSupport, "https://support.google.com/nexus/answer/2781850?ref_topic=3415464", null},
                {R.id.linkGoogleOther, "https://support.google.com/android/answer/3094742", null},
        };
        for (Object[] tap : taps) {
            // The event list is cleared for each row, so the `contains` check sees only this tap's
            // event.
            ShadowYandexMetrica.events().clear();
            // `performClick` returns true only when a click listener ran, so this also proves the
            // button is wired.
            assertTrue(activity.findViewById((Integer) tap[0]).performClick());
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(tap[1], started.getDataString());
            if (tap[2] != null) assertTrue((String) tap[2], ShadowYandexMetrica.events().contains(tap[2]));
        }

        // Sharing with friends goes through a chooser. The wrapped intent must carry the share
        // text, and the tap must report its own event.
        activity.findViewById(R.id.buttonShareWithFriends).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(share, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowYandexMetrica.events().contains("LCHR_SHARE_TAP"));
    }

    /**
     * With the first featured app installed, the list is expected to start with the second one.
     * Its slot must open that app's store page.
     */
    @Test
    public void launcherShowsTheFirstFeaturedAppNotInstalledAndOpensItsStorePage() {
        install("com.example.featuredapp1");
        KMLauncherActivity activity = startLauncher();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.FeaturedApps).getVisibility());
        assertEquals("Featured app 2", ((TextView) activity.findViewById(R.id.featuredApp1Name)).getText().toString());
        activity.findViewById(R.id.API14_10).performClick();
        assertEquals("market://details?id=com.example.featuredapp2",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * When every featured app is installed, the whole section is hidden.
     */
    @Test
    public void featuredAppsStayHiddenWhenAllAreInstalled() {
        install("com.example.featuredapp1");
        install("com.example.featuredapp2");
        install("com.example.featuredapp3");
        KMLauncherActivity activity = startLauncher();
        assertEquals(View.GONE, activity.findViewById(R.id.FeaturedApps).getVisibility());
    }

    /**
     * The alarm's saved intent is replayed by launching `KMpromoNotificationByAlarm` with it,
     * which must post the rate-us notification. The notification's tap intent then opens
     * `KMpromoNotification`, which must start the store page and finish itself.
     */
    @Test
    public void rateUsAlarmPostsTheNotificationWhoseTapOpensTheStorePage() {
        KMLauncherActivity activity = startLauncher();
        Intent alarmIntent = shadowOf(shadowOf(activity.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildActivity(KMpromoNotificationByAlarm.class, alarmIntent).create();

        NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.text_KMpromo_RateUs),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        KMpromoNotification trampoline = Robolectric.buildActivity(KMpromoNotification.class, tap).create().get();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(trampoline).getNextStartedActivity().getDataString());
        assertTrue(trampoline.isFinishing());
    }
}
