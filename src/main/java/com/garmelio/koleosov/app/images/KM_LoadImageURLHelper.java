/*
 * Starts a background load of one image into the given view; the array's literal entry is always
 * replaced by the passed URL first.
 */
package com.garmelio.koleosov.app.images;

import android.widget.ImageView;

public class KM_LoadImageURLHelper {

    public static void LoadImageFromURL(ImageView imgObj, String url_splash) {

        String[] imagesUrls = {"http://media.example/2014/04/fan_zone_144.png"};
        imagesUrls[0] = url_splash;

        // With a null view no task is started, so the call does nothing.
        if (imgObj != null) {
            KM_AsyncImagesLoader asyncLoader = new KM_AsyncImagesLoader(imgObj);
            asyncLoader.execute(imagesUrls);
        }
    }

}
