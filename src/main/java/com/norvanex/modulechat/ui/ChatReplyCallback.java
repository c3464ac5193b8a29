/*
 * Receives a status string from ResultNotifier for a sent message and picks the next step. "2"
 * posts ChatErrorRunnable. Any other value, null included, records on chatMessage which backend is
 * used and posts ChatReplyUpdateRunnable to request the reply. Both runnables read this callback's
 * fields.
 */
package com.norvanex.modulechat.ui;

import android.text.TextUtils;

import com.norvanex.modulechat.beans.ChatMessage;
import com.norvanex.modulechat.utils.ResultNotifier;

import java.util.ArrayList;

class ChatReplyCallback implements ResultNotifier.ResultCallback {

    final ChatActivity activity;

    final ChatMessage chatMessage;

    final ArrayList messages;

    final long timestamp;

    ChatReplyCallback(ChatActivity activity, ChatMessage chatMessage, ArrayList messages, long timestamp) {
        this.activity = activity;
        this.chatMessage = chatMessage;
        this.messages = messages;
        this.timestamp = timestamp;
    }

    @Override
    public void onResult(String callback) {

        if (TextUtils.equals(callback, "2")) {
            activity.runOnUiThread(new ChatErrorRunnable(this));
        } else {
            // Unless useXunfei is already set or the result is "1", fallbackXunfei is switched on.
            // Nothing here clears it, so later messages are also marked Xunfei.
            if (activity.useXunfei || TextUtils.equals(callback, "1"))
                ;
            else activity.fallbackXunfei = true;
            chatMessage.setXunfei(activity.fallbackXunfei || activity.useXunfei);
            activity.runOnUiThread(new ChatReplyUpdateRunnable(this));

        }
    }
}
