/*
 * Downloads an image over HTTP(S) and decodes it to a Bitmap in one blocking call. It returns null
 * on an I/O error or when the data cannot be decoded.
 */
package com.renvivex.library.push.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {

    public static Bitmap fetchBitmap(final String imageUri) {

        Bitmap bitmap = null;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(imageUri);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            // Only the connect phase is bounded, at 5 seconds; no read timeout is set, so a
            // stalled download keeps the caller blocked.
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.connect();

            inputStream = httpURLConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return bitmap;
    }
}
