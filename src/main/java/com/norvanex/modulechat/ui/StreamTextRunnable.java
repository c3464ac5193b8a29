/*
 * Carries one streamed text piece onto the UI thread and hands it to appendReply with the stream's
 * timestamp. Pieces run in the order they were posted.
 */
package com.norvanex.modulechat.ui;

class StreamTextRunnable implements Runnable {

    final ChatEventSourceListener parent;

    final String text;

    StreamTextRunnable(ChatEventSourceListener parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        parent.activity.appendReply(text, parent.timestamp);
    }
}
