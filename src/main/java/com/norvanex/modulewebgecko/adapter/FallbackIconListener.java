/*
 * Draws the fallback icon loaded after the extension returned a null bitmap, or the placeholder if
 * that load also fails. Both callbacks act only when the row's position tag still matches the
 * captured position, so recycled rows are left untouched. Both return true to stop Glide from
 * calling the no-op target.
 */
package com.norvanex.modulewebgecko.adapter;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import android.graphics.drawable.Drawable;

import com.norvanex.modulewebgecko.R;




class FallbackIconListener implements RequestListener<Drawable> {
    final IconValueListener valueListener;

    FallbackIconListener(final IconValueListener valueListener) {
        this.valueListener = valueListener;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        try {
            // Unboxing a null tag throws, and the catch below then skips drawing.
            if ((int) valueListener.holder.icon.getTag(R.id.tag_dynamic_list_thumb) == valueListener.position) {
                valueListener.holder.icon.setImageResource(R.drawable.guide_plug);
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {
            if ((int) valueListener.holder.icon.getTag(R.id.tag_dynamic_list_thumb) == valueListener.position) {
                valueListener.holder.icon.setImageDrawable(resource);
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
