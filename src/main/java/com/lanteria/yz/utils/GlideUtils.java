/*
 * Wraps Glide requests that load a url or resource into an image view. Callers can skip both
 * caches, add a placeholder that also serves as the error image, or apply a rounded-corner
 * transform. cacheOptions builds the base request options that the cache-aware overloads extend.
 */
package com.lanteria.yz.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanteria.yz.R;
import com.lanteria.yz.widget.GlideRoundTransform;

/**
 * Loads pictures and head images with Glide.
 */
public class GlideUtils {

    public static void loadPic(Context context, String url, ImageView imageView) {
        // Glide.with ties the request to the context's lifecycle, so with an activity context the
        // load stops when that activity is destroyed.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadPic(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * noCache: load again each time (local pictures that are picked or replaced under the same path).
     */
    public static void loadPic(Context context, String url, ImageView imageView, boolean noCache) {
        Glide.with(context).load(url).apply(cacheOptions(noCache)).into(imageView);
    }

    public static void loadPic(Context context, String url, ImageView imageView, boolean noCache, int placeholder) {
        // The same drawable shows while loading and when the load fails.
        Glide.with(context).load(url)
                .apply(cacheOptions(noCache).placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /** Head image, with the default head while loading or when there is none. */
    public static void loadHead(Context context, String url, ImageView imageView) {
        // This overload applies no cache options, so Glide's default caching holds.
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.drawable.default_head_icon).error(R.drawable.default_head_icon))
                .into(imageView);
    }

    /** Picture with rounded corners. */
    public static void transform(Context context, String url, ImageView imageView, GlideRoundTransform transform) {
        // Default caching applies here; the five-argument overload can skip both caches.
        Glide.with(context).load(url).apply(new RequestOptions().transform(transform)).into(imageView);
    }

    public static void transform(Context context, String url, ImageView imageView, boolean noCache, GlideRoundTransform transform) {
        Glide.with(context).load(url).apply(cacheOptions(noCache).transform(transform)).into(imageView);
    }

    /**
     * With noCache false the options are empty and Glide caches as usual. With true the result is
     * neither read from nor kept in memory, and nothing is stored on disk.
     */
    private static RequestOptions cacheOptions(boolean noCache) {
        RequestOptions options = new RequestOptions();
        if (noCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return options;
    }
}
