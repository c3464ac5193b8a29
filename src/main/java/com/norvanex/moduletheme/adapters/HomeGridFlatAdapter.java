package com.norvanex.moduletheme.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduletheme.R;
import com.norvanex.moduletheme.ThemeAppUtil;
import com.norvanex.moduletheme.events.HomeAppMoreClickEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Launcher icons in the theme's grid cell. Type 0 is the home grid, whose clicks the grid handles;
 * type 1 is the "more" grid, whose cells post HomeAppMoreClickEvent (0 tap, 1 long press).
 */
public class HomeGridFlatAdapter extends BaseAdapter {
    protected final Context mContext;
    private final ArrayList<LauncherIconBean> list;
    private final int type;

    public HomeGridFlatAdapter(Context context, ArrayList<LauncherIconBean> list, int type) {
        mContext = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public LauncherIconBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ThemeAppUtil.getInstance().getGridLayout(), parent, false);
            // The picture sits in the cell's item_image frame.
            ImageView img = new ImageView(mContext);
            ((ViewGroup) convertView.findViewById(R.id.item_image)).addView(img);
            convertView.setTag(img);
        }
        LauncherIconTitleBean title = list.get(position).getTitle();
        ((TextView) convertView.findViewById(R.id.item_title)).setText(title.getTitle());
        loadImg(title.getImg(), (ImageView) convertView.getTag());
        bindFrame(convertView.findViewById(R.id.item_image));
        if (type == 1) {
            convertView.setOnClickListener(v -> EventBus.getDefault().post(new HomeAppMoreClickEvent(0, position)));
            convertView.setOnLongClickListener(v -> {
                EventBus.getDefault().post(new HomeAppMoreClickEvent(1, position));
                return true;
            });
        }
        return convertView;
    }

    /** "bd" names a bundled mipmap icon_<img>, "http" a remote image, anything else a file path. */
    private void loadImg(String img, ImageView view) {
        int radius = BaseMmkv.read("HOMERADIUS", 100);
        if (img.startsWith("bd")) {
            GlideLoadUtils.getInstance().glideLoadNoan(mContext, mContext.getResources().getIdentifier("icon_" + img, "mipmap", mContext.getPackageName()), view, radius);
        } else if (img.startsWith("http")) {
            GlideLoadUtils.getInstance().glideLoad(mContext, img, view, radius);
        } else if (!img.isEmpty()) {
            GlideLoadUtils.getInstance().glideLoad(mContext, BitmapFactory.decodeFile(img), view, radius);
        }
    }

    /** The flat cell keeps its frame as laid out. */
    protected void bindFrame(View frame) {
    }
}
