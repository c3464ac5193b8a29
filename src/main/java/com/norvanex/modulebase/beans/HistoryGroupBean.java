/*
 * Groups history entries under a name for an expandable list. The group's time comes from the
 * first entry's time value, and the group reports itself expandable only when it has children.
 */
package com.norvanex.modulebase.beans;

import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

public class HistoryGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<HistoryChildBean> {
    private List<HistoryChildBean> mList;
    private String mName;

    public List<HistoryChildBean> getList() {
        return mList;
    }

    public String getName() {
        return mName;
    }

    private long mTime;//取组内第一条记录的时间

    public long getTime() {
        return mTime;
    }

    public HistoryGroupBean(List<HistoryChildBean> list, String name) {
        mList = list;
        mName = name;
        // A null or empty list gives time 0. The list is kept as given, so later changes to it
        // show through.
        mTime = (list != null && list.size() > 0) ? mList.get(0).getData() : 0;
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }

    @Override
    public HistoryChildBean getChild(int groupPosition) {
        // An index at or past the size returns null instead of throwing.
        if (mList.size() <= groupPosition) {
            return null;
        }
        return mList.get(groupPosition);
    }

    @Override
    public int getChildCount() {
        return mList.size();
    }

}
