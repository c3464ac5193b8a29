/*
 * Watches the Glide load of an extension's cached PNG icon. On success it draws the drawable only
 * if the icon's position tag still equals the bind position, then returns false so Glide also
 * notifies its no-op target. On failure it posts RetryThumbRunnable to the icon view to try the
 * fallback source, and returns true to mark the failure handled.
 */
package com.norvanex.modulewebgecko.adapter;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import android.graphics.drawable.Drawable;

import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;




class ThumbRequestListener implements RequestListener<Drawable> {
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
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        try {
            // Posting defers the retry load instead of starting it inside this callback.
            holder.icon.post(new RetryThumbRunnable(this));
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {
            if ((int) holder.icon.getTag(R.id.tag_dynamic_list_thumb) == position) {
                holder.icon.setImageDrawable(resource);
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
