/*
 * Binds the menu entries held in the shared CustomBox to a RecyclerView, reading the list that
 * MenuRefreshTask fills and styling each cell for day or night mode. Each bind starts from default
 * background and icon colours. A chain keyed on the item id then swaps in a dedicated icon, tinted
 * colours and, for some ids, a different title, often only when the item is checked. Click and
 * long-click listeners are attached on every bind and receive this adapter.
 */
package browser.view;


import com.norvanex.modulebase.utils.ViewUtil;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;

/**
 * 菜单适配器
 * 供菜单刷新任务 {@link MenuRefreshTask} 调用
 */
class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 菜单刷新任务
     */
    final MenuRefreshTask refreshTask;


    /**
     * 菜单适配器构造函数
     *
     * @param refreshTask 菜单刷新任务
     */
    MenuAdapter(final MenuRefreshTask refreshTask) {
        this.refreshTask = refreshTask;
    }

    @Override
    public int getItemCount() {
        // Counts the list owned by the box, so it must change only together with a rebuild of the
        // adapter; MenuRefreshTask sets a new adapter after refilling it.
        return this.refreshTask.box.menuItems.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The position indexes the same shared list; both views are looked up again on every bind.
        final MenuItemBean menu = this.refreshTask.box.menuItems.get(position);
        final ImageView imageBack = holder.itemView.findViewById(R.id.iv_icon);
        final TextView titleTV = holder.itemView.findViewById(R.id.tv_title);
        {
            // item 为全宽容器
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Params are replaced on each bind so every cell fills the row width and wraps its
            // height.
            holder.itemView.setLayoutParams(params);

            // 获取当前是否使用黑暗模式
            final boolean isDarkMode = BaseApplication.getAppContext().isNightMode();

            // 预设默认样式数据
            String title = menu.getTitle();
            int menuId = menu.getId();
            int iconRes;
            // Defaults kept by any id the chain does not match, and by matched ids whose colours
            // depend on a checked state that is false.
            int containerBgColor = isDarkMode ? Color.parseColor("#2A2A2A") : Color.WHITE;
            int iconColor = isDarkMode ? Color.parseColor("#D1D5DB") : Color.parseColor("#4B5563");

            // 默认图标资源：黑暗模式与普通模式分别取对应图标
            iconRes = isDarkMode ? menu.getNightIcon() : menu.getIcon();

            // 特殊配色拦截与初始化分配
            if (menuId == 57) { // AI助手
                // Only the first matching id applies. Ids 57, 39, 38 and 40 replace the icon and
                // both colours unconditionally, while 53 and 65 replace the icon and change
                // colours according to the checked state.
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_ai;
                containerBgColor = isDarkMode ? Color.parseColor("#1E3A8A") : Color.parseColor("#EFF6FF");
                iconColor = isDarkMode ? Color.parseColor("#60A5FA") : Color.parseColor("#2563EB");
            } else if (menuId == 39) { // 退出
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_quit;
                containerBgColor = Color.parseColor(isDarkMode ? "#7F1D1D" : "#FEF2F2");
                iconColor = Color.parseColor(isDarkMode ? "#F87171" : "#EF4444");
            } else if (menuId == 38) { // 检查更新
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_update;
                containerBgColor = Color.parseColor(isDarkMode ? "#14532D" : "#F0FDF4");
                iconColor = Color.parseColor(isDarkMode ? "#4ADE80" : "#22C55E");
            } else if (menuId == 53) { // 互联
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_hulian;
                if (menu.isChecked()) {
                    containerBgColor = Color.parseColor(isDarkMode ? "#164E63" : "#ECFEFF");
                    iconColor = Color.parseColor(isDarkMode ? "#22D3EE" : "#0891B2");
                }
            } else if (menuId == 14) { // 前进
                // Forward swaps only the icon and keeps the default colours.
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_forward_new;
            } else if (menuId == 40) { // 捐赠
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_donate;
                containerBgColor = Color.parseColor(isDarkMode ? "#831843" : "#FDF2F8");
                iconColor = Color.parseColor(isDarkMode ? "#F472B6" : "#EC4899");
            } else if (menuId == 65) { // 源码
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_code_source;
                if (menu.isChecked()) { // 选中
                    containerBgColor = Color.parseColor(isDarkMode ? "#312E81" : "#EEF2FF");
                    iconColor = Color.parseColor(isDarkMode ? "#818CF8" : "#4F46E5");
                } else {
                    iconColor = isDarkMode ? Color.parseColor("#D1D5DB") : Color.parseColor("#4B5563");
                }
            } else if (menuId == 54) { // 关闭标签
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_close_tab;
                iconColor = isDarkMode ? Color.parseColor("#D1D5DB") : Color.parseColor("#4B5563");
            } else if (menuId == 56) { // 网络日志
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_network_log;
                iconColor = isDarkMode ? Color.parseColor("#D1D5DB") : Color.parseColor("#4B5563");
            } else if (menuId == 50) { // 广告过滤
                iconRes = com.norvanex.moduletheme.R.drawable.ic_menu_ad_filter;
                iconColor = isDarkMode ? Color.parseColor("#D1D5DB") : Color.parseColor("#4B5563");
            } else if (menuId == 35) {
                // For ids 35, 7, 52, 48, 47 and 5 the item's own icon is kept, and the colours
                // change only when the item is checked.
                if (menu.isChecked()) { // 选中
                    containerBgColor = Color.parseColor(isDarkMode ? "#4C1D95" : "#F5F3FF");
                    iconColor = Color.parseColor(isDarkMode ? "#A78BFA" : "#7C3AED");
                }
            } else if (menuId == 7) {
                if (menu.isChecked()) { // 选中
                    containerBgColor = Color.parseColor(isDarkMode ? "#0C4A6E" : "#F0F9FF");
                    iconColor = Color.parseColor(isDarkMode ? "#38BDF8" : "#0284C7");
                }
            } else if (menuId == 52) {
                if (menu.isChecked()) { // 选中
                    containerBgColor = Color.parseColor(isDarkMode ? "#064E3B" : "#ECFDF5");
                    iconColor = Color.parseColor(isDarkMode ? "#34D399" : "#059669");
                }
            } else if (menuId == 48) {
                if (menu.isChecked()) { // 选中
                    containerBgColor = isDarkMode ? Color.parseColor("#1E3A8A") : Color.parseColor("#EFF6FF");
                    iconColor = isDarkMode ? Color.parseColor("#60A5FA") : Color.parseColor("#2563EB");
                }
            } else if (menuId == 47) {
                if (menu.isChecked()) { // 选中
                    containerBgColor = Color.parseColor(isDarkMode ? "#78350F" : "#FFFBEB");
                    iconColor = Color.parseColor(isDarkMode ? "#FBBF24" : "#D97706");
                    // Ids 47 and 5 also take their title from the box's context when checked,
                    // replacing menu.getTitle().
                    title = refreshTask.box.context.getString(com.norvanex.modulebase.R.string.menu_item_added);
                }
            } else if (menuId == 5) {
                if (menu.isChecked()) { // 选中
                    containerBgColor = isDarkMode ? Color.parseColor("#1E3A8A") : Color.parseColor("#EFF6FF");
                    iconColor = isDarkMode ? Color.parseColor("#60A5FA") : Color.parseColor("#2563EB");
                    title = refreshTask.box.context.getString(com.norvanex.modulebase.R.string.menu_cancel_desktop);
                }
            }

            // 图标背景圆角处理
            final GradientDrawable shape = new GradientDrawable();
            // Each bind builds a fresh rounded background, so a recycled view keeps no colour from
            // the item it showed before.
            shape.setColor(containerBgColor);
            shape.setCornerRadius(ViewUtil.dp2px(16.0F));
            imageBack.setBackground(shape);

            // 填充图标和标题
            imageBack.setColorFilter(iconColor);
            imageBack.setImageResource(iconRes);

            // Title colour depends only on the mode, never on the id.
            titleTV.setTextColor(isDarkMode ? Color.WHITE : Color.parseColor("#6B7280"));
            titleTV.setText(title);

        }
        // The click listener receives the position as it was at bind time.
        holder.itemView.setOnClickListener(new ItemClickListener(this,position));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this));
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params suit the
        // RecyclerView while the RecyclerView attaches the view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reside_simple_layout_item, parent, false);
        return new MenuViewHolder(this,view);
    }

}
