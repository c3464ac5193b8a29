package com.norvanex.moduleuser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.HistoryPlayerItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Play history rows (read once from the cursor, newest first) grouped under one header per day.
 */
public class PlayerHistoryExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final CompoundButton.OnCheckedChangeListener checkedListener;
    private final List<String> groups = new ArrayList<>();
    private final List<List<HistoryPlayerItem>> children = new ArrayList<>();

    public PlayerHistoryExpandableListAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedListener,
                                              Cursor cursor, int dateIndex) {
        this.context = context;
        this.checkedListener = checkedListener;
        if (cursor == null) return;
        DateFormat format = DateFormat.getDateInstance();
        while (cursor.moveToNext()) {
            long date = cursor.getLong(dateIndex);
            String day = format.format(new Date(date));
            if (groups.isEmpty() || !groups.get(groups.size() - 1).equals(day)) {
                groups.add(day);
                children.add(new ArrayList<>());
            }
            children.get(children.size() - 1).add(new HistoryPlayerItem(
                    cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("TITLE")),
                    cursor.getString(cursor.getColumnIndex("URL")), date,
                    cursor.getString(cursor.getColumnIndex("FAVICON")),
                    cursor.getString(cursor.getColumnIndex("ORIGINURL")),
                    cursor.getString(cursor.getColumnIndex("POS")),
                    cursor.getString(cursor.getColumnIndex("DURING"))));
        }
        cursor.close();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_title, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_head_title)).setText(groups.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_player_row, parent, false);
            ((CompoundButton) convertView.findViewById(R.id.acb_select)).setOnCheckedChangeListener(checkedListener);
        }
        HistoryPlayerItem item = children.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.HistoryRow_Title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.HistoryRow_Url)).setText(item.getUrl());
        ((TextView) convertView.findViewById(R.id.tv_originurl)).setText(item.getOriginurl());
        // position / length, e.g. 01:05/03:20
        ((TextView) convertView.findViewById(R.id.during)).setText(time(item.getPOS()) + "/" + time(item.getDuring()));
        return convertView;
    }

    private static String time(String ms) {
        if (TextUtils.isEmpty(ms)) return "--:--";
        long s = Long.parseLong(ms) / 1000;
        return String.format("%02d:%02d", s / 60, s % 60);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
