/*
 * Runs when the extension's own icon request fails and starts a Glide load of the fallback icon
 * for the item's id. The target is a no-op. FallbackIconErrorListener receives the result and
 * draws it or the placeholder, guarded by the position stored here.
 */
package com.norvanex.modulewebgecko.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

import org.mozilla.geckoview.GeckoResult;

import com.norvanex.modulenetrequest.utils.MyUtil;

class IconErrorListener implements GeckoResult.OnExceptionListener<Object> {
    final ExtensionAdapter adapter;
    final ExtensionAdapter.ExtensionViewHolder holder;
    final LikeWebExtension item;
    /**
     * Bind position captured for the tag check in FallbackIconErrorListener.
     */
    final int position;

    IconErrorListener(
            final ExtensionAdapter adapter,
            final ExtensionAdapter.ExtensionViewHolder holder,
            final LikeWebExtension item,
            final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public GeckoResult<Object> onException(Throwable exception) throws Throwable {
        try {
            Glide.with(holder.icon.getContext()).load(MyUtil.getFixIcon(item.id)).listener(new FallbackIconErrorListener(this)).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } catch (Exception ignored) {
        }
        // The chained GeckoResult completes with null and the error is not rethrown.
        return null;
    }
}
