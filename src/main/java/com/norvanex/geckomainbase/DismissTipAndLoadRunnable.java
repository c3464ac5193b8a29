package com.norvanex.geckomainbase;

import com.kongzue.dialog.v3.TipDialog;

/** Runs two seconds after the engine was started from {@link PlugClickListener}: closes the tip and opens the plug. */
class DismissTipAndLoadRunnable implements Runnable {
    final PlugClickListener clickListener;

    DismissTipAndLoadRunnable(final PlugClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Closes the waiting tip before opening the plug whose engine was just started.
     */
    @Override
    public void run() {
        TipDialog.dismiss();
        clickListener.holder.openPlug(clickListener.plug.getPlugId());
    }
}
