package com.norvanex.modulewebgecko.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.p_2;
import com.norvanex.modulewebgecko.R;

import e8.f_2;

import f8.i_2;

import p7.a_2;

/**
 * Outcome of the remote retry. On failure it shows the default plugin icon, and in every case only
 * while the view still holds the same position.
 */
class FallbackThumbListener implements f_2<Drawable> {
    final RetryThumbRunnable retry;

    FallbackThumbListener(final RetryThumbRunnable retry) {
        this.retry = retry;
    }

    @Override
    public boolean a(p_2 e, Object model, i_2<Drawable> target, boolean isFirstResource) {
        try {
            if ((int) retry.listener.holder.icon.getTag(R.id.tag_dynamic_list_thumb)
                    == retry.listener.position) {
                retry.listener.holder.icon.setImageResource(R.drawable.guide_plug);
            }
        } catch (Exception ignored) {
        }
        // Returns true so the loader does not also handle the failure.
        return true;
    }

    @Override
    public boolean j(Drawable resource, Object model, i_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
        try {
            if ((int) retry.listener.holder.icon.getTag(R.id.tag_dynamic_list_thumb)
                    == retry.listener.position) {
                retry.listener.holder.icon.setImageDrawable(resource);
            }
        } catch (Exception ignored) {
        }
        // Returns true because the image was already set by hand above.
        return true;
    }
}
