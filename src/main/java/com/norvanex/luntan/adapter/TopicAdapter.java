/*
 * Binds topic names into a RecyclerView and underlines the one whose select flag is set. A tap
 * reports the topic id to the OnTopicClickListener, then TopicClickListener, SelectTopicRunnable
 * and UpdateTopicListRunnable move the selection flag and refresh the list on the UI thread.
 */
package com.norvanex.luntan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.luntan.R;
import com.norvanex.luntan.beans.Login;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    /**
     * Package-private and final so the click helpers change this same list in place; the reference
     * itself is never replaced.
     */
    final List<Login.DataDTO.TopicDTO> topics;
    /**
     * Must be an Activity, because SelectTopicRunnable casts it to reach the UI thread.
     */
    final Context context;
    public interface OnTopicClickListener {
        void onTopicSelected(int topicId);
    }
    OnTopicClickListener listener;
    public TopicAdapter(List<Login.DataDTO.TopicDTO> topics, Context context, OnTopicClickListener listener) {
        this.topics = topics;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int i) {
        holder.titleView.setText(topics.get(i).getName());
        if(topics.get(i).isSelect()) {
            holder.bottomLine.setVisibility(View.VISIBLE);
        } else {
            holder.bottomLine.setVisibility(View.GONE);
        }
        // Text color is set in both branches because rows are recycled and keep their last color.
        if(BaseApplication.getAppContext().isNightMode()){
            holder.titleView.setTextColor(Color.WHITE);
        }else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.nightgraytext_black));
        }
        // Each bind attaches a new listener that captures position i, so a row reused for another
        // topic gets the right position on its next bind.
        holder.titleView.setOnClickListener(new TopicClickListener(this, i));

    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the layout's size attributes without
        // adding the view, which RecyclerView does itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_topiv, viewGroup, false);
        return new TopicViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    public class TopicViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View bottomLine;

        public TopicViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            bottomLine = itemView.findViewById(R.id.v_bottom);
        }
    }
}
