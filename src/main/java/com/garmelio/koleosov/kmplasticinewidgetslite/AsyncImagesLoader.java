package com.garmelio.koleosov.kmplasticinewidgetslite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Decodes the first URL that yields a result and hands the bitmap to the given ImageView on the UI
 * thread.
 */
public class AsyncImagesLoader extends AsyncTask<String, Integer, Bitmap>{

    private final ImageView mImg;

    public AsyncImagesLoader(ImageView imgView){
        mImg = imgView;
    }
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // The bitmap may be null when nothing loaded, which clears the view's image.
        mImg.setImageBitmap(bitmap);
    }


    private Bitmap loadImageByUrl(String url) throws IOException, MalformedURLException {
        Bitmap image = null;

        // A failed fetch throws, so the caller goes on to the next URL
        InputStream stream = (InputStream) new URL(url).getContent();
        try{
            // Decode failures return null instead of throwing, so a null result here still counts
            // as a loaded attempt.
            image = BitmapFactory.decodeStream(stream);
        }finally{
            stream.close();
        }

        return image;
    }
    @Override
    protected Bitmap doInBackground(String... params) {
        // Returns on the first URL whose call does not throw; a failed fetch goes on to the next.
        for (int i = 0, count = params.length; i < count; i++) {
            String url = params[i];
            try {
                return loadImageByUrl(url); // что-то загрузили
            } catch (MalformedURLException e) {
            } catch (IOException e) {
            }
        } // try next

        return null; // не удалось загрузить ни одно изображение
    }
}
