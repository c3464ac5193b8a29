package com.norvanex.luntan.adapter;

import android.view.View;

import com.pelvivel.thread.GeekThreadPools;

/**
 * Tells the caller which topic id was chosen, then has the selection flags updated on the UI thread.
 */
class TopicClickListener implements View.OnClickListener {
    final TopicAdapter adapter;
    final int position;

    TopicClickListener(TopicAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The callback runs on the UI thread before the flags change, so it sees the old
        // selection.
        adapter.listener.onTopicSelected(adapter.topics.get(position).getId());
        GeekThreadPools.executeWithGeekThreadPool(new SelectTopicRunnable(this));
    }
}
