/*
 * Finds the robot message whose id equals the parent's timestamp and replaces its text with the
 * error string. It then refreshes that row, restores the send controls and stops at the first
 * match.
 */
package com.norvanex.modulechat.ui;

import android.view.View;

import com.norvanex.modulechat.R;
import com.norvanex.modulechat.beans.ChatMessage;

class ErrorMarkRunnable implements Runnable {

    final ChatStatusCallback parent;

    ErrorMarkRunnable(ChatStatusCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        try {
            // The for-each loop gives no index, so count tracks the adapter position of the
            // current message for notifyItemChanged.
            int count = 0;
            for (ChatMessage chatMessage : parent.activity.chatMessages) {
                //自己的不需要
                if (chatMessage.isRebot()) {
                    long id = chatMessage.getId();
                    if (id == parent.timestamp) {
                        chatMessage.setMessage(parent.activity.context.getString(R.string.ai_error));
                        parent.activity.chatAdapter.notifyItemChanged(count);
                        parent.activity.progressView.setVisibility(View.GONE);
                        parent.activity.sendView.setVisibility(View.VISIBLE);
                        parent.activity.inputView.setEnabled(true);
                        return;
                    }
                }
                // Reached on the last message only when no earlier message matched and returned.
                // All pending handler callbacks and messages are then removed, whether or not that
                // last one matches.
                if (count == parent.activity.chatMessages.size() - 1) parent.activity.handler.removeCallbacksAndMessages(null);
                count++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
