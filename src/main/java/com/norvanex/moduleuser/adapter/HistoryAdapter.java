/*
 * Expandable adapter for browsing history: each group row shows a group name and each child row
 * shows a page's icon, title, time and URL. An edit flag shows or hides checkboxes on both kinds
 * of row. Their checked state is read from two sets, group names and child ids, that callers fill
 * through the getters. This adapter only reads those sets, and group checkbox taps are forwarded
 * to the inherited listener. Colours switch on BaseApplication's night mode on every bind.
 * deleteViewById removes one child from an expanded group and reports its flat adapter position so
 * the caller can notify a single-row removal.
 */
package com.norvanex.moduleuser.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;

import java.util.HashSet;
import java.util.List;

public class HistoryAdapter
        extends BaseExpandableRecyclerViewAdapter<HistoryGroupBean, HistoryChildBean, HistoryAdapter.GroupVH, HistoryAdapter.ChildVH>
{
    /**
     * The same list the caller passed in; getList returns it unchanged, so edits through either
     * side affect what is shown.
     */
    protected List<HistoryGroupBean> mList;
    boolean edit = false;
    /**
     * Group selection is keyed by group name, so two groups with equal names share one checked
     * state.
     */
    protected final HashSet<String> mSelectTitle;
    /**
     * Child selection is keyed by the child's id.
     */
    protected final HashSet<Long> mSelectChild;

    public HashSet<String> getSelectTitle() {
        return mSelectTitle;
    }

    public HashSet<Long> getSelectChild() {
        return mSelectChild;
    }

    public List<HistoryGroupBean> getList(){
        return mList;
    }

    public HistoryAdapter(List<HistoryGroupBean> list) {
        mList = list;
        mSelectTitle = new HashSet<>();
        mSelectChild = new HashSet<>();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public HistoryGroupBean getGroupItem(int position) {
        return mList.get(position);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_title,
                        parent, false));
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_history_group,
                        parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, HistoryGroupBean sampleGroupBean, boolean isExpanding) {
        holder.nameTv.setText(sampleGroupBean.getName());
        if (BaseApplication.getAppContext().isNightMode()){
            holder.nameTv.setTextColor(Color.GRAY);
            holder.nameTv.setBackgroundResource(0);
        }else {
            holder.nameTv.setTextColor(Color.BLACK);
            holder.nameTv.setBackgroundResource(R.drawable.ignore_gray_small);
        }
        // A tap is passed to the listener as a group click with true as the second argument; the
        // selection sets are left for the listener to update.
        holder.acb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClicked(sampleGroupBean, true);
                }
            }
        });
        // The checked state comes from the set on every bind, so after the caller changes the set
        // a redraw is enough to show it.
        holder.acb_select.setChecked(mSelectTitle.contains(sampleGroupBean.getName()));
        holder.acb_select.setVisibility(edit ? View.VISIBLE: View.GONE);
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, HistoryGroupBean groupBean, HistoryChildBean sampleChildBean) {
        // One default image serves as placeholder, as error image and as the whole image when
        // there is no favicon; night mode uses its white variant.
        int defaultimg = com.norvanex.modulefunc.R.drawable.net;
        if (BaseApplication.getAppContext().isNightMode()){
            defaultimg = com.norvanex.modulefunc.R.drawable.net_white;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(defaultimg)
                .error(defaultimg)
                .transform(new GlideRoundTransform(holder.iv_icon.getContext(), 100));
        String favicon = sampleChildBean.getFavicon();
        if (!TextUtils.isEmpty(favicon)) {
            Glide.with(holder.iv_icon.getContext())
                    .load(favicon)
                    .apply(options)
                    .into(holder.iv_icon);
        } else {
            Glide.with(holder.iv_icon.getContext())
                    .load(defaultimg)
                    .apply(options)
                    .into(holder.iv_icon);
        }
        holder.tv_title.setText(sampleChildBean.getTitle());
        // Both description texts are set inside one try, so a throw from the date getter also
        // leaves the URL text unset on this bind.
        try {
            holder.tv_time.setText(sampleChildBean.getDescData());
            holder.tv_url.setText(sampleChildBean.getDescUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside edit mode the checkbox is only hidden and its checked state is not refreshed.
        if (edit) {
            holder.acb_select.setVisibility(View.VISIBLE);
            holder.acb_select.setChecked(mSelectChild.contains(sampleChildBean.getId()));
        } else {
            holder.acb_select.setVisibility(View.GONE);
        }
        if (BaseApplication.getAppContext().isNightMode()){
            holder.tv_title.setTextColor(Color.WHITE);
            holder.tv_time.setTextColor(Color.GRAY);
            holder.tv_url.setTextColor(Color.GRAY);
        }else{
            holder.tv_title.setTextColor(Color.BLACK);
            holder.tv_time.setTextColor(Color.GRAY);
            holder.tv_url.setTextColor(Color.GRAY);
        }
    }

    public boolean isInEdit() {
        return edit;
    }

    /**
     * Rebinds every row so all checkboxes appear or disappear together.
     */
    public void setEdit(boolean b) {
        edit = b;
        notifyDataSetChanged();
    }

    // Removes the child with the given id and returns its adapter position, or -1
    public int deleteViewById(Long next) {
        // Counts flat rows: each group header adds one, and each child of an expanded group before
        // the match adds one. E.g. expanded A with a1 and a2, then expanded B with b1: searching
        // b1 gives 1 at A, 2 after a1, 3 after a2, 4 at B, and returns 4, the position of b1 after
        // headers A=0 and B=3.
        int index = 0;
        if (mList != null) {
            for (HistoryGroupBean item : mList) {
                List<HistoryChildBean> list = item.getList();
                index++;
                // Collapsed groups add only their header row, and their children are not searched,
                // so an id found only there returns -1.
                if (!getExpandGroupSet().contains(item)) {
                    continue;
                }
                if (list == null) continue;
                for (HistoryChildBean subitem : list) {
                    if (subitem.getId() == next) {
                        // Returning right after the removal keeps the for-each iterator from
                        // advancing over the changed list.
                        list.remove(subitem);
                        return index;
                    }
                    index++;
                }
            }
        }
        return -1;
    }

    static class GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {
        TextView nameTv;
        AppCompatCheckBox acb_select;

        GroupVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_head_title);
            acb_select = itemView.findViewById(R.id.acb_select);
        }

        /**
         * Expanding or collapsing a group changes nothing in its header row.
         */
        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
        }
    }

    static class ChildVH extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_time;
        TextView tv_url;
        AppCompatCheckBox acb_select;

        ChildVH(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_url = itemView.findViewById(R.id.tv_url);
            acb_select = itemView.findViewById(R.id.acb_select);
        }
    }

}
