package com.norvanex.geckomainbase;

import com.norvanex.modulebase.utils.AppAllUseUtil;

/** Posted 500 ms after a plug action was clicked; switches the runtime flag off again. */
class DisableRuntimeRunnable implements Runnable {
    final PlugClickListener clickListener;

    DisableRuntimeRunnable(final PlugClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Undoes the setRuntimeEnabled(true) done right before the action click.
     */
    @Override
    public void run() {
        AppAllUseUtil.getInstance().setPlugClicked(false);
    }
}
