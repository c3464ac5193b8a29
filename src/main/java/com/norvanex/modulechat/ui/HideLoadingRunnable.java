/*
 * Ends the loading state after the event stream closes by hiding the progress view, showing the
 * send button again and re-enabling the input.
 */
package com.norvanex.modulechat.ui;

import android.view.View;

class HideLoadingRunnable implements Runnable {

    final ChatEventSourceListener parent;

    HideLoadingRunnable(ChatEventSourceListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.progressView.setVisibility(View.GONE);
        parent.activity.sendView.setVisibility(View.VISIBLE);
        parent.activity.inputView.setEnabled(true);
    }
}
