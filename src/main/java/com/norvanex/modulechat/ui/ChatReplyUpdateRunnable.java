/*
 * Posted to the UI thread by ChatReplyCallback, it requests the reply for the callback's message
 * list under its timestamp.
 */
package com.norvanex.modulechat.ui;

class ChatReplyUpdateRunnable implements Runnable {

    final ChatReplyCallback parent;

    ChatReplyUpdateRunnable(ChatReplyCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.requestReply(parent.messages, parent.timestamp);
    }
}
