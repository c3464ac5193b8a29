/*
 * Binds installed browser extensions to list rows and lets the user filter, enable, delete, report
 * and open settings for each one. The adapter keeps a visible list and a full copy: filter
 * rebuilds the visible list from the copy, and removeExtension and setItems update both. Each
 * row's icon view is tagged with its bind position. The asynchronous icon listeners in this
 * package compare that tag before drawing, so a recycled row does not show another item's icon.
 * Icons come from a cached PNG first, then from the extension itself, and then from a fallback
 * source.
 */
package com.norvanex.modulewebgecko.adapter;

import com.norvanex.modulebase.utils.ThemeColors;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import org.greenrobot.eventbus.EventBus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;


import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;

import java.io.File;
import java.util.ArrayList;

import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

import plugin.ReportDialog;

/**
 * 扩展管理中插件列表的adapter
 */
public class ExtensionAdapter extends RecyclerView.Adapter<ExtensionAdapter.ExtensionViewHolder> {
    /**
     * Visible rows. This is the same list object the caller passed in, so filtering and removal
     * change the caller's list too.
     */
    ArrayList<LikeWebExtension> items;
    /**
     * Unfiltered copy that filter reads from. It is taken at construction, so filtering the
     * visible list never loses entries from it.
     */
    ArrayList<LikeWebExtension> allItems;

    /**
     * Cast to Activity for dialogs and the settings sheet, and to AppCompatActivity by
     * ShowOriginPlugDialog, so it must be one.
     */
    Context context;
    LruCache<String, Bitmap> iconCache;


    public ExtensionAdapter(Context context, ArrayList<LikeWebExtension> items, LruCache<String, Bitmap> iconCache) {
        this.items = items;
        allItems = new ArrayList<>(items);
        this.context = context;
        this.iconCache = iconCache;

    }

    /**
     * Shared end point of the report flow, reached from ItemClickListener, VersionCallback and
     * CancelDialogListener. It passes the item's name to ReportDialog and sets the add_err_report
     * message.
     */
    final void showReportDialog(LikeWebExtension item) {
        ReportDialog dialog = new ReportDialog((Activity) context, item.name);
        dialog.prepare();
        dialog.setMessage(context.getString(R.string.add_err_report));
        dialog.show();
    }


    /**
     * Uses the holder's current adapter position when it still points at the same id, which avoids
     * a scan. A null holder, NO_POSITION, a position past the end or a different id at that
     * position falls back to a linear search.
     */
    private int findItemIndex(LikeWebExtension targetItem, ExtensionViewHolder holder) {
        if (holder != null) {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION && position < items.size()
                    && TextUtils.equals(items.get(position).id, targetItem.id)) {
                return position;
            }
        }
        // Returns -1 when the id is not in the visible list, for example when the current filter
        // hides it.
        return indexOfId(items, targetItem.id);
    }

    /**
     * Linear search by id that skips null entries. TextUtils.equals treats two null ids as equal.
     * Returns the first matching index, or -1.
     */
    private int indexOfId(ArrayList<LikeWebExtension> source, String id) {
        for (int i = 0; i < source.size(); i++) {
            LikeWebExtension item = source.get(i);
            if (item != null && TextUtils.equals(item.id, id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * In night mode, the theme's primary and secondary text colors mark enabled and disabled;
     * otherwise a darker gray marks enabled and a lighter gray marks disabled.
     */
    final int getStatusColor(boolean enabled) {
        if (BaseApplication.getAppContext().getNightModeParent()) {
            return enabled ? ThemeColors.textPrimary : ThemeColors.textSecondary;
        }
        return enabled ? ContextCompat.getColor(context, R.color.ext_gray_700) :
                ContextCompat.getColor(context, R.color.ext_gray_400);
    }

    final String getStatusText(boolean enabled) {
        return context.getString(enabled ? R.string.have_open : R.string.have_stoped);
    }

    /**
     * Removes the item from the full list first, so a later filter cannot bring it back, then from
     * the visible list. The sticky REMOVEPLUG event and the change notifications are posted only
     * when the item is found in the visible list.
     */
    final void removeExtension(LikeWebExtension item, ExtensionViewHolder holder) {
        removeFromAllItems(item.id);

        int index = findItemIndex(item, holder);
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG, item.id));
            notifyItemRemoved(index);

            // Rows after the removed one shift up and are rebound, which refreshes the positions
            // captured in their listeners and icon tags. Example: removing index 1 from five rows
            // leaves four, tail is 3, and rows 1 to 3 are rebound.
            int tail = items.size() - index;
            if (tail > 0) {
                notifyItemRangeChanged(index, tail);
            }
        }
    }

    private void removeFromAllItems(String id) {
        int index = indexOfId(allItems, id);
        if (index >= 0 && index < allItems.size()) {
            allItems.remove(index);
        }
    }


    /**
     * Null or empty text restores every item. Otherwise it keeps items whose name contains the
     * text, ignoring case, so "ad" matches "AdBlock". The visible list is cleared and refilled in
     * place rather than replaced.
     */
    public void filter(String text) {
        if (TextUtils.isEmpty(text)) {
            items.clear();
            items.addAll(allItems);
        } else {
            ArrayList<LikeWebExtension> list = new ArrayList();

            for (LikeWebExtension item : allItems) {
                if (item.name.toLowerCase().contains(text.toLowerCase())) {
                    list.add(item);
                }
            }
            items.clear();
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live visible list, not a copy.
     */
    public ArrayList<LikeWebExtension> getItems() {
        return this.items;

    }

    /**
     * Asks the Gecko runtime for all installed extensions and passes the first one whose id equals
     * the item's id to the callback. If none matches, the callback is never called. The result
     * arrives asynchronously, after this method returns.
     */
    public void findWebExtension(LikeWebExtension item, ExtensionCallback
            extensionCallback) {
        ((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime())
                .getWebExtensionController().list().accept(value -> {
            for (WebExtension e : value) {
                if (!TextUtils.equals(e.id, item.id)) {
                    continue;
                }
                if (extensionCallback != null)
                    extensionCallback.onExtension(e);
                break;
            }
        });

    }

    @Override
    public void onBindViewHolder(ExtensionViewHolder holder, int position) {
        LikeWebExtension item = items.get(position);
        boolean isDarkMode = BaseApplication.getAppContext().getNightModeParent();

        holder.nameView.setText(item.name);
        holder.versionView.setText(context.getString(R.string.plug_version_format, item.version));
        // Async icon callbacks compare their captured position with this tag and skip drawing if
        // the view has since been bound to another row.
        holder.icon.setTag(R.id.tag_dynamic_list_thumb, position);

        // Cached icon path, named by extension id, under the img folder of the crx temp directory.
        String iconName = FileUtil.getCrxTemp() + File.separator + "img" + File.separator +
                item.id + ".png";

        // The Glide target does nothing. ThumbRequestListener draws the image itself after
        // checking the tag, and on failure schedules the fallback icon load.
        if (new File(iconName).exists()) {
            Glide.with(holder.icon.getContext())
                    .load(iconName)
                    .listener(new ThumbRequestListener(this, holder, item, position))
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        } else {
            // With no cached file, the extension is asked for a 64-pixel bitmap. IconValueListener
            // draws it, and IconErrorListener switches to the fallback source.
            item.icon.getBitmap(64).then(new IconValueListener(this, holder, item, position),
                    new IconErrorListener(this, holder, item, position));
        }

        // The report button first goes through the version check in ItemClickListener, which may
        // offer the original extension instead of a report.
        holder.reportButton.setOnClickListener(new ItemClickListener(this, item));
        holder.introView.setText(item.description);
        holder.enableSwitch.setChecked(item.enabled);

        if (holder.statusView != null) {
            holder.statusView.setText(getStatusText(item.enabled));
            holder.statusView.setTextColor(getStatusColor(item.enabled));
        }

        // Disabled extensions are dimmed to 70% opacity.
        holder.rootLayout.setAlpha(item.enabled ? 1.0f : 0.7f);

        holder.enableSwitch.setOnCheckedChangeListener(new
                                                               ExtensionSwitchListener(this, item, holder));

        holder.deleteButton.setOnClickListener(new
                                                       ExtensionDeleteClickListener(this, item, holder));

        // Tapping the row or the detail button looks up the live Gecko extension by id and opens
        // its settings. Nothing opens if no installed extension has that id.
        View.OnClickListener settingsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findWebExtension(item, new ExtensionCallback() {
                    @Override
                    public void onExtension(WebExtension e) {
                        openSettings(e);
                    }
                });
            }
        };
        holder.rootLayout.setOnClickListener(settingsListener);
        holder.detailButton.setOnClickListener(settingsListener);

        // Night mode replaces the layout backgrounds with rounded or oval shapes in theme colors,
        // built fresh on each bind: 26dp corners for the card and 24dp for the detail button.
        if (isDarkMode) {
            GradientDrawable cardBg = new GradientDrawable();
            cardBg.setColor(ThemeColors.cardBackground);
            cardBg.setCornerRadius(ViewUtil.dp2px(26f));
            holder.rootLayout.setBackground(cardBg);

            holder.nameView.setTextColor(ThemeColors.textPrimary);
            holder.versionView.setTextColor(ThemeColors.textSecondary);
            holder.statusView.setTextColor(getStatusColor(item.enabled));

            holder.detailButton.setTextColor(ThemeColors.textPrimary);
            GradientDrawable detailBg = new GradientDrawable();
            detailBg.setColor(ThemeColors.buttonBackground);
            detailBg.setCornerRadius(ViewUtil.dp2px(24f));
            holder.detailButton.setBackground(detailBg);

            GradientDrawable reportBg = new GradientDrawable();
            reportBg.setColor(ThemeColors.buttonBackground);
            reportBg.setShape(GradientDrawable.OVAL);
            holder.reportButton.setBackground(reportBg);
            if (holder.reportButton instanceof ImageView) {
                ((ImageView) holder.reportButton).setColorFilter(ThemeColors.textPrimary);
            }

            GradientDrawable deleteBg = new GradientDrawable();
            deleteBg.setColor(ThemeColors.buttonBackground);
            deleteBg.setShape(GradientDrawable.OVAL);
            holder.deleteButton.setBackground(deleteBg);
            if (holder.deleteButton instanceof ImageView) {
                ((ImageView) holder.deleteButton).setColorFilter(ThemeColors.textPrimary);
            }

            View divider = holder.itemView.findViewById(R.id.divider);
            if (divider != null) {
                divider.setBackgroundColor(ThemeColors.divider);
            }

            holder.icon.setBackground(null);
        } else {
            // Light mode only resets the name color.
            holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.ext_gray_900));
        }

        // The private browsing label is shown only for extensions allowed there.
        if (item.allowedInPrivateBrowsing) {
            holder.ignoreView.setVisibility(View.VISIBLE);
        } else {
            holder.ignoreView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the extension found by findWebExtension.
     */
    public interface ExtensionCallback {
        void onExtension(WebExtension e);
    }

    @Override
    public ExtensionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plug, parent,
                false);
        return new ExtensionViewHolder(v);
    }

    /**
     * Opens the extension detail sheet. Needs an Activity context.
     */
    public void openSettings(WebExtension extension) {
        new DetailSettingView((Activity) context, extension);
    }

    /**
     * Replaces the contents of both lists with the given items, which drops any active filter. The
     * passed list is copied, not kept.
     */
    public void setItems(ArrayList<LikeWebExtension> items) {
        allItems.clear();
        allItems.addAll(items);
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Row views looked up once from item_plug when the holder is created and reused on every bind.
     */
    public class ExtensionViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView nameView;
        TextView versionView;
        View deleteButton;
        TextView detailButton;
        SwitchCompat enableSwitch;
        TextView introView;
        ConstraintLayout rootLayout;
        TextView ignoreView;
        View reportButton;
        TextView statusView;

        ExtensionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_head);
            nameView = itemView.findViewById(R.id.tv_name);
            versionView = itemView.findViewById(R.id.tv_version);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            detailButton = itemView.findViewById(R.id.tv_detail);
            enableSwitch = itemView.findViewById(R.id.sb_open);
            introView = itemView.findViewById(R.id.tv_intro);
            rootLayout = itemView.findViewById(R.id.cl_root);
            ignoreView = itemView.findViewById(R.id.tv_ignore);
            reportButton = itemView.findViewById(R.id.tv_report);
            statusView = itemView.findViewById(R.id.tv_status);
        }
    }
}
