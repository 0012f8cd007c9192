// Stand-in for xUtils 2's DefaultBitmapLoadCallBack: shows the loading image, then the bitmap or
// the failed image.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public class DefaultBitmapLoadCallBack<T extends ImageView> extends BitmapLoadCallBack<T> {
    @Override
    public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
        if (config.loadingImage != 0) {
            container.setImageResource(config.loadingImage);
        }
    }

    @Override
    public void onLoadCompleted(T container, String uri, Bitmap bitmap,
            BitmapDisplayConfig config, BitmapLoadFrom from) {
        // Sets the bitmap directly; xUtils 2 also runs the display config's animation when one is
        // set.
        container.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(T container, String uri, BitmapDisplayConfig config) {
        if (config.loadFailedImage != 0) {
            container.setImageResource(config.loadFailedImage);
        }
    }
}
