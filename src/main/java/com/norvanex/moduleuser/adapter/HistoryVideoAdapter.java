/*
 * Binds a two-level history list of groups and their video entries. Group rows show a name and a
 * select checkbox, and child rows show a title, URL text, duration and an origin link. One edit
 * flag, changed through setEdit, decides whether any checkbox is visible, and setEdit rebinds
 * every row so the change shows at once. Checked state is read from mSelectTitle (group names) and
 * mSelectChild (child ids), which HistoryAdapter holds. Tapping a child's origin link opens the
 * home screen and posts a sticky event carrying that entry's origin URL.
 */
package com.norvanex.moduleuser.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.norvanex.modulebase.beans.HistoryChildBean;
import com.norvanex.modulebase.beans.HistoryGroupBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.HistoryPlayerItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryVideoAdapter extends HistoryAdapter {


    /**
     * Edit mode, read by both bind methods to show or hide the checkboxes. Change it through
     * setEdit, because a direct write would not rebind rows that are already on screen.
     */
    boolean edit = false;

    public HistoryVideoAdapter(List<HistoryGroupBean> list) {
        super(list);
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        return new MyChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_player_row, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, final HistoryGroupBean sampleGroupBean, boolean isExpanding) {
        holder.nameTv.setText(sampleGroupBean.getName());
        // Both branches set the text color and the background, so a recycled holder never keeps
        // the look of the other mode.
        if (BaseApplication.getAppContext().isNightMode()) {
            holder.nameTv.setTextColor(Color.GRAY);
            holder.nameTv.setBackgroundResource(0);

        } else {
            holder.nameTv.setTextColor(Color.BLACK);
            holder.nameTv.setBackgroundResource(R.drawable.ignore_gray_small);

        }

        // The click only reports the group and true to the listener and does not touch
        // mSelectTitle here. The box's shown state is settled again on the next rebind.
        holder.acb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGroupClicked(sampleGroupBean, true);
                }
            }
        });
        // Checked state is matched by group name, so two groups with equal names show the same
        // state.
        holder.acb_select.setChecked(mSelectTitle.contains(sampleGroupBean.getName()));
        holder.acb_select.setVisibility(edit ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onBindChildViewHolder(ChildVH baseHolder, final HistoryGroupBean groupBean, final HistoryChildBean sampleChildBean) {
        // Both casts assume child holders come from onCreateChildViewHolder and every child is a
        // HistoryPlayerItem; anything else throws ClassCastException.
        final MyChildVH holder = (MyChildVH) baseHolder;
        final HistoryPlayerItem playerItem = (HistoryPlayerItem) sampleChildBean;
        holder.titleView.setText(playerItem.getTitle());
        holder.titleView.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        // A failure in either getter is printed and skipped, so the row keeps the recycled text it
        // had; if the URL getter throws, the duration is not set either.
        try {
            holder.urlView.setText(playerItem.getDescUrl());
            holder.tv_during.setText(playerItem.getDescDuring());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tv_originurl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.goHome(holder.tv_originurl.getContext(), "");
                // Posted sticky so the home screen can still receive it after goHome starts it; it
                // asks for a tab to be added for this entry's origin URL.
                EventBus.getDefault().postSticky(new HomeActivityEvent(
                        HomeActivityEvent.Type.TOURLADDTAB, playerItem.getOriginurl()));
            }
        });
        // The checked value is refreshed only in edit mode; outside it the box is hidden, so a
        // stale value does not show.
        if (edit) {
            holder.acb_select.setVisibility(View.VISIBLE);
            holder.acb_select.setChecked(mSelectChild.contains(sampleChildBean.getId()));
        } else
            holder.acb_select.setVisibility(View.GONE);

    }

    @Override
    public boolean isInEdit() {
        return edit;
    }

    @Override
    public void setEdit(boolean b) {
        edit = b;
        // Rebinds every visible row so both group and child checkboxes follow the new mode.
        notifyDataSetChanged();
    }

    /**
     * Removes the child with the given id from its group.
     *
     * @param id
     * @return the flat index counted over groups and children, or -1 if not found
     */
    @Override
    public int deleteViewById(Long id) {
        // Each group header adds one and each child before the match adds one, giving the child's
        // position in the flat list. Example: group A with two children, then group B with one;
        // deleting B's child passes A (1), A's children (2, 3), B (4) and returns 4. A group with
        // a null child list still counts as one row.
        int index = 0;
        if (mList != null) {
            for (HistoryGroupBean item : mList) {
                List<HistoryChildBean> list = item.getList();
                index++;
                if (list != null) {
                    for (HistoryChildBean subitem : list) {
                        if (subitem.getId() == id) {
                            // Returning right after the remove ends the for-each, so the changed
                            // list is never iterated further.
                            list.remove(subitem);
                            return index;
                        }
                        index++;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Looks up the child row's views once per holder, so binding does not search the layout each
     * time.
     */
    static class MyChildVH extends ChildVH {
        TextView titleView;
        TextView urlView;

        TextView tv_during, tv_originurl;
        AppCompatCheckBox acb_select;

        MyChildVH(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.HistoryRow_Title);
            urlView = itemView.findViewById(R.id.HistoryRow_Url);
            tv_during = itemView.findViewById(R.id.during);
            tv_originurl = itemView.findViewById(R.id.tv_originurl);
            acb_select = itemView.findViewById(R.id.acb_select);
        }
    }
}
