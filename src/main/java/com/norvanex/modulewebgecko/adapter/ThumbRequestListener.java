package com.norvanex.modulewebgecko.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.p_2;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

import e8.f_2;

import f8.i_2;

import p7.a_2;

/**
 * Load callback for the cached on-disk icon. A failed load triggers one retry from the remote icon
 * URL.
 */
class ThumbRequestListener implements f_2<Drawable> {
    final ExtensionAdapter adapter;
    final ExtensionAdapter.ExtensionViewHolder holder;
    final LikeWebExtension item;
    final int position;

    ThumbRequestListener(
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
    public boolean a(p_2 e, Object model, i_2<Drawable> target, boolean isFirstResource) {
        try {
            holder.icon.post(new RetryThumbRunnable(this));
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean j(Drawable resource, Object model, i_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
        try {
            // Applies the image only if the view is still bound to the same position.
            if ((int) holder.icon.getTag(R.id.tag_dynamic_list_thumb) == position) {
                holder.icon.setImageDrawable(resource);
            }
        } catch (Exception ignored) {
        }
        // Returns false so the image loader also sets the image on its target.
        return false;
    }
}
