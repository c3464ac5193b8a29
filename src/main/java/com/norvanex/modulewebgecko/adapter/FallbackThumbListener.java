/*
 * Draws the fallback icon fetched by RetryThumbRunnable after the cached PNG failed to load, or
 * the placeholder when the fallback fails as well. It reads the holder and position through the
 * retry's ThumbRequestListener. It draws only while the icon's position tag still matches.
 */
package com.norvanex.modulewebgecko.adapter;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import android.graphics.drawable.Drawable;

import com.norvanex.modulewebgecko.R;




class FallbackThumbListener implements RequestListener<Drawable> {
    final RetryThumbRunnable retry;

    FallbackThumbListener(final RetryThumbRunnable retry) {
        this.retry = retry;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        try {
            if ((int) retry.listener.holder.icon.getTag(R.id.tag_dynamic_list_thumb)
                    == retry.listener.position) {
                retry.listener.holder.icon.setImageResource(R.drawable.guide_plug);
            }
        } catch (Exception ignored) {
        }
        // true marks the failure as handled, so Glide does not pass it on to the target.
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {
            if ((int) retry.listener.holder.icon.getTag(R.id.tag_dynamic_list_thumb)
                    == retry.listener.position) {
                retry.listener.holder.icon.setImageDrawable(resource);
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
