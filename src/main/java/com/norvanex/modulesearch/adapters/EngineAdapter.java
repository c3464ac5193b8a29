/*
 * RecyclerView adapter that lists search engines, each with an icon and a name. The name of the
 * row whose position equals the index stored in EnigineMsgUtil is drawn green. When the image URL
 * is the shared generic icon, a per-host icon URL is built from a format template in the settings
 * bean. Tapping a row stores its position as the new selection, redraws every row so only one
 * stays highlighted, and then calls changeEngine on the hosting context cast to HomeActivityImpl.
 */
package com.norvanex.modulesearch.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulesearch.R;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import java.net.URL;
import java.util.ArrayList;

public class EngineAdapter extends RecyclerView.Adapter<EngineAdapter.ViewHoler> {
    /**
     * Stored as the caller's own list reference, so item count and contents follow whatever the
     * caller holds.
     */
    private final ArrayList<SearchEnigneBean> mYjSearchResultBeans;
    /**
     * Used for image loading, colours and the selection store, and on click it is cast to
     * HomeActivityImpl.
     */
    private final Context mContext;

    public EngineAdapter(ArrayList<SearchEnigneBean> data_list, Context mct) {
        mYjSearchResultBeans = data_list;
        mContext = mct;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.yj_search_engine_list, parent, false);
        ViewHoler holder = new ViewHoler(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHoler holder, int position) {
        String icon = mYjSearchResultBeans.get(position).getIcon();
        if (TextUtils.equals(icon, "https://api.appserver.example/static/images/webicon.png")) {
            // Generic placeholder icon: build a favicon URL from the engine's host instead
            try {
                String url = mYjSearchResultBeans.get(position).getUrl().replaceAll("%s", "");
                String host = new URL(url).getHost();
                String iconurl = AppAllUseUtil.getInstance().getSettleBean().getIcon();
                // The host fills the template's format slot; if parsing or formatting throws, icon
                // stays the generic URL and that is what gets loaded.
                icon = String.format(iconurl, host);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        GlideLoadUtils.getInstance().glideLoad(mContext,
                icon,
                holder.iv_icon, 5);
        holder.tv_name.setText(mYjSearchResultBeans.get(position).getName());
        // Every bind compares against the stored selection, so after a click the full redraw below
        // turns the old row back to the default colour.
        if (position == EnigineMsgUtil.getInstance(mContext).getSelectPos() ) {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.holo_green_dark));
        }else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.left_fonts_color));
        }
        holder.ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The selection is stored and redrawn before the cast, so if the context is
                    // not a HomeActivityImpl the highlight still moves but no engine change is
                    // requested.
                    EnigineMsgUtil.getInstance(mContext).setSelectPos(position);
                    notifyDataSetChanged();
                    ((HomeActivityImpl)mContext).changeEngine(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mYjSearchResultBeans.size();
    }

    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        LinearLayout ll_bg;

        public ViewHoler(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_bg = itemView.findViewById(R.id.ll_bg);
        }
    }
}
