package com.norvanex.modulewebgecko.adapter;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.p_2;
import com.norvanex.modulewebgecko.R;

import e8.f_2;

import f8.i_2;

import p7.a_2;

/**
 * Result of the remote fallback after Gecko gave no bitmap. A failure shows the default icon.
 */
class FallbackIconListener implements f_2<Drawable> {
    final IconValueListener valueListener;

    FallbackIconListener(final IconValueListener valueListener) {
        this.valueListener = valueListener;
    }

    @Override
    public boolean a(p_2 e, Object model, i_2<Drawable> target, boolean isFirstResource) {
        try {
            if ((int) valueListener.holder.icon.getTag(R.id.tag_dynamic_list_thumb) == valueListener.position) {
                valueListener.holder.icon.setImageResource(R.drawable.guide_plug);
            }
        } catch (Exception ignored) {
        }
        // Returning true in both callbacks leaves the view to the manual calls above.
        return true;
    }

    @Override
    public boolean j(Drawable resource, Object model, i_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
        try {
            if ((int) valueListener.holder.icon.getTag(R.id.tag_dynamic_list_thumb) == valueListener.position) {
                valueListener.holder.icon.setImageDrawable(resource);
            }
        } catch (Exception ignored) {
        }
        return true;
    }
}
