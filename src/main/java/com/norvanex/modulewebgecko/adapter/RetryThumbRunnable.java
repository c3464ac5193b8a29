package com.norvanex.modulewebgecko.adapter;

import com.bumptech.glide.Glide;
import com.norvanex.modulenetrequest.utils.MyUtil;

/**
 * Loads the remote icon URL after the local file has failed to load.
 */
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
                    .submit();
        } catch (Exception ignored) {
        }
    }
}
