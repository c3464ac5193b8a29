package com.norvanex.modulewebgecko.adapter;

import plugin.PluginIcons;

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
            m7.c_2.v(listener.holder.icon.getContext())
                    .w(PluginIcons.getIconUrl(listener.item.id))
                    .n(new FallbackThumbListener(this))
                    .x();
        } catch (Exception ignored) {
        }
    }
}
