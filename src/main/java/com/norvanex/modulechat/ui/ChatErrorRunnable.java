/*
 * Runs on the UI thread when ChatReplyCallback gets a failure result. It appends the error text as
 * a reply under the parent's timestamp, marks the newest message to show the web option, refreshes
 * and scrolls to it, and then restores the send controls.
 */
package com.norvanex.modulechat.ui;

import android.view.View;

import com.norvanex.modulechat.R;

class ChatErrorRunnable implements Runnable {

    final ChatReplyCallback parent;

    ChatErrorRunnable(ChatReplyCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            parent.activity.appendReply(parent.activity.getString(R.string.ai_error), parent.timestamp);
            // Index of the newest message. On an empty list, get throws and the catch only logs
            // it, leaving the controls as they were.
            int pos = parent.activity.chatMessages.size() - 1;
            parent.activity.chatMessages.get(pos).setShowWeb(true);
            parent.activity.chatAdapter.notifyItemChanged(pos);
            parent.activity.recyclerView.scrollToPosition(pos);
            parent.activity.progressView.setVisibility(View.GONE);
            parent.activity.sendView.setVisibility(View.VISIBLE);
            parent.activity.inputView.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
