/*
 * Binds the tab strip: each YjSearchResultBean in the shared results list becomes a row with an
 * icon, a title and a close button, and the bean with weight 1 gets the active background, white
 * text and a visible close button. Row taps call the TopViewBase listener's selectPage, which is
 * skipped for the weight-1 row, and close taps call its deleteTab; both use the position read at
 * click time. pendingRefresh and highlightedPosition force close buttons into view, and
 * scheduleClearPending clears pendingRefresh 1.5 s later and rebinds every row. TabDragCallback
 * drives moveItem, which reorders this list and the host's tabs together.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import com.bumptech.glide.Glide;
import com.norvanex.modulebase.utils.ViewUtil;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvanex.modulebase.views.DoubleClickLinerlayout;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.HomePageSettings;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;




import java.util.ArrayList;
import java.util.Collections;


import web.callbacks.BrowserHost;

// --- RecyclerView 适配器 ---
public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    /**
     * While true, every row shows its close button; the delayed task in scheduleClearPending sets
     * it back to false.
     */
    boolean pendingRefresh = false;
    boolean dragging = false;


    /**
     * Held by reference, not copied, so the caller and this adapter share the same contents;
     * moveItem reorders it in place.
     */
    private final ArrayList<YjSearchResultBean> results;
    private final Context context;
    /**
     * Receives selectPage and deleteTab calls with adapter positions.
     */
    TopViewBase listener;
    int textColor;

    public TabAdapter(ArrayList<YjSearchResultBean> results, Context context, TopViewBase listener) {
        this.results = results;
        this.context = context;
        this.listener = listener;
        textColor = context.getResources().getColor(R.color.left_fonts_color);
    }

    /**
     * Row whose close button stays visible even when it is inactive; -1 by default.
     */
    int highlightedPosition = -1;
    /**
     * Bound to the Looper of the thread that builds the adapter, so the delayed clear runs on that
     * thread; the same handler is used to schedule and to cancel.
     */
    public Handler handler = new Handler();

    /**
     * Acts only while pendingRefresh is set. Removing every queued message first restarts the 1.5
     * s window: taps at 0 s and 1 s clear the state at 2.5 s, not at 1.5 s.
     */
    public void scheduleClearPending() {
        // 1.5秒后关闭待刷新状态
        if (pendingRefresh) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> {
                        pendingRefresh = false;
                        // Rebinding every row lets onBindViewHolder hide the close buttons now
                        // that the flag is false.
                        notifyItemRangeChanged(0, results.size());
                    },
                    1500);
        }
    }

    /**
     * Drops the queued clear, so pendingRefresh keeps its current value until something schedules
     * again.
     */
    public void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }


    public ArrayList<YjSearchResultBean> getResults() {
        return results;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_top_muti, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {

        YjSearchResultBean bean = results.get(position);
        holder.titleView.setText(bean.getTitle());

        if (roundedCorners == null) {
            roundedCorners = new RoundedCorners(5);
        }
        String url = bean.getUrl();

        // The 16 dp size both sizes the Glide request and sets the drawable bounds, because
        // setCompoundDrawables uses the drawable's own bounds, not its intrinsic size.
        int iconSize = ViewUtil.dp2px(16.0F);

        // Pages other than the home URL and the bundled homepage asset load the bean's icon; an
        // empty icon falls back to the net drawable, or to its white variant in night mode or on
        // the weight-1 row. Empty, home and asset URLs take the else branch.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, HomePageSettings.getInstance().getHomeUrl()) && !TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
            Glide.with(holder.titleView.getContext())
                    .load(TextUtils.isEmpty(bean.getIcon()) ? ((BaseApplication.getAppContext().getNightModeParent() || bean.getWeight() == 1) ? R.drawable.net_white : R.drawable.net) : bean.getIcon())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()

                            .override(iconSize, iconSize)
                    )
                    .into(new CustomViewTarget<TextView, Drawable>(holder.titleView) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> t) {
                            resource.setBounds(0, 0, iconSize, iconSize);
                            holder.titleView.setCompoundDrawables(resource, null, null, null);
                        }

                        @Override
                        protected void onResourceCleared(Drawable placeholder) {
                            // Clearing the drawable stops a recycled row from showing the previous
                            // tab's icon.
                            holder.titleView.setCompoundDrawables(null, null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable error) {
                            // A failed load shows the same net fallback; getDrawable may return
                            // null, hence the check.
                            Drawable errorDrawable = ContextCompat.getDrawable(context, (BaseApplication.getAppContext().getNightModeParent() || bean.getWeight() == 1) ? R.drawable.net_white : R.drawable.net);
                            if (errorDrawable != null) {
                                errorDrawable.setBounds(0, 0, iconSize, iconSize);
                                holder.titleView.setCompoundDrawables(errorDrawable, null, null, null);
                            }
                        }
                    });
        } else {
            // Home or empty URLs show the float_home icon, taking the white variant under the same
            // night/active rule.
            Glide.with(holder.titleView.getContext())
                    .load((BaseApplication.getAppContext().getNightModeParent() || bean.getWeight() == 1) ? R.drawable.float_home_white : R.drawable.float_home)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .dontAnimate()
                            .override(iconSize, iconSize)
                    )
                    .into(new CustomViewTarget<TextView, Drawable>(holder.titleView) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> t) {
                            resource.setBounds(0, 0, iconSize, iconSize);
                            // The weight-1 row is also tinted white, on top of getting the white
                            // variant.
                            if (bean.getWeight() == 1) {
                                resource.setTint(Color.WHITE);
                            }
                            holder.titleView.setCompoundDrawables(resource, null, null, null);
                        }

                        @Override
                        protected void onResourceCleared(Drawable placeholder) {
                            holder.titleView.setCompoundDrawables(null, null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable error) {
                            Drawable errorDrawable = ContextCompat.getDrawable(context, (BaseApplication.getAppContext().getNightModeParent() || bean.getWeight() == 1) ? R.drawable.net_white : R.drawable.net);
                            if (errorDrawable != null) {
                                errorDrawable.setBounds(0, 0, iconSize, iconSize);
                                if (bean.getWeight() == 1) {
                                    errorDrawable.setTint(Color.WHITE);
                                }
                                holder.titleView.setCompoundDrawables(errorDrawable, null, null, null);
                            }
                        }
                    });
        }

        // Weight-1 rows always get white text; other rows use one fixed color when incognito is
        // any nonzero value or night mode is on, and another color otherwise.
        if ((BaseApplication.getAppContext().isOpenIncognitog() != 0 || BaseApplication.getAppContext().getNightModeParent())) {
            if (bean.getWeight() == 1) {
                holder.titleView.setTextColor(Color.WHITE);
            } else {
                holder.titleView.setTextColor(Color.parseColor("#9CA3AF"));
            }
        } else {
            if (bean.getWeight() == 1) {
                holder.titleView.setTextColor(Color.WHITE);
            } else {
                holder.titleView.setTextColor(Color.parseColor("#991C1F4A"));
            }
        }


        if (bean.getWeight() == 1) {
            // The active and inactive backgrounds each have a night variant, picked by
            // getNightModeParent.
            holder.root.setBackgroundResource((BaseApplication.getAppContext().getNightModeParent()) ? R.drawable.v8_tab_active_bg_night : R.drawable.v8_tab_active_bg);
        } else {
            holder.root.setBackgroundResource((BaseApplication.getAppContext().getNightModeParent()) ? R.drawable.v8_tab_inactive_bg_night : R.drawable.v8_tab_inactive_bg);
        }

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at click time because drags and deletions shift rows
                    // after binding; a row no longer in the adapter yields -1, and the exception
                    // that results.get then throws is caught and printed.
                    int position = holder.getBindingAdapterPosition();
                    YjSearchResultBean bean = results.get(position);
                    // Tapping the weight-1 row selects nothing but still restarts the
                    // pending-clear timer.
                    if (bean.getWeight() != 1) {
                        listener.selectPage(position);
                    }
                    scheduleClearPending();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 关闭按钮显示逻辑
        if (bean.getWeight() != 1 && !pendingRefresh && highlightedPosition != holder.getBindingAdapterPosition()) {
            holder.closeView.setVisibility(View.GONE);
        } else {
            holder.closeView.setVisibility(View.VISIBLE);
            if (bean.getWeight() == 1) {
                holder.closeView.setImageResource(R.drawable.v8_ic_close_white);
                // Alpha 0.7 on the active row against 0.4 on the others keeps inactive close icons
                // fainter.
                holder.closeView.setAlpha(0.7f);
            } else {
                holder.closeView.setImageResource((BaseApplication.getAppContext().getNightModeParent()) ? R.drawable.v8_ic_close_white : R.drawable.v8_ic_close);
                holder.closeView.setAlpha(0.4f);
            }
        }
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = holder.getBindingAdapterPosition();
                    // Deletion is handed to the listener with the click-time position; this list
                    // is not changed here.
                    listener.deleteTab(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Collections.swap exchanges just the two entries, which is one drag step when the positions
     * are neighbours: moving 2 to 3 in [a,b,c,d] gives [a,b,d,c]. The host's tab manager gets the
     * same move so both orders stay aligned, and context must be a BrowserHost or the cast throws.
     */
    public void moveItem(int fromPosition, int toPosition) {
        // 交换数据项
        Collections.swap(results, fromPosition, toPosition);
        // 通知RecyclerView项目顺序已更改
        notifyItemMoved(fromPosition, toPosition);
        ((BrowserHost) context).getTabManager().moveTab(fromPosition, toPosition);
    }


    @Override
    public int getItemCount() {
        return results.size();
    }

    private RoundedCorners roundedCorners;

    /**
     * Holds the row's root, title and close views, looked up once for each inflated row.
     */
    public class TabViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView closeView;
        DoubleClickLinerlayout root;

        public TabViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.ml_root);
            titleView = itemView.findViewById(R.id.tv_title);
            closeView = itemView.findViewById(R.id.iv_close);
        }
    }

}
