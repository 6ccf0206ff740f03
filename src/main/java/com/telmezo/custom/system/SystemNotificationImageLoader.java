/*
 * Acts as a Glide target that fetches a notification's large icon and reposts the notification
 * once the image arrives. load starts a fetch only when the URL differs from the last one, and
 * while a fetch is pending it keeps the builder to update. Each callback stores the result, or the
 * default image on failure. It reposts through NotificationManagerCompat under the fixed id only
 * while a load is still pending; cancel clears that flag, so a late result is only cached.
 * getLastImage returns the cached bitmap for immediate use.
 */
package com.telmezo.custom.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.NotificationCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telmezo.custom.image.ImageLoader;
import com.telmezo.custom.prod.app_c_44864.R;
import com.telmezo.data.util.ObjectUtil;

public class SystemNotificationImageLoader extends SimpleTarget<Bitmap> {

    private final ImageLoader _imageLoader;
    private final NotificationManagerCompat _manager;
    private final Bitmap _defaultImage;
    private final int _notificationId;
    private final Context _context;

    private NotificationCompat.Builder _builder;
    private Bitmap _lastImage;
    private String _lastImageUrl;
    private boolean _loading;

    public SystemNotificationImageLoader(Context context, ImageLoader imageLoader, NotificationManagerCompat manager, int notificationId, Bitmap defaultImage) {
        // Glide is asked for a square bitmap whose side is the notification_image_size dimension.
        super(context.getResources().getDimensionPixelSize(R.dimen.notification_image_size), context.getResources().getDimensionPixelSize(R.dimen.notification_image_size));

        _context = context;
        _imageLoader = imageLoader;
        _manager = manager;
        _notificationId = notificationId;
        _defaultImage = defaultImage;
        _lastImage = defaultImage;
        _lastImageUrl = null;
        _loading = false;
    }

    public void load(String imageUrl, NotificationCompat.Builder builder) {
        if (ObjectUtil.safeEquals(_lastImageUrl, imageUrl)) {
            // Same URL means no new fetch. If one is still running, the newer builder is swapped
            // in so the repost carries the current content; if it already finished, callers get
            // the image through getLastImage.
            if (_loading) {
                _builder = builder;
            }
        } else {
            // Clears any earlier request on this target before starting one for the new URL.
            _imageLoader.clear(this);
            _loading  = true;
            _lastImageUrl = imageUrl;
            _builder = builder;
            _imageLoader.loadThumbnailBitmap(_context, _lastImageUrl, this);
        }
    }

    public void cancel() {
        _builder = null;
        _loading = false;
        _imageLoader.clear(this);
    }

    public Bitmap getLastImage() {
        // Verifies the image has not been recycled
        if (_lastImage != null && _lastImage.isRecycled()) {
            // A recycled bitmap cannot be shown, so this falls back to the default and forgets the
            // URL, which makes the next load of that URL fetch it again.
            _lastImage = _defaultImage;
            _lastImageUrl = null;
        }

        return _lastImage;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        _lastImage = resource;

        // When _loading is false, cancel has run, so the bitmap is kept for getLastImage but
        // nothing is posted.
        if (_loading) {
            _loading = false;

            _builder.setLargeIcon(_lastImage);
            _manager.notify(_notificationId, _builder.build());
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // On failure _lastImageUrl stays set, so loading the same URL again does not retry and the
        // default image remains.
        _lastImage = _defaultImage;

        if (_loading) {
            _loading = false;

            _builder.setLargeIcon(_lastImage);
            _manager.notify(_notificationId, _builder.build());
        }
    }

}
