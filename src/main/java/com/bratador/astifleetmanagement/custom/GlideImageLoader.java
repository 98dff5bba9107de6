/*
 * Loads a URL into an ImageView with Glide using center crop, full disk caching, a 60-second
 * timeout and the same placeholder drawable while loading and on error. load stores the latest
 * view and URL, then passes the current callCount to showImage and increments it afterwards.
 * showImage starts a Glide load only when that count is 0 and the URL passes
 * Commonutils.isMeaningful; every other case shows the placeholder. As a result, each instance
 * starts at most one network load, and later calls to load only set the placeholder.
 */
package com.bratador.astifleetmanagement.custom;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.taldavo.library.LoggerManager;
import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.others.utils.Commonutils;

public class GlideImageLoader {

    /**
     * Counts calls to load that had a non-null view; it is never reset.
     */
    int callCount = 0;
    ImageView imageView;
    String imageUrl;

    private void loadImage(ImageView imageView, String imageUrl) {
        try {
            if (imageView.getContext() == null) {
                return;
            }
            final RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.image_placeholder)
                    .placeholder(R.drawable.image_placeholder)
                    .timeout(60000);

            Glide.with(imageView)
                    .load(imageUrl)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide continue with its default handling, so
                            // the error drawable is shown on failure.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        } catch (Exception ex) {
            LoggerManager.getInstance().reportException(ex);
        }
    }

    private void showImage(String imageUrl, ImageView imageView, int callCount) {
        // On the first call the count passed is 0, so the load can proceed; on the second call it
        // is 1, so the placeholder is set even when the URL is valid.
        if (callCount <= 0 && Commonutils.isMeaningful(imageUrl)) {
            try {
                if (imageView.getContext() == null) {
                    return;
                }
                // The Glide request is posted to the view's message queue, so it runs after the
                // work already queued for that view.
                imageView.post(() -> loadImage(imageView, imageUrl));
            } catch (Exception ex) {
                LoggerManager.getInstance().reportException(ex);
            }
        } else {
            imageView.setImageResource(R.drawable.image_placeholder);
        }
    }

    public void load(String imageUrl, ImageView imageView) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        // A null view leaves the counter unchanged, so a later call with a real view can still
        // perform the first load.
        if (imageView != null && imageView.getContext().getPackageName() != null) {
            showImage(imageUrl, imageView, callCount++);
        }
    }
}
