/*
 * Binds a list of HomeHistoryBean search suggestions to reusable list rows and reports taps
 * through a SearchCallback. For each position, getView inflates a row or reuses a recycled one
 * through its ViewHolder tag. It then runs five bind helpers: the source tag, the action buttons,
 * the text, the icon and the night or day theme. Every helper resets the views it touches, because
 * a recycled row still carries the previous item's text, visibility, tints and listeners. The
 * night-mode flag is read once per bind and passed to the helpers that need it.
 */
package com.norvanex.moduleuser.adapter;


import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleuser.R;

import java.util.List;


/**
 * Keeps the caller's list as given, not a copy. Changes made to it, or through getData_list,
 * change what getCount and getView see.
 */
public class Searchdapter extends BaseAdapter {
    /*
     * 上下文对象
     */
    private final Context mcontext;
    /*
     * 渲染器
     */
    private final LayoutInflater mInflater;
    /*
     * 数据源
     */
    private final List<HomeHistoryBean> data_list;

    /**
     * May be null. Every click handler checks it first, so a null callback turns taps into no-ops.
     */
    private final SearchCallback mCallBack;

    public Searchdapter(Context context, List<HomeHistoryBean> list, SearchCallback callBack) {
        data_list = list;
        mInflater = LayoutInflater.from(context);
        mcontext = context;
        mCallBack = callBack;
    }

    /*
     * 获取数据源数据总量
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return data_list.size();
    }

    /*
     * 获取索引position位置的条目对象
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public HomeHistoryBean getItem(int arg0) {
        return data_list.get(arg0);
    }

    /*
     * 获取索引position位置的条目Id
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int arg0) {
        // The id is just the position, so it does not follow an item when the list is reordered.
        return arg0;
    }

    /*
     * 获取每个条目的样式
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int arg0, View convertView, ViewGroup arg2) {
        ViewHolder holder;
        View view = null;
        // A new row is inflated with the parent for layout params but not attached, and its child
        // views are looked up once and stored in the tag. A recycled row gets its holder back from
        // that tag.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.search_item, arg2, false);
            holder = new ViewHolder();
            holder.title = view.findViewById(R.id.name);
            holder.url = view.findViewById(R.id.url);
            holder.icon = view.findViewById(R.id.input);
            holder.linkButton = view.findViewById(R.id.link);
            holder.sourceTag = view.findViewById(R.id.tv_source);
            holder.moreButton = view.findViewById(R.id.iv_more);
            holder.actionMenu = view.findViewById(R.id.ll_action_menu);
            holder.fillLinkButton = view.findViewById(R.id.iv_fill_link);
            holder.deleteButton = view.findViewById(R.id.iv_delete);
            holder.fillLinkButton2 = view.findViewById(R.id.iv_fill_link_2);
            holder.deleteButton2 = view.findViewById(R.id.iv_delete_2);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        HomeHistoryBean bean = data_list.get(arg0);
        // Read on every bind, so a theme switch reaches each row as it is rebound.
        boolean isNight = BaseApplication.getAppContext().getNightModeParent();
        String queryType = bean.getType();
        // Both "history" and "history_kw" get a delete action, but bindSourceTag shows a tag only
        // for "history".
        boolean isHistoryItem = "history".equals(queryType) || "history_kw".equals(queryType);
        boolean hasLinkUrl = !TextUtils.isEmpty(bean.getUrl());
        boolean isTabsItem = "tabs".equals(queryType);
        // applyTheme runs after bindActions and bindIcon, so its button tints are applied on every
        // bind.
        bindSourceTag(holder, bean, queryType, isNight);
        bindActions(holder, bean, arg0, isHistoryItem, hasLinkUrl, isTabsItem);
        bindText(holder, bean);
        bindIcon(holder, bean, isNight);
        applyTheme(holder, isNight);
        return view;
    }

    private void applyTheme(ViewHolder holder, boolean isNight) {
        holder.title.setTextColor(Color.parseColor(isNight ? "#F8FAFC" : "#1F2937"));
        holder.url.setTextColor(Color.parseColor(isNight ? "#94A3B8" : "#9CA3AF"));

        // The icon's parent serves as the icon background. The null check only skips that step
        // when there is no parent.
        View iconWrap = (View) holder.icon.getParent();
        if (iconWrap != null) {
            iconWrap.setBackgroundResource(isNight ? R.drawable.bg_search_item_icon_night : R.drawable.bg_search_item_icon);
        }

        holder.actionMenu.setBackgroundResource(isNight ? R.drawable.bg_search_action_menu_night : R.drawable.bg_search_action_menu);
        // Day mode must clear the filters, or a recycled row would keep the night tint.
        if (isNight) {
            int iconColor = Color.parseColor("#94A3B8");
            holder.linkButton.setColorFilter(iconColor);
            holder.moreButton.setColorFilter(iconColor);
            holder.fillLinkButton.setColorFilter(iconColor);
            holder.deleteButton.setColorFilter(iconColor);
            holder.fillLinkButton2.setColorFilter(iconColor);
            holder.deleteButton2.setColorFilter(iconColor);
        } else {
            holder.linkButton.clearColorFilter();
            holder.moreButton.clearColorFilter();
            holder.fillLinkButton.clearColorFilter();
            holder.deleteButton.clearColorFilter();
            holder.fillLinkButton2.clearColorFilter();
            holder.deleteButton2.clearColorFilter();
        }
    }

    private void bindActions(ViewHolder holder, HomeHistoryBean bean, int position,
                             boolean isHistoryItem, boolean hasLinkUrl, boolean isTabsItem) {
        // Always shown. It passes the bean's name, not its URL, to onOpenUrl.
        holder.linkButton.setVisibility(View.VISIBLE);
        holder.linkButton.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onOpenUrl(bean.getName());
            }
        });

        // Collapsed on every bind so a menu left open on a recycled row does not reappear on
        // another item.
        holder.actionMenu.setVisibility(View.GONE);

        // Counts the link button plus one per extra action. A history item with a URL gives
        // 1+1+1=3, which is more than 2, so the overflow button is used. A bookmark with a URL
        // gives 2, so its fill-link button is shown inline.
        int actionCount = 1;
        if (isHistoryItem) {
            actionCount++;
        }
        if (hasLinkUrl) {
            actionCount++;
        }
        boolean shouldShowMore = actionCount > 2;

        if (shouldShowMore) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.fillLinkButton2.setVisibility(View.GONE);
            holder.deleteButton2.setVisibility(View.GONE);
            // Each tap flips the menu between shown and hidden.
            holder.moreButton.setOnClickListener(v -> holder.actionMenu.setVisibility(holder.actionMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        } else {
            holder.moreButton.setVisibility(View.GONE);
            // A "tabs" item with a URL still gets no inline fill-link button.
            if (hasLinkUrl && !isTabsItem) {
                holder.fillLinkButton2.setVisibility(View.VISIBLE);
                holder.fillLinkButton2.setOnClickListener(v -> {
                    if (mCallBack != null) {
                        mCallBack.onOpenUrl(bean.getUrl());
                    }
                });
            } else {
                holder.fillLinkButton2.setVisibility(View.GONE);
                // Listeners are cleared, not just hidden, so a recycled row cannot fire the
                // previous item's action.
                holder.fillLinkButton2.setOnClickListener(null);
            }
            if (isHistoryItem) {
                holder.deleteButton2.setVisibility(View.VISIBLE);
                holder.deleteButton2.setOnClickListener(v -> {
                    if (mCallBack != null) {
                        // Reports the position captured at bind time.
                        mCallBack.onDeleteAt(position);
                    }
                });
            } else {
                holder.deleteButton2.setVisibility(View.GONE);
                holder.deleteButton2.setOnClickListener(null);
            }
        }

        // The menu's fill-link and delete buttons are set on every bind, but they are reachable
        // only when the overflow menu is open. Each one closes the menu after firing.
        if (hasLinkUrl) {
            holder.fillLinkButton.setVisibility(View.VISIBLE);
            holder.fillLinkButton.setOnClickListener(v -> {
                if (mCallBack != null) {
                    mCallBack.onOpenUrl(bean.getUrl());
                }
                holder.actionMenu.setVisibility(View.GONE);
            });
        } else {
            holder.fillLinkButton.setVisibility(View.GONE);
            holder.fillLinkButton.setOnClickListener(null);
        }

        if (isHistoryItem) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(v -> {
                if (mCallBack != null) {
                    mCallBack.onDeleteAt(position);
                }
                holder.actionMenu.setVisibility(View.GONE);
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        }
    }

    private void bindText(ViewHolder holder, HomeHistoryBean bean) {
        // The show name is parsed as HTML, so any markup in it is rendered as styled text. The
        // plain name is the fallback.
        if (!TextUtils.isEmpty(bean.getShowName())) {
            Spanned spanned = Html.fromHtml(bean.getShowName());
            holder.title.setText(spanned);
        } else {
            holder.title.setText(bean.getName());
        }

        if (!TextUtils.isEmpty(bean.getShowUrl())) {
            Spanned spanned = Html.fromHtml(bean.getShowUrl());
            holder.url.setText(spanned);
            holder.url.setVisibility(View.VISIBLE);
        } else {
            // The URL line is cleared and removed from the layout when there is nothing to show.
            holder.url.setText("");
            holder.url.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the icon in this order: the bean's URL, then the name if UrlUtils treats it as a URL,
     * then the local history drawable.
     */
    private void bindIcon(ViewHolder holder, HomeHistoryBean bean, boolean isNight) {
        String urlValue = bean.getUrl();
        if (!TextUtils.isEmpty(urlValue)) {
            // Clears any night tint the fallback branch may have left on this recycled ImageView
            // before the favicon loads.
            holder.icon.clearColorFilter();
            GlideLoadUtils.getInstance().glideLoad(mcontext, UrlUtils.getIconByUrlNet(urlValue), holder.icon, 50);
            return;
        }
        String title = bean.getName();
        if (UrlUtils.isUrl(title)) {
            holder.icon.clearColorFilter();
            GlideLoadUtils.getInstance().glideLoad(mcontext, UrlUtils.getIconByUrlNet(title), holder.icon, 50);
            return;
        }

        holder.icon.setImageResource(R.drawable.ic_search_history);
        if (isNight) {
            holder.icon.setColorFilter(Color.parseColor("#94A3B8"));
        } else {
            holder.icon.clearColorFilter();
        }
    }

    private void bindSourceTag(ViewHolder holder, HomeHistoryBean bean, String queryType, boolean isNight) {
        // Only the "tabs" branch sets a drawable and a listener, so both are reset here first.
        holder.sourceTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.sourceTag.setOnClickListener(null);

        if ("history".equals(queryType)) {
            holder.sourceTag.setVisibility(View.VISIBLE);
            holder.sourceTag.setText(R.string.hisotry);
            holder.sourceTag.setBackgroundResource(isNight ? R.drawable.bg_search_source_history_night : R.drawable.bg_search_source_history);
            holder.sourceTag.setTextColor(Color.parseColor(isNight ? "#9CA3AF" : "#6B7280"));
            return;
        }
        if ("bookmark".equals(queryType)) {
            holder.sourceTag.setVisibility(View.VISIBLE);
            holder.sourceTag.setText(R.string.bookmark);
            holder.sourceTag.setBackgroundResource(isNight ? R.drawable.bg_search_source_bookmark_night : R.drawable.bg_search_source_bookmark);
            holder.sourceTag.setTextColor(Color.parseColor(isNight ? "#FBBF24" : "#D97706"));
            return;
        }
        if ("tabs".equals(queryType)) {
            holder.sourceTag.setVisibility(View.VISIBLE);
            holder.sourceTag.setText(R.string.multi_tab_title);
            holder.sourceTag.setBackgroundResource(isNight ? R.drawable.bg_search_source_tabs_night : R.drawable.bg_search_source_tabs);
            holder.sourceTag.setTextColor(Color.parseColor(isNight ? "#60A5FA" : "#2563EB"));
            holder.sourceTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_tab_go, 0);
            holder.sourceTag.setCompoundDrawablePadding(6);
            // Passes the bean's URL as the tab id.
            holder.sourceTag.setOnClickListener(v -> {
                if (mCallBack != null) {
                    mCallBack.onSourceTabClick(bean.getUrl());
                }
            });
            return;
        }
        // Any other type, including "history_kw", shows no tag.
        holder.sourceTag.setVisibility(View.GONE);
    }

    public List<HomeHistoryBean> getData_list() {
        return data_list;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private static final class ViewHolder {
        TextView title;
        TextView url;
        ImageView icon;
        ImageView linkButton;
        TextView sourceTag;
        ImageView moreButton;
        View actionMenu;
        ImageView fillLinkButton;
        ImageView deleteButton;
        ImageView fillLinkButton2;
        ImageView deleteButton2;
    }

    public interface SearchCallback {

        /**
         * Receives the bean's name from the link button and its URL from the fill-link buttons.
         */
        void onOpenUrl(String url);

        void onDeleteAt(int pos);

        void onSourceTabClick(String tabId);
    }
}
