/*
 * Checks a ResultNotifier status for the reply with the given timestamp. "1" needs nothing, and
 * any other value, null included, posts ErrorMarkRunnable to mark that reply as failed.
 */
package com.norvanex.modulechat.ui;

import android.text.TextUtils;

import com.norvanex.modulechat.utils.ResultNotifier;

class ChatStatusCallback implements ResultNotifier.ResultCallback {

    final ChatActivity activity;

    final long timestamp;

    ChatStatusCallback(ChatActivity activity, long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void onResult(String callback) {
        if (TextUtils.equals(callback, "1")) {
            return;
        } else {
            activity.runOnUiThread(new ErrorMarkRunnable(this));
        }
    }
}
