/*
 * Makes the Application instance reachable through a static field set in onCreate, so getInstance
 * returns null until the framework has created the app. Callers share one Volley request queue,
 * made on first use, and one image loader built on that same queue with an in-memory bitmap cache
 * keyed by URL.
 */
package com.lordezo.news;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Application class: holds the app-wide request queue and the image loader that the news lists
 * use for thumbnails.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        // Created on first call; the method is synchronized, so two threads calling it at the same
        // time still get one shared queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // Keeps up to an eighth of the heap (in KB) of decoded images in memory.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizes are in KB to match the capacity, so bitmaps are evicted once their
                    // total passes an eighth of the max heap; with a 256 MB heap the limit is
                    // 32768 KB.
                    return bitmap.getByteCount() / 1024;
                }
            };
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }
}
