// Stand-in for xUtils 2's BitmapUtils (not served by a registry): only the members the app calls.
// display() really downloads the image over HTTP, decodes it and shows it, with the configured
// loading and failed images. No disk cache; the boolean of display() turns the memory cache on.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    /**
     * An unbounded map shared by all instances and never cleared, whereas xUtils 2 bounds its
     * memory cache by size.
     */
    private static final Map<String, Bitmap> MEMORY = new HashMap<String, Bitmap>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BitmapDisplayConfig config = new BitmapDisplayConfig();

    /**
     * Both arguments are ignored here, while xUtils 2 builds its disk cache under diskCachePath.
     */
    public BitmapUtils(Context context, String diskCachePath) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        config.loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        config.loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config bitmapConfig) {
        config.bitmapConfig = bitmapConfig;
        return this;
    }

    public void display(ImageView container, String uri) {
        display(container, uri, true);
    }

    public void display(ImageView container, String uri, boolean useMemoryCache) {
        display(container, uri, new DefaultBitmapLoadCallBack<ImageView>(), useMemoryCache);
    }

    public <T extends View> void display(final T container, final String uri,
            final BitmapLoadCallBack<T> callBack, final boolean useMemoryCache) {
        container.setTag(uri); // a load still on its way for this view no longer shows
        synchronized (MEMORY) {
            Bitmap cached = useMemoryCache ? MEMORY.get(uri) : null;
            if (cached != null) {
                callBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
                return;
            }
        }
        callBack.onLoadStarted(container, uri, config);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(uri);
                if (bitmap != null && useMemoryCache) {
                    synchronized (MEMORY) {
                        MEMORY.put(uri, bitmap);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(container.getTag())) {
                            return; // the view was handed another image meanwhile
                        }
                        if (bitmap != null) {
                            callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(container, uri, config);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String uri) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config.bitmapConfig;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
