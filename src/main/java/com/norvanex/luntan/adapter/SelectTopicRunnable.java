/*
 * Started on a pool thread by TopicClickListener, it passes its work to the UI thread, where the
 * adapter's topics list is changed and the RecyclerView is refreshed.
 */
package com.norvanex.luntan.adapter;

import android.app.Activity;

import com.norvanex.luntan.beans.Login;

import java.util.ArrayList;

/**
 * On the UI thread, marks only the clicked position as selected and refreshes the list.
 */
class SelectTopicRunnable implements Runnable {
    final TopicClickListener clickListener;

    SelectTopicRunnable(TopicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        ((Activity) this.clickListener.adapter.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectOnUiThread();
            }
        });
    }

    private void selectOnUiThread() {
        // 创建topics的浅拷贝
        ArrayList<Login.DataDTO.TopicDTO> snapshot = new ArrayList<>(clickListener.adapter.topics);

        // The snapshot holds the same topic objects, so the flags set here carry into the list
        // that UpdateTopicListRunnable refills from it. Clicking position 2 of four topics leaves
        // select true only at index 2.
        for(int i =0;i<clickListener.adapter.topics.size();i++) {
            if(i == clickListener.position)
                clickListener.adapter.topics.get(i).setSelect(true);
            else
                clickListener.adapter.topics.get(i).setSelect(false);
        }

        // 在主线程中执行UI更新
        new UpdateTopicListRunnable(this, snapshot).run();
    }
}
