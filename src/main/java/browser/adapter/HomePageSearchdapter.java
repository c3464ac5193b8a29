package browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanex.modulebase.events.HomeHistoryBean;

import java.util.List;

/**
 * The home page's suggestion list: each row shows an entry's name over its URL. getItem gives the
 * entry's name, the key its history row is stored under.
 */
public class HomePageSearchdapter extends BaseAdapter {

    private final Context context;
    private final List<HomeHistoryBean> list;

    public HomePageSearchdapter(Context context, List<HomeHistoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        HomeHistoryBean bean = list.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(bean.getName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(bean.getUrl());
        return view;
    }
}
