/*
 * Last step of the icon chain when the extension could not provide its icon. It draws the result
 * of the fallback image load, or the built-in placeholder if that load fails too. Each callback
 * draws only while the icon's position tag still equals the position captured at bind time. Both
 * return true, so Glide leaves the empty target alone.
 */
package com.norvanex.modulewebgecko.adapter;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import android.graphics.drawable.Drawable;

import com.norvanex.modulewebgecko.R;




class FallbackIconErrorListener implements RequestListener<Drawable> {
    final IconErrorListener errorListener;

    FallbackIconErrorListener(final IconErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        try {
            // A missing tag makes the int cast throw; the catch then skips drawing.
            if ((int) errorListener.holder.icon.getTag(R.id.tag_dynamic_list_thumb) == errorListener.position) {
                errorListener.holder.icon.setImageResource(R.drawable.guide_plug);
            }
        } catch (Exception ignored) {
        }
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        try {
            if ((int) errorListener.holder.icon.getTag(R.id.tag_dynamic_list_thumb) == errorListener.position) {
                errorListener.holder.icon.setImageDrawable(resource);
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
