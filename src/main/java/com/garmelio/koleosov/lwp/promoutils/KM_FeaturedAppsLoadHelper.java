package com.garmelio.koleosov.lwp.promoutils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmelio.koleosov.app.images.KM_LoadImageURLHelper;

import java.util.ArrayList;

/**
 * Finds the cross-promo apps that are not installed on the phone yet and fills the screen's slots
 * with them.
 */
public class KM_FeaturedAppsLoadHelper {

    /**
     * Package, name and icon address of each featured app; the app's owner puts the real ones here.
     */
    private static final String[][] FEATURED_APPS = {
            {"com.example.featuredapp1", "Featured app 1", "http://media.example/featured/app1_icon.png"},
            {"com.example.featuredapp2", "Featured app 2", "http://media.example/featured/app2_icon.png"},
            {"com.example.featuredapp3", "Featured app 3", "http://media.example/featured/app3_icon.png"}
    };

    /**
     * Called on the main thread once the list of apps that are not installed is ready.
     */
    public interface AppDetailsDoneListener {
        void onAppDetailsDoneEvent();
    }

    private final Activity mActivity;
    private AppDetailsDoneListener mListener;
    /**
     * Empty until the lookup finishes, so getNumOfFeaturedApps() is 0 before the listener fires.
     */
    private ArrayList<Bundle> mFeaturedApps = new ArrayList<Bundle>();

    public KM_FeaturedAppsLoadHelper(Activity activity) {
        mActivity = activity;
    }

    public void setAppDetailsDoneListener(AppDetailsDoneListener listener) {
        mListener = listener;
    }

    /**
     * Looks up off the main thread which featured apps are not installed, then tells the listener
     * on the main thread.
     */
    public void getFeaturedAppsList() {
        final PackageManager pm = mActivity.getPackageManager();
        new AsyncTask<Void, Void, ArrayList<Bundle>>() {
            @Override
            protected ArrayList<Bundle> doInBackground(Void... params) {
                ArrayList<Bundle> apps = new ArrayList<Bundle>();
                for (String[] app : FEATURED_APPS) {
                    try {
                        // A package that is found is installed and is left out. The list keeps the
                        // order of FEATURED_APPS.
                        pm.getPackageInfo(app[0], 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        // not installed yet, so worth showing
                        Bundle appBundle = new Bundle();
                        appBundle.putString("package", app[0]);
                        appBundle.putString("name", app[1]);
                        appBundle.putString("icon", app[2]);
                        apps.add(appBundle);
                    }
                }
                return apps;
            }

            @Override
            protected void onPostExecute(ArrayList<Bundle> apps) {
                // The whole list is replaced on the main thread, so readers on that thread never
                // see a half-filled list.
                mFeaturedApps = apps;
                if (mListener != null) {
                    mListener.onAppDetailsDoneEvent();
                }
            }
        }.execute();
    }

    public int getNumOfFeaturedApps() {
        return mFeaturedApps.size();
    }

    /**
     * The index must be below getNumOfFeaturedApps(), or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public Bundle getFeaturedApp(int index) {
        return mFeaturedApps.get(index);
    }

    /**
     * Shows the app's name and icon; a tap on the layout opens its store page.
     */
    public void updateFeaturedApp(Bundle app, ImageView icon, TextView name, LinearLayout layout) {
        // Held in a final local for the click listener. Calling this again on the same layout
        // replaces the earlier listener.
        final String packageName = app.getString("package");
        name.setText(app.getString("name"));
        KM_LoadImageURLHelper.LoadImageFromURL(icon, app.getString("icon"));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme opens the app's page in the phone's store app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            }
        });
    }
}
