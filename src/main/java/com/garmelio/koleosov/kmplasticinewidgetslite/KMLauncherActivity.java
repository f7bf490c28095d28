/*
 * Runs the launcher screen, which shows ads, an optional featured-app entry and a set of share,
 * follow, rate and promo buttons. onCreate hides the featured-app block until
 * KM_FeaturedAppsLoadHelper reports at least one app. It picks the ad network from
 * KMApplication.isRU(): a Yandex banner from the layout, or an AdMob banner built in code. Each
 * button calls a private method that delegates to KMpromo and then logs a KMAnalyticsHelper event.
 * The pause, resume and destroy callbacks forward to the AdMob banner when it exists and report to
 * YandexMetrica.
 */
package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmelio.koleosov.lwp.promoutils.KM_FeaturedAppsLoadHelper;
import com.garmelio.koleosov.utils.app.analytics.KMAnalyticsHelper;
import com.yandex.metrica.YandexMetrica;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;

public class KMLauncherActivity extends Activity {

	    /**
	     * Created only on the non-RU branch of onCreate; on the RU branch it stays null, so every
	     * lifecycle method checks it before use.
	     */
	    private com.google.android.gms.ads.AdView mAdViewAdmob;
	    /**
	     * Taken from the layout only on the RU branch; the lifecycle methods never touch it.
	     */
	    private com.yandex.mobile.ads.AdView mAdView;
	    private static final String BLOCK_ID = "YOUR_YANDEX_AD_BLOCK_ID";


	    /**
	     * Pauses the AdMob banner before super.onPause, and reports the pause to AppMetrica for
	     * this activity.
	     */
	    @Override
	    public void onPause() {
	        if (mAdViewAdmob != null) {
	            mAdViewAdmob.pause();
	        }
            YandexMetrica.onPauseActivity(this);
	        super.onPause();
	    }

	    /**
	     * Resumes the AdMob banner before super.onResume, but reports to AppMetrica after it.
	     */
	    @Override
	    protected void onResume() {
	        if (mAdViewAdmob != null) {
	            mAdViewAdmob.resume();
	        }
	        super.onResume();
            YandexMetrica.onResumeActivity(this);
            // Sent on every resume, so returning from a share screen or a browser logs another
            // show.
            YandexMetrica.reportEvent("Launcher Show activity");
            // The cast requires the manifest to declare KMApplication as the application class;
            // otherwise it throws ClassCastException on every resume.
            KMApplication kmApplication = (KMApplication) getApplication();
            kmApplication.connectToWearableEvents();
	    }

	    @Override
	    protected void onDestroy() {
	        // Releases the AdMob banner, which exists only on the non-RU path.
	        if (mAdViewAdmob != null) {
	            mAdViewAdmob.destroy();
	        }
	        super.onDestroy();
	    }


	/**
	 * Read again inside the details-done callback, so it must be assigned before that callback can
	 * fire.
	 */
	private KM_FeaturedAppsLoadHelper mFeatListHelper;
	private Handler mHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.start_activity);

        mHandler = new Handler();
        final LinearLayout featAppsLayout = (LinearLayout) findViewById(R.id.FeaturedApps);
        // Starts hidden and stays hidden if the helper reports zero featured apps.
        featAppsLayout.setVisibility(View.GONE);
        mFeatListHelper = new KM_FeaturedAppsLoadHelper( this );
        // Only the bundle at index 0 is shown, even when the helper holds several apps; with a
        // count of 0 the callback changes nothing.
        mFeatListHelper.setAppDetailsDoneListener(new KM_FeaturedAppsLoadHelper.AppDetailsDoneListener() {
            @Override
            public void onAppDetailsDoneEvent() {
                if (mFeatListHelper.getNumOfFeaturedApps() >= 1) {
                    final ImageView featApps1ICO = (ImageView) findViewById(R.id.featuredApp1ICO);
                    final TextView featApps1Name = (TextView) findViewById(R.id.featuredApp1Name);
                    final LinearLayout featAppsLayout = (LinearLayout) findViewById(R.id.FeaturedApps);
                    featAppsLayout.setVisibility(View.VISIBLE);
                    final LinearLayout featuredApp1 = (LinearLayout) findViewById(R.id.API14_10);
                    Bundle firstBundle = mFeatListHelper.getFeaturedApp(0);
                    mFeatListHelper.updateFeaturedApp(firstBundle, featApps1ICO, featApps1Name, featuredApp1);
                }
            }
        });
        // The listener is registered before this request, so a result reported at any point after
        // the call starts still reaches it.
        mFeatListHelper.getFeaturedAppsList();
        // On the RU path, mAdViewAdmob stays null, and the lifecycle methods skip it.
        if (((KMApplication)getApplication()).isRU()) {
            mAdView = (AdView) findViewById(R.id.LauncherActivityAds);
            mAdView.setBlockId(BLOCK_ID);
            // The Yandex banner gets its block id and a fixed 320x50 size before the request is
            // built and loaded.
            mAdView.setAdSize(AdSize.BANNER_320x50);
            final AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.setAdEventListener(new AdEventListener.SimpleAdEventListener() {
                @Override
                public void onAdFailedToLoad(AdRequestError error) {
                    super.onAdFailedToLoad(error);
                    // String concatenation prints "null" for a null error instead of throwing.
                    Log.d("KM", ""+error);
                }

                @Override
                public void onAdLoaded() {
                    Log.d("KM", "AdRequest onAdLoaded");

                }
            });
            mAdView.loadAd(adRequest);
        } else {
                // The AdMob view is built in code and needs its size and ad unit id set before
                // loadAd.
                mAdViewAdmob = new com.google.android.gms.ads.AdView(this);
                mAdViewAdmob.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdViewAdmob.setAdUnitId(KMPlasticineWidgets.AD_UNIT_ID_LAUNCHER);

                final LinearLayout AdLayout = (LinearLayout) findViewById(R.id.AdLayout);
                // Added to AdLayout at runtime, because no AdMob view exists in start_activity.
                AdLayout.addView(mAdViewAdmob);

                final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

                mAdViewAdmob.loadAd(adRequest);
            }



		// Each id must exist in start_activity; otherwise the setOnClickListener calls below throw
		// NullPointerException.
		final Button button = (Button) findViewById(R.id.buttonExtensions);
        final ImageButton GPShareButton = (ImageButton) findViewById(R.id.ButtonShareGooglePlus);
        final ImageButton FBShareButton = (ImageButton) findViewById(R.id.buttonShareFacebook);
        final ImageButton TwitterShareButton = (ImageButton) findViewById(R.id.buttonShareTwitter);
        final ImageButton RateUSButton = (ImageButton) findViewById(R.id.buttonRateUs);
        final ImageButton ShareWithFriendsButton = (ImageButton) findViewById(R.id.buttonShareWithFriends);
        final LinearLayout MoreAppsButton = (LinearLayout) findViewById(R.id.buttonMoreApps);
        final LinearLayout layout = (LinearLayout) findViewById(R.id.PlayPadPromoButton);
        final Button button1 = (Button) findViewById(R.id.buttonRetryCheckLicense);
        final ImageButton FollowGPlusButton = (ImageButton) findViewById(R.id.imageButtonFollowGPlus);
        final ImageButton FollowFBButton = (ImageButton) findViewById(R.id.imageButtonFollowFB);
        final ImageButton FollowTwitterButton = (ImageButton) findViewById(R.id.imageButtonFollowTwitter);
        final TextView linkGoogle = (TextView) findViewById(R.id.linkGoogleSupport);
        final TextView linkManufacturer = (TextView) findViewById(R.id.linkGoogleOther);
        linkGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/nexus/answer/2781850?ref_topic=3415464"));
                // Opens the browser in its own task, separate from this activity's.
                browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browseIntent);
            }
        });
        final LinearLayout rateUs = (LinearLayout) findViewById(R.id.RateUs);
        final LinearLayout proverka = (LinearLayout) findViewById(R.id.proverka);
        // RateUs is always shown and proverka always hidden, whichever ad path was taken.
        rateUs.setVisibility(View.VISIBLE);
        proverka.setVisibility(View.GONE);
        linkManufacturer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/android/answer/3094742"));
                browseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browseIntent);
            }
        });

        // Each share, follow, rate and more-apps listener only forwards to a private method, which
        // does the work and the logging.
        GPShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareGooglePlus();
            }
        });
        FBShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareFB();
            }
        });
        TwitterShareButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				ShareTwitter();
    			}
    		});
        RateUSButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateUS();
            }
        });
        ShareWithFriendsButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				ShareWithFriends();
    			}
    		});
        MoreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreApps();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayPad();
            }
        });
        FollowGPlusButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				FollowGooglePlus();
    			}
    		});
        FollowFBButton.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				FollowFacebook();
        			}
        		});
        FollowTwitterButton.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			FollowTwitter();
            		}
            	});
        // Runs on every creation of the activity. The notification is scheduled, with 6000000L as
        // the argument, only while KMpromo reports it has not yet been shown.
        KMpromo.setFirstLaunchData(this);
        if(KMpromo.isNotificationNotShowed(this)){
            KMpromo.showNotifyByAlarm( this, 6000000L);
        }

	}

	/**
	 * Called by a tap on the PlayPadPromoButton layout.
	 */
	protected void getPlayPad() {
        // Delegates first and then logs LCHR_GET_CLAYBEE_TAP, so the event is sent only if KMpromo
        // returns normally.
        KMpromo.getPlaypad(this);
        KMAnalyticsHelper.sendEvent(this,"LCHR_GET_CLAYBEE_TAP");
	}
	/**
	 * Like the other tap handlers, this delegates to KMpromo and then logs an LCHR_-prefixed event
	 * naming the button.
	 */
	private void RateUS() {
        KMpromo.PromoRateApp(this);
        KMAnalyticsHelper.sendEvent(this,"LCHR_RATEUS_TAP");
    }
    private void MoreApps() {
    KMpromo.PromoMoreButton(this);
        KMAnalyticsHelper.sendEvent(this,"LCHR_MORE_KM_TAP");
}
    /**
     * ShareGooglePlus, ShareFB and ShareTwitter each map one share button to its own KMpromo call
     * and event name.
     */
    private void ShareGooglePlus() {
        KMpromo.ShareGPlusButton(this);
        KMAnalyticsHelper.sendEvent(this,"LCHR_SHARE_GP_TAP");
    }
    private void ShareFB() {
        KMpromo.ShareFBButton(this);
        KMAnalyticsHelper.sendEvent(this,"LCHR_SHARE_FB_TAP");
    }
    private void ShareTwitter() {
        KMpromo.ShareTwitterButton(this);
        KMAnalyticsHelper.sendEvent(this,"LCHR_SHARE_TW_TAP");
    }
	private void ShareWithFriends() {
			KMpromo.ShareButton(this);
		KMAnalyticsHelper.sendEvent(this,"LCHR_SHARE_TAP");
	}

	/**
	 * FollowGooglePlus, FollowFacebook and FollowTwitter match the three follow buttons wired in
	 * onCreate.
	 */
	private void FollowGooglePlus() {
			KMpromo.FollowGPlusButton(this);
            KMAnalyticsHelper.sendEvent(this,"LCHR_FOLLOW_GP_TAP");
	}

	private void FollowFacebook() {
			KMpromo.FollowFBButton(this);
            KMAnalyticsHelper.sendEvent(this,"LCHR_FOLLOW_FB_TAP");
	}

	private void FollowTwitter() {
		KMpromo.FollowTwitterButton(this);
            KMAnalyticsHelper.sendEvent(this,"LCHR_FOLLOW_TW_TAP");
	}


	/**
	 * Returns true without adding items, so the options menu is allowed but holds nothing added
	 * here.
	 */
	@Override
	  public boolean onCreateOptionsMenu(Menu menu) {
  	  return true;
  }
		  
}
