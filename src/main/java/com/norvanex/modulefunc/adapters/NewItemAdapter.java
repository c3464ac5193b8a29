package com.norvanex.modulefunc.adapters;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulefunc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the sniff result sheet: name, address and type/size (or length) of each resource.
 */
public class NewItemAdapter extends BaseAdapter {

    private final Context context;
    private List<VideoInfo> data;

    public NewItemAdapter(Context context, List<VideoInfo> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
    }

    // shows another list (the filter of the sheet)
    public void setData(List<VideoInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public VideoInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sniff_result, parent, false);
        }
        VideoInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_sniff_name)).setText(info.getFileName());
        ((TextView) convertView.findViewById(R.id.tv_sniff_url)).setText(info.getUrl());
        StringBuilder sb = new StringBuilder(String.valueOf(info.getType()));
        if (info.getVideoFormat() != null) sb.append("  ").append(info.getVideoFormat());
        if (info.getDuration() > 0) {
            long s = (long) info.getDuration();
            sb.append("  ").append(s / 60).append(':').append(String.format("%02d", s % 60));
        } else if (info.getSize() > 0) {
            sb.append("  ").append(Formatter.formatFileSize(context, info.getSize()));
        }
        ((TextView) convertView.findViewById(R.id.tv_sniff_info)).setText(sb);
        return convertView;
    }
}
