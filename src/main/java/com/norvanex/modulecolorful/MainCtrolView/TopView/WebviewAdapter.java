/*
 * Binds a list of YjSearchResultBean entries into tab rows for a RecyclerView. Each row shows a
 * title with a 16dp icon loaded by Glide, plus a close button. An entry with weight 1 gets a
 * highlighted background, ignores taps and always shows its close button. Taps, long presses and
 * close clicks are forwarded to the owning TopView, which turns them into page-switch,
 * small-window and close actions. Text and background colors follow the application's incognito
 * and night-mode state, read each time a row is bound.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;

import java.util.ArrayList;

public class WebviewAdapter extends RecyclerView.Adapter<WebviewAdapter.ViewHoler> {
    /**
     * The list is held by reference, so the caller's changes show here once the adapter is
     * notified of them.
     */
    private final ArrayList<YjSearchResultBean> mYjSearchResultBeans;
    private final Context mContext;
    TopView mCb;
    /**
     * When set, every row shows its close button, not only the weight-1 row.
     */
    boolean showClose = false;

    int left_fonts_color;



    /**
     * Fallback icon, loaded on the first failed load and then shared by all rows.
     */
    private Drawable mResource;
    private RoundedCorners mRoundedCorners;
    private ShapeDrawable mRadiuView;

    public WebviewAdapter(ArrayList<YjSearchResultBean> data_list, Context mct, TopView cb) {
        mYjSearchResultBeans = data_list;
        mContext = mct;
        mCb = cb;
        left_fonts_color = mct.getResources().getColor(R.color.left_fonts_color);
    }

    boolean handleBySelf = false;


    public boolean isHandleBySelf() {
        return handleBySelf;
    }


    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row's layout params are resolved.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_muti, parent, false);
        ViewHoler holder = new ViewHoler(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHoler holder, int position) {
        YjSearchResultBean bean = mYjSearchResultBeans.get(position);
        holder.tv_title.setText(bean.getTitle());
        // Icon size in pixels for 16dp, used both for the Glide override and for the drawable
        // bounds.
        int dp16 = ViewUtil.dp2px(16f);
        if (mRoundedCorners == null) {
            mRoundedCorners = new RoundedCorners(5);
        }
        Glide.with(holder.tv_title.getContext())
                .load(TextUtils.isEmpty(bean.getIcon()) ? R.drawable.fav_icn_unknown : bean.getIcon())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop().override(dp16, dp16)).into(new ViewTarget<TextView, Drawable>(holder.tv_title) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // setCompoundDrawables does not set bounds itself, unlike
                        // setCompoundDrawablesWithIntrinsicBounds, so the bounds are set to a 16dp
                        // square first.
                        resource.setBounds(0, 0, dp16, dp16);
                        holder.tv_title.setCompoundDrawables(resource, null, null, null);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (mResource == null) {
                            mResource = ContextCompat.getDrawable(mContext, R.drawable.fav_icn_unknown);
                        }
                        // Setting bounds on the shared drawable affects every row that uses it,
                        // which is harmless because all rows use the same 16dp size.
                        mResource.setBounds(0, 0, dp16, dp16);
                        holder.tv_title.setCompoundDrawables(mResource, null, null, null);
                    }
                });

        // Incognito counts as on for any nonzero value, and either it or night mode turns the text
        // white.
        if (BaseApplication.getAppContext().isOpenIncognitog() != 0
                || BaseApplication.getAppContext().isNightMode()) {
            holder.tv_title.setTextColor(Color.WHITE);
        } else {
            holder.tv_title.setTextColor(Color.BLACK);
        }
        if (mRadiuView == null) {
            int dp5 = ViewUtil.dp2px(5f);
            mRadiuView = ViewUtil.createRadiuView(dp5, Color.WHITE);
        }
        // Weight 1 gets the highlighted background, with a night variant. Other rows clear their
        // background with resource 0, which also removes a highlight left over from a recycled
        // row.
        if (bean.getWeight() == 1) {
            if (BaseApplication.getAppContext().isOpenIncognitog() != 0
                    || BaseApplication.getAppContext().isNightMode()) {
                holder.ml_root.setBackgroundResource(R.drawable.float_window_pg_night);
            } else {
                holder.ml_root.setBackgroundResource(R.drawable.float_window_pg);
            }
        } else {
            holder.ml_root.setBackgroundResource(0);
        }
        holder.ml_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time instead of captured from position, because
                // rows can move after binding; NO_POSITION means the row is being removed.
                int layoutPosition = holder.getLayoutPosition();
                if (layoutPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // A tap on the weight-1 row does nothing. For example, a tap on row 2 with weight
                // 0 posts SELECTPAGE with "2".
                if (mYjSearchResultBeans.get(layoutPosition).getWeight() != 1) {
                    mCb.doSwitchWeb(layoutPosition);
                }
            }
        });
        holder.ml_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                mCb.doWindows();
                // Returning false leaves the long press unconsumed, so the tap listener can still
                // fire when the finger lifts.
                return false;
            }
        });


        // A GONE close button takes no space. Its icon follows night mode only, not incognito.
        if (bean.getWeight() == 1 || showClose) {

            holder.iv_close.setVisibility(View.VISIBLE);
            holder.iv_close.setImageResource(
                    BaseApplication.getAppContext().isNightMode() ? R.drawable.top_close_white :
                            R.drawable.top_close
            );
        } else {
            holder.iv_close.setVisibility(View.GONE);
        }

        holder.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The position is read at click time and sent as the tab to close; any
                    // exception thrown along the way is printed and swallowed.
                    int layoutPosition = holder.getLayoutPosition();
                    mCb.doCloseWeb(layoutPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the adapter;
     * destory clears everything queued on it.
     */
    public Handler close_Handler = new Handler();

    public class ViewHoler extends RecyclerView.ViewHolder {
        ImageView iv_close;
        View ml_root;
        TextView tv_title;

        public ViewHoler(View itemView) {
            super(itemView);
            ml_root = itemView.findViewById(R.id.ml_root);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_close = itemView.findViewById(R.id.iv_close);

        }

    }

    public void destory() {
        // Passing null removes every pending callback and message, whatever its token.
        close_Handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so it must match the list the adapter was
        // last notified about.
        return mYjSearchResultBeans.size();
    }
}
