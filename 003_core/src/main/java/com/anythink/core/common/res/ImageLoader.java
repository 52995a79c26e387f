/*
 * Each load runs on one of two pool threads: fetch downloads the bytes, a bounds-only decode reads
 * the size, a power-of-two sample size is picked, and the real decode follows. answer then posts
 * exactly one callback to the main looper, either onSuccess with the bitmap or onFail with a
 * message. Nothing is cached, so loading the same URL twice downloads it twice.
 */
package com.anythink.core.common.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Image loader: fetches an image over HTTP off the UI thread, decodes it no larger than it needs
 * to be for the asked size, and answers on the UI thread.
 */
public class ImageLoader {
    /**
     * Created lazily under the class lock, so every caller shares one instance and its two
     * threads.
     */
    private static ImageLoader instance;

    /**
     * Allows at most two downloads at once; further loads wait in the queue.
     */
    private final Executor executor = Executors.newFixedThreadPool(2);

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final ResourceEntry resource, final int width, final int height, final ImageLoaderListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String message;
                try {
                    byte[] data = fetch(resource.url);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    int sampleSize = 1;
                    // The size doubles while the halved image still covers the asked size: a
                    // 1000x800 image asked at 200x150 goes to 2, then 4 (250x200), and stops
                    // because 125 < 200. A zero or negative asked size keeps 1, which decodes the
                    // full image.
                    while (width > 0 && height > 0 && options.outWidth / (sampleSize * 2) >= width
                            && options.outHeight / (sampleSize * 2) >= height) {
                        sampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = sampleSize;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    message = bitmap == null ? "The image could not be decoded." : null;
                } catch (Throwable t) {
                    message = String.valueOf(t.getMessage());
                }
                answer(resource.url, bitmap, message, listener);
            }
        });
    }

    private void answer(final String url, final Bitmap bitmap, final String message, final ImageLoaderListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) {
                    listener.onSuccess(url, bitmap);
                } else {
                    listener.onFail(url, message);
                }
            }
        });
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            // A non-2xx status ends the load with "HTTP" and the status code as the message.
            if (connection.getResponseCode() / 100 != 2) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    public interface ImageLoaderListener {
        void onSuccess(String url, Bitmap bitmap);

        void onFail(String url, String message);
    }
}
