/*
 * RecyclerView adapter that renders the toolbox action list, one SettleActivityBean per row. Each
 * row shows the bean's name and an icon chosen from its getPos() id, coloured from ThemeColors in
 * night mode or with fixed light values otherwise. A click on a row sends that same id to the
 * ActionClickListener, which ActionMenuHandler implements to run the action. The list is only
 * read, never modified, by the adapter.
 */
package com.norvanex.modulefunc.safe;


import com.norvanex.modulebase.utils.ThemeColors;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.util.ArrayList;

/**
 * 安全页面动作适配器
 */
public class SafeActionAdapter extends RecyclerView.Adapter<SafeActionAdapter.ActionViewHolder> {

    /**
     * Used as given; a null list yields an item count of zero instead of a crash.
     */
    private ArrayList<SettleActivityBean> items;
    private Context context;
    private ActionClickListener listener;

    /**
     * Receives the row's SettleActivityBean.getPos() value, as sent from onBindViewHolder.
     */
    public interface ActionClickListener {
        void onActionSelected(int position);
    }

    public SafeActionAdapter(ArrayList<SettleActivityBean> items,
                             Context context,
                             ActionClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while RecyclerView does the attaching.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_safe_action, parent, false);
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, int position) {
        SettleActivityBean item = items.get(position);

        // getName() supplies the title and getPos() the action id, which is both the icon key and
        // the id handed to the listener.
        holder.titleView.setText(item.getName());

        // 根据 activityId 设置不同图标
        int iconRes = 0;
        // Ids 13 and 16 share the permission icon; any id without a case, e.g. 7, falls back to
        // the shortcut icon, so every branch sets a resource.
        switch (item.getPos()) {
            case 2:  // 网站安全
                iconRes = R.drawable.ic_toolbox_safe;
                break;
            case 3:  // 网站注册
                iconRes = R.drawable.ic_toolbox_whois;
                break;
            case 4:  // ICP备案
                iconRes = R.drawable.ic_toolbox_beian;
                break;
            case 5:  // IP地址
                iconRes = R.drawable.ic_toolbox_ip;
                break;
            case 6:  // 清除数据
                iconRes = R.drawable.ic_toolbox_clean;
                break;
            case 8:  // 离线保存
                iconRes = R.drawable.ic_toolbox_offline;
                break;
            case 9:  // 翻译本页
                iconRes = R.drawable.ic_toolbox_translate;
                break;
            case 10: // 二维码
                iconRes = R.drawable.ic_toolbox_qr;
                break;
            case 11: // 外部打开
                iconRes = R.drawable.ic_toolbox_link;
                break;
            case 12: // 快捷方式
                iconRes = R.drawable.ic_toolbox_shortcut;
                break;
            case 13:
            case 16:
                iconRes = R.drawable.ic_toolbox_perm;
                break;
            case 17: // 证书
                iconRes = R.drawable.ic_toolbox_cert;
                break;
            case 19: // Cookie
                iconRes = R.drawable.ic_toolbox_cookie;
                break;
            case 21: // 独立窗口
                iconRes = R.drawable.ic_toolbox_pwa;
                break;
            default:
                iconRes = R.drawable.ic_toolbox_shortcut;
                break;
        }

        if (iconRes != 0) {
            holder.iconView.setImageResource(iconRes);
        }

        // Both branches set background, tint and title colour because a recycled holder keeps
        // whatever a previous bind applied.
        if (BaseApplication.getAppContext().getNightModeParent()) {
            View parent = (View) holder.iconView.getParent();
            parent.setBackground(ThemeColors.createBackground(ThemeColors.shape, 12, 1, ThemeColors.strokeColor));
            holder.iconView.setColorFilter(ThemeColors.iconTint);
            holder.titleView.setTextColor(ThemeColors.titleColor);
        } else {
            ((View) holder.iconView.getParent()).setBackgroundResource(R.drawable.bg_toolbox_action_icon);
            // Clearing the filter removes a tint left by a night-mode bind of the same recycled
            // view.
            holder.iconView.clearColorFilter();
            holder.titleView.setTextColor(Color.parseColor("#4B5563"));
        }

        // A new listener is set on every bind so a recycled holder always reports the bean it
        // currently shows.
        holder.itemView.setOnClickListener(v -> {
            // With a null listener the rows are inert instead of failing.
            if (listener != null) {
                // The item's getPos() id is sent rather than the adapter position, so reordering the
                // list does not change which action runs.
                listener.onActionSelected(item.getPos());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Finds the icon and title views once per inflated row, so binding does not search the
     * hierarchy again.
     */
    public static class ActionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView;

        public ActionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            titleView = itemView.findViewById(R.id.tv_name);
        }
    }
}
