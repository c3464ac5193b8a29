/*
 * Second attempt for an icon whose cached PNG failed in Glide. ThumbRequestListener posts it to
 * the icon view, so it runs on the main thread outside the failed request's callback. It loads the
 * fallback icon for the item's id into a no-op target, and FallbackThumbListener draws the result
 * or the placeholder.
 */
package com.norvanex.modulewebgecko.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvanex.modulenetrequest.utils.MyUtil;

class RetryThumbRunnable implements Runnable {
    final ThumbRequestListener listener;

    RetryThumbRunnable(final ThumbRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Glide.with(listener.holder.icon.getContext())
                    .load(MyUtil.getFixIcon(listener.item.id))
                    .listener(new FallbackThumbListener(this))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        } catch (Exception ignored) {
        }
    }
}
