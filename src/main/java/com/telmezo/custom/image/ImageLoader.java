/*
 * Loads remote images through Glide, registering itself as Glide's URL loader for ImageModel so
 * that each request's concrete URL comes from getUrl at the target's size. The public load methods
 * wrap a URL in ThumbnailImage or FullwidthImage and route it to _loadImage for ImageViews or
 * _loadImageBitmap for caller-supplied targets. For URLs matching CLOUDINARY_PATTERN, getUrl asks
 * the model for a size-bucketed URL and, while online, remembers per original URL the largest
 * bucket requested. When the network state is NONE it reuses that remembered URL. Fade-swap and
 * clear helpers work on the same ImageViews.
 */
package com.telmezo.custom.image;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.telmezo.custom.image.models.FullwidthImage;
import com.telmezo.custom.image.models.ThumbnailImage;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.util.LruCache;

import java.io.Serializable;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageLoader extends BaseGlideUrlLoader<ImageModel> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageLoader.class);

    /**
     * Only URLs matching this are rewritten by getUrl. Because getUrl uses find(), a match
     * anywhere in the string is enough.
     */
    private static final Pattern CLOUDINARY_PATTERN = Pattern.compile("https?://(?:d3wo5wojvuv7l|d1botjg6upurv)\\.cloudfront\\.net/(?:images|explore)\\.spreaker(?:-beta)?\\.com/.+");

    private final NetworkService _network;
    /**
     * Keyed by original URL. Each value is the largest transformation seen while online, with
     * capacity for 500 entries.
     */
    private final LruCache<String, UrlTransformation> _urlCache;


    /**
     * This loader maintains an internal cache of the transformed image urls.
     *
     * When the application is offline, the already cached image url (whose size may be a bit
     * different from the needed one) is used instead of triggering a new request.
     */
    public ImageLoader(Context context, NetworkService network) {
        // No Glide ModelCache is given, so Glide calls getUrl on every request and _urlCache is
        // the only URL memory here.
        super(context, null);

        this._network = network;
        this._urlCache = new LruCache<>(500);
    }

    public void loadThumbnail(Context context, String url, ImageView imageView) {
        // A placeholder id of 0 means no placeholder resource.
        _loadImage(context, new ThumbnailImage(url), imageView, 0, null);
    }

    public void loadThumbnail(Context context, String url, ImageView imageView, int placeholderResourceId) {
        _loadImage(context, new ThumbnailImage(url), imageView, placeholderResourceId, null);
    }

    /**
     * The bitmap variants deliver to the caller's Target, so no crop, crossfade, ripple or
     * callback is applied.
     */
    public void loadThumbnailBitmap(Context context, String url, Target target) {
        _loadImageBitmap(context, new ThumbnailImage(url), 0, target);
    }

    public void loadThumbnailBitmap(Context context, String url, int placeholderResourceId, Target target) {
        _loadImageBitmap(context, new ThumbnailImage(url), placeholderResourceId, target);
    }

    public void loadFullwidth(Context context, String url, ImageView imageView) {
        _loadImage(context, new FullwidthImage(url), imageView, 0, null);
    }

    public void loadFullwidth(Context context, String url, ImageView imageView, ImageLoaderCallback callback) {
        _loadImage(context, new FullwidthImage(url), imageView, 0, callback);
    }

    /**
     * Uses two stacked views. With a URL, the image loads into imageViewAnimated and fades in over
     * 300 ms, then moves to imageViewStatic, leaving the animated view empty for the next swap.
     * With a null URL, the current static image is moved onto the animated view and faded out, so
     * nothing remains shown.
     */
    public void loadFullWidthAnimated(Context context, String url, final ImageView imageViewStatic, final ImageView imageViewAnimated) {
        if (url != null) {
            loadFullwidth(context, url, imageViewAnimated, new ImageLoaderCallback() {
                @Override
                public void onSuccess() {
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setDuration(300);
                    fadeIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The drawable must be copied before the animated view is cleared, or
                            // the image would be lost.
                            imageViewStatic.setImageDrawable(imageViewAnimated.getDrawable());
                            imageViewAnimated.setImageDrawable(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    imageViewAnimated.startAnimation(fadeIn);
                }
            });
        }
        else {
            // Move the static image to animated element
            imageViewAnimated.setImageDrawable(imageViewStatic.getDrawable());

            // And remove the image of the static element
            imageViewStatic.setImageDrawable(null);

            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(300);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imageViewAnimated.setImageDrawable(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            imageViewAnimated.startAnimation(fadeOut);
        }
    }

    /**
     * Cancels any pending Glide request for the view before blanking it, so a late result cannot
     * repaint it. Null is ignored.
     */
    public void clear(ImageView imageView) {
        if (imageView != null) {
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }


    public void clear(Target target) {
        if (target != null) {
            Glide.clear(target);
        }
    }

    public interface ImageLoaderCallback {
        void onSuccess();
    }


    /**
     * Glide passes the target's size. If an entry holds dimension 320 and a later request yields
     * 160, the entry stays at 320. Offline, that 320 URL is served even for the smaller view.
     */
    @Override
    protected String getUrl(ImageModel model, int width, int height) {
        String url = model.getOriginalUrl();

        // A model without a URL yields null to Glide.
        if (url == null) {
            return null;
        }

        // Check whether the url should be transformed (only for cloudinary)
        if (CLOUDINARY_PATTERN.matcher(url).find()) {
            // Both values are computed before the state check, so offline with no cache entry the
            // freshly transformed URL is still used.
            final UrlTransformation cachedUrl = _urlCache.get(url);
            final UrlTransformation newUrl    = model.getTransformedUrl(width, height);

            if (_network.getState() == NetworkService.State.NONE) {
                url = (cachedUrl != null) ? cachedUrl.url : newUrl.url;
            } else {
                // Put/Update the cached thumbnail url
                if (cachedUrl == null || newUrl.dimension > cachedUrl.dimension) {
                    _urlCache.put(url, newUrl);
                }

                url = newUrl.url;
            }
        }

        return url;
    }

    /**
     * Builds a drawable request that caches on disk with DiskCacheStrategy.ALL and crossfades.
     * Center crop is added only when the view's scale type is CENTER_CROP; other scale types get
     * no crop transformation from here.
     */
    private void _loadImage(Context context, ImageModel image, ImageView imageView, int placeholderResourceId, final ImageLoaderCallback callback) {
        DrawableRequestBuilder<ImageModel> builder = Glide.with(context).using(this)
            .load(image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderResourceId)
            .crossFade();

        if (imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP) {
            builder.centerCrop();
        }

        builder.into(new GlideDrawableImageViewTarget(imageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                // Call the default handler
                super.onResourceReady(resource, animation);

                // Call the callback (if any)
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            protected void setResource(GlideDrawable resource) {
                // On Lollipop and later, clickable views get the image wrapped in a RippleDrawable
                // so touches show feedback over it. Other views get the plain drawable.
                if (this.view.hasOnClickListeners() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.setImageDrawable(new RippleDrawable(ColorStateList.valueOf(this.view.getResources().getColor(com.telmezo.custom.prod.app_c_44864.R.color.material_white_opacity_54)), resource, null));
                }
                else {
                    this.view.setImageDrawable(resource);
                }
            }
        });
    }

    private void _loadImageBitmap(Context context, ImageModel image, int placeholderResourceId, Target target) {
        Glide.with(context)
            .using(this)
            .load(image)
            .asBitmap()
            .placeholder(placeholderResourceId)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(target);
    }

    /**
     * Pairs a size bucket with its URL. getUrl compares dimension to decide whether a cache entry
     * is replaced.
     */
    static class UrlTransformation implements Serializable {

        public final int dimension;
        public final String url;


        public UrlTransformation(int dimension, String url) {
            this.dimension = dimension;
            this.url = url;
        }
    }
}
