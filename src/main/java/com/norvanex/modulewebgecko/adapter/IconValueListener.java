/*
 * Receives the 64-pixel bitmap requested from the extension during binding. A non-null bitmap is
 * drawn straight into the row's icon if the position tag still matches. A null bitmap starts a
 * Glide load of the fallback icon, which FallbackIconListener draws. Any exception in either path
 * is swallowed, so a bad icon does not break the list.
 */
package com.norvanex.modulewebgecko.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

import org.mozilla.geckoview.GeckoResult;

import com.norvanex.modulenetrequest.utils.MyUtil;

class IconValueListener implements GeckoResult.OnValueListener<Bitmap, Object> {
    final ExtensionAdapter adapter;
    final ExtensionAdapter.ExtensionViewHolder holder;
    final LikeWebExtension item;
    final int position;

    IconValueListener(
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
    public GeckoResult<Object> onValue(Bitmap value) throws Throwable {
        try {
            // A null bitmap is treated like a missing icon, and the fallback source is used.
            if (value == null) {
                Glide.with(holder.icon.getContext()).load(MyUtil.getFixIcon(item.id)).listener(new FallbackIconListener(this)).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            } else {
                // The row may have been rebound to another position while the bitmap was loading;
                // then the tag differs and nothing is drawn.
                if ((int) holder.icon.getTag(R.id.tag_dynamic_list_thumb) == position) {
                    holder.icon.setImageBitmap(value);
                }
            }
        } catch (Exception ignored) {
        }

        // Completes the chained result with null.
        return null;
    }
}
