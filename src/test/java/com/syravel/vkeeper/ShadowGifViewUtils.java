package com.syravel.vkeeper;

import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * android-gif-drawable decodes GIFs with its own Android .so, which cannot load on the JVM
 * (ExceptionInInitializerError / MissingLibraryException libpl_droidsonroids_gif.so).
 * Answering "not handled" here makes GifImageView fall back to plain ImageView behaviour.
 * Needs instrumentedPackages=pl.droidsonroids.gif (see robolectric.properties).
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }

    @Implementation
    protected static boolean setGifImageUri(ImageView imageView, Uri uri) {
        return false;
    }
}
