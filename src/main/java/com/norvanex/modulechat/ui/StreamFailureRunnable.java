/*
 * Runs on the UI thread after the event stream fails. It restores the send controls, then flags
 * the newest message as an error with the web option shown, refreshing and scrolling to it.
 */
package com.norvanex.modulechat.ui;

import android.view.View;

class StreamFailureRunnable implements Runnable {

    final ChatEventSourceListener parent;

    StreamFailureRunnable(ChatEventSourceListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.progressView.setVisibility(View.GONE);
        parent.activity.sendView.setVisibility(View.VISIBLE);
        parent.activity.inputView.setEnabled(true);
        // Controls are reset before the try, so an empty list, which makes get throw, still leaves
        // the input usable.
        try {
            int pos = parent.activity.chatMessages.size() - 1;
            parent.activity.chatMessages.get(pos).setError(true);
            parent.activity.chatMessages.get(pos).setShowWeb(true);
            parent.activity.chatAdapter.notifyItemChanged(pos);
            parent.activity.recyclerView.scrollToPosition(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
