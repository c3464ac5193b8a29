/*
 * Drives an expandable list of browsing history, where each group is a device title and each child
 * is a visited page. A group title carries a "${pc}" or "${mobile}" marker, which picks the device
 * icon and is stripped from the shown text. Groups and items are read straight from the list given
 * to the constructor. Group and child binding both take their text colours and icons from isDark.
 * The arrow rotation is set in two places that must agree: on bind, and in GroupVH when a group is
 * expanded or collapsed.
 */
package com.norvanex.modulefunc.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.HashSet;
import java.util.List;

public class HulianDeviceAdapter extends
        BaseExpandableRecyclerViewAdapter<HistoryGroupBean, HistoryChildBean,
                HulianDeviceAdapter.GroupVH, HulianDeviceAdapter.ChildVH> {
    boolean edit = false;
    /**
     * Kept as the caller's own list, not a copy, so the group count and items always reflect its
     * current contents, including changes made through getList.
     */
    protected List<HistoryGroupBean> mList;
    protected final HashSet<String> mSelectTitle;
    protected final HashSet<Long> mSelectChild;


    public HulianDeviceAdapter(List<HistoryGroupBean> list) {
        super();
        mList = list;
        mSelectTitle = new HashSet<>();
        mSelectChild = new HashSet<>();
    }

    public List<HistoryGroupBean> getList() {
        return mList;
    }


    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public HistoryGroupBean getGroupItem(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_muti_history_group, parent, false));
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_muti_history_title, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, HistoryGroupBean sampleGroupBean, boolean isExpanding) {
        // Both markers are removed before display, so "Office${pc}" is shown as "Office".
        holder.nameTv.setText(sampleGroupBean.getName().replace("${pc}", "").replace("${mobile}", ""));
        // 270 degrees marks an expanded group and 90 a collapsed one, the same values GroupVH
        // applies on a toggle. A group that cannot expand hides the arrow with INVISIBLE, so the
        // arrow's space stays in the layout.
        if (sampleGroupBean.isExpandable()) {
            holder.iv_arrow.setVisibility(View.VISIBLE);
            holder.iv_arrow.setRotation(isExpanding ? 270 : 90);
        } else {
            holder.iv_arrow.setVisibility(View.INVISIBLE);
        }
        if(isDark()){
            holder.nameTv.setTextColor(Color.WHITE);
        }else{
            holder.nameTv.setTextColor(Color.BLACK);
        }


        // Lowercasing the name before the search matches the marker in any letter case; every name
        // without the mobile marker, including one with no marker at all, gets the PC icon.
        if(sampleGroupBean.getName().toLowerCase().contains("${mobile}")){
            holder.iv_left.setImageResource(isDark()?R.drawable.mobile_2_white: R.drawable.mobile_2);
        }else{
            holder.iv_left.setImageResource( isDark()?R.drawable.pc_white:R.drawable.pc);
        }

    }

    /**
     * Dark styling applies in night mode and also whenever the incognito value is non-zero.
     */
    protected static boolean isDark() {
        return BaseApplication.getAppContext().isNightMode() || BaseApplication.getAppContext().isOpenIncognitog() != 0;
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, HistoryGroupBean groupBean, HistoryChildBean sampleChildBean) {
        // One icon serves as the placeholder, as the error image and, when the favicon is empty,
        // as the load source itself, so the rounding transform is applied to it as well.
        int default_icon = isDark() ? R.drawable.net_white : R.drawable.net;
        RequestOptions options = new RequestOptions()
                .placeholder(default_icon)
                .error(default_icon)
                .transform(new GlideRoundTransform(holder.iv_icon.getContext(), 100));
        String favicon = sampleChildBean.getFavicon();
        if (!TextUtils.isEmpty(favicon)) {
            Glide.with(holder.iv_icon.getContext())
                    .load(favicon)
                    .apply(options)
                    .into(holder.iv_icon);
        } else {
            Glide.with(holder.iv_icon.getContext())
                    .load(default_icon)
                    .apply(options)
                    .into(holder.iv_icon);
        }
        holder.tv_title.setText(sampleChildBean.getTitle());
        // If setting the description or URL throws, the exception is only printed and the title
        // that is already set stays in place.
        try {
            holder.tv_time.setText(sampleChildBean.getDescData());
            holder.tv_url.setText(sampleChildBean.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isDark()) {
            holder.tv_title.setTextColor(Color.WHITE);
            // Description and URL are grey in both themes, so only the title colour depends on the
            // theme.
            holder.tv_time.setTextColor(Color.GRAY);
            holder.tv_url.setTextColor(Color.GRAY);
        } else {
            holder.tv_title.setTextColor(Color.BLACK);
            holder.tv_time.setTextColor(Color.GRAY);
            holder.tv_url.setTextColor(Color.GRAY);
        }
    }

    /**
     * Caches the four child views once per holder, so binding does no view lookups.
     */
    static class ChildVH extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title, tv_time, tv_url;

        ChildVH(View itemView) {
            super(itemView);

            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_url = itemView.findViewById(R.id.tv_url);
        }
    }


    /**
     * Holds the group row views; on an expand change it rotates the arrow to the same angles
     * onBindGroupViewHolder uses, so a rebind never flips it.
     */
    static class GroupVH extends BaseGroupViewHolder {
        TextView nameTv;
        ImageView iv_arrow, iv_left;

        GroupVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.tv_head_title);
            iv_left = itemView.findViewById(R.id.iv_left);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
            iv_arrow.setRotation(isExpanding ? 270 : 90);
        }
    }

}
