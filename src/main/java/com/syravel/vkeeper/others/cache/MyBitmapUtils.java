package com.syravel.vkeeper.others.cache;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures from URLs into ImageViews, cached in memory and on disk (Glide).
 */
public class MyBitmapUtils {
    private static MyBitmapUtils instance;

    public static MyBitmapUtils getInstace() {
        if (instance == null) {
            instance = new MyBitmapUtils();
        }
        return instance;
    }

    /**
     * placeholder shows while loading, error when the load fails or url is null.
     */
    public void display(ImageView iv, String url, int placeholder, int error) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(error)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Bound to the application, so a load that ends after its screen closed does no harm.
        Glide.with(iv.getContext().getApplicationContext()).load(url).apply(options).into(iv);
    }
}
