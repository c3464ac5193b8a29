package com.norvanex.modulechat.ui;

/**
 * Puts the picked quick command into the input.
 */
class ChatItemSelectTask implements Runnable {
    final ChatItemClickListener listener;
    final int position;

    ChatItemSelectTask(ChatItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.activity.setEditText(String.valueOf(listener.list.get(position)));
    }
}
