/*
 * Receives the server-sent events for one reply stream, tied to the timestamp given at creation.
 * OkHttp calls these methods off the UI thread, so every change to views or messages is posted
 * with runOnUiThread. Each event's JSON is parsed with the shared Gson, and its text piece is
 * queued as a StreamTextRunnable. A closed stream queues loading cleanup and then save-and-finish,
 * while a failure queues StreamFailureRunnable.
 */
package com.norvanex.modulechat.ui;


import com.norvanex.modulebase.utils.AppAllUseUtil;
import android.text.TextUtils;

import com.norvanex.modulechat.beans.ResultBean;

import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

class ChatEventSourceListener extends EventSourceListener {

    final ChatActivity activity;

    /**
     * Id of the reply this stream fills in, which is passed to appendReply with every piece.
     */
    final long timestamp;

    ChatEventSourceListener(ChatActivity activity, long timestamp) {
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void onClosed(EventSource eventSource) {
        // Clears loading, saves and finishes on the UI thread, after the text pieces still queued
        // there.
        activity.runOnUiThread(new HideLoadingRunnable(this));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.saveMessages(activity.chatMessages);
                activity.onReplyFinished();
            }
        });
        super.onClosed(eventSource);
    }

    @Override
    public void onEvent(EventSource eventSource, String id, String type, String data) {
        ResultBean resultBean;
        try {
            resultBean = AppAllUseUtil.getInstance().getGson().fromJson(data, ResultBean.class);
            // Only the first choice's delta is read. Malformed JSON, an empty choices list or a
            // missing field throws, and the catch drops that event.
            String reply_content = resultBean.getChoices().get(0).getDelta().getContent();
            // Null or empty pieces are skipped, so no empty text is appended.
            if (!TextUtils.isEmpty(reply_content)) {
                activity.runOnUiThread(new StreamTextRunnable(this, reply_content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onEvent(eventSource, id, type, data);
    }

    @Override
    public void onFailure(EventSource eventSource, Throwable t, Response response) {
        activity.runOnUiThread(new StreamFailureRunnable(this));
        super.onFailure(eventSource, t, response);
    }

    @Override
    public void onOpen(EventSource eventSource, Response response) {

        super.onOpen(eventSource, response);
    }
}
