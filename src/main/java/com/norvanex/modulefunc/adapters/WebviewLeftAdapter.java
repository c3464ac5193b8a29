/*
 * Shows the browser's open tabs either as thumbnails or as a compact list, with the current tab
 * highlighted. Each row draws its title and URL from the host's tab manager at the same position,
 * and its thumbnail path from the string list, whose size sets the item count. Tapping a row posts
 * a sticky event that selects that tab, or adds a new one when the row lies past the last tab.
 * Closing a row, by its close button or through onItemRemove, removes the path and moves the
 * selection with getNewIndex. It then posts a DELETETAB event and calls the callback.
 */
package com.norvanex.modulefunc.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.impls.ItemTouchMoveListener;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WebviewLeftAdapter extends RecyclerView.Adapter<WebviewLeftAdapter.ViewHoler> implements ItemTouchMoveListener {


    private final Context mContext;
    private final ArrayList<String> mYjSearchResultBeans;
    /**
     * Index of the highlighted row; after each removal it is recomputed by getNewIndex and
     * reapplied a short delay later.
     */
    int selectPos;
    /**
     * Records the layout picked in onCreateViewHolder: 3 or 2 for the list layouts, 1 or 0 for the
     * thumbnail layouts, where the higher value is the flat one.
     */
    int styleType;
    private final MutiUtil.CallBack2 mCb1;
    /**
     * Set to true whenever a holder is created, so every bind runs after it is true and takes the
     * flat styling branches.
     */
    boolean isFlat = false;
    UIController mUiController;
    int left_fonts_color;

    /**
     * Chooses the compact list layout over the thumbnail layout; both creation and binding read
     * it, so setListType must be called before the first rows are created.
     */
    boolean mListType = false;

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    /**
     * The context is cast to UIController here, so a context that does not implement it throws at
     * construction; binding also casts it to HomeActivityImpl. The list is held by reference, so
     * removals here change the caller's list. index is the row highlighted at first.
     */
    public WebviewLeftAdapter(ArrayList<String> data_list, Context mct, MutiUtil.CallBack2 cb, int index) {
        mYjSearchResultBeans = data_list;
        mContext = mct;
        mUiController = (UIController) mct;
        mCb1 = cb;
        left_fonts_color = mct.getResources().getColor(R.color.left_fonts_color);
        selectPos = index;
    }

    @NonNull
    @Override
    public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        isFlat = true;
        View inflate;
        if (mListType) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(isFlat ? R.layout.popwindow_addnewpage : R.layout.popwindow_addnewpage_card, null);
            styleType = isFlat ? 3 : 2;
        } else {
            inflate = LayoutInflater.from(parent.getContext()).inflate(isFlat ? R.layout.yj_search_web_list_normal : R.layout.yj_search_web_list, parent, false);
            styleType = isFlat ? 1 : 0;
        }
        ViewHoler holder = new ViewHoler(inflate);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHoler holder, int position) {
        try {
            // Dark styling applies in night mode or whenever the incognito value is non-zero.
            boolean dark = BaseApplication.getAppContext().isNightMode()|| BaseApplication.getAppContext().isOpenIncognitog()!=0;
            {
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind, because
                        // rows shift after removals. With three open tabs, rows 0 to 2 select
                        // their tab and row 3 or later requests a new tab.
                        int position = holder.getAdapterPosition();
                        int index = ((HomeActivityImpl) mContext).getTabsManager().getTabList().size();
                        if (index > position) {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, position + ""));
                        } else {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ADDTAB));
                        }
                    }
                };
                // The listener goes on the thumbnail when the layout has one, otherwise on the row
                // root.
                if (holder.iv_full != null) {
                    holder.iv_full.setOnClickListener(onClickListener);
                } else {
                    if (holder.ml_root != null) {
                        holder.ml_root.setOnClickListener(onClickListener);
                    }
                }
            }


            try {
                // A tab list shorter than the row position throws here; the outer catch then skips
                // all title and styling work for the row, but the close listener below is still
                // attached.
                YjWebViewImpls yjWebViewImpl = ((HomeActivityImpl) mContext).getTabsManager().getTabList().get(position);
                String extraTitleImagePath = yjWebViewImpl.getExtraTitleImagePath();
                String url = yjWebViewImpl.getUrl();
                try {
                    String title = yjWebViewImpl.getTitle();
                    // For "about:blank" the URL is shown as the title. A title with the
                    // "@yjunclose" marker is shown without it, and the URL used for icons and home
                    // checks switches to getDalyLoad. A null title lands in the catch and shows
                    // the "add" text.
                    if(TextUtils.equals(title ,"about:blank")){
                        holder.tv_title.setText(url);
                    }else {
                        if(title.contains("@yjunclose")){
                            url = yjWebViewImpl.getDalyLoad();
                            holder.tv_title.setText(title.replace("@yjunclose", ""));
                        }else {
                            holder.tv_title.setText(((HomeActivityImpl) mContext).getTabsManager().getTabList().get(position).getTitle());
                        }
                    }
                } catch (Exception e) {
                    holder.tv_title.setText(R.string.add);
                }

                if (mListType) {
                    try {
                        if (holder.iv_icon != null) {
                            if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                                holder.iv_icon.setImageResource(dark?R.drawable.iv_home:R.drawable.float_home);
                            } else {

                                // The default icon is set first so the row shows something while
                                // the site icon loads over it.
                                String iconByUrlNet = UrlUtils.getIconByUrlNet(url);
                                holder.iv_icon.setImageResource(dark?R.mipmap.bar_ua_white:R.mipmap.bar_ua);
                                GlideLoadUtils.getInstance().glideLoad(holder.iv_icon.getContext(), iconByUrlNet, holder.iv_icon, 0);
                            }
                        }


                        // In the flat list layout the selected row gets white text, a blue
                        // background and a white close icon, and the home page icon is always the
                        // light variant; unselected rows follow the theme.
                        if (position == selectPos) {
                            if (isFlat) {
                                holder.tv_title.setTextColor(Color.WHITE);
                                holder.ml_root.setBackgroundResource(R.drawable.ignore_allblue_readow2);
                                if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                                    holder.iv_icon.setImageResource(R.drawable.iv_home);
                                }
                                holder.iv_colse.setImageResource(R.drawable.met_ic_clear_white);
                            } else {
                                holder.tv_title.setTextColor(left_fonts_color);
                            }
                        } else {
                            if (isFlat) {
                                holder.tv_title.setTextColor((dark)? Color.WHITE : Color.BLACK);
                                holder.ml_root.setBackgroundResource(R.drawable.ignore_gray_small_dark);
                                holder.iv_colse.setImageResource(R.drawable.met_ic_clear);
                            } else {
                                holder.tv_title.setTextColor(left_fonts_color);
                            }

                        }
                    } catch (Exception e) {
                    }
                } else {
                    if (holder.iv_full != null) {
                        if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                            // The home page thumbnail is a cached image whose file name combines a
                            // fixed name, the home theme setting and a "night" or "default"
                            // suffix. When that file is missing, a bundled drawable is shown
                            // instead.
                            String cachePath = "/data/user/0/" + mContext.getPackageName() + "/cache/tabcache/" + "81602fac78bdc5a8060ba9c43853c1a2" + UserPreferenceDefault.getHomeTheme()
                                    + (BaseApplication.getAppContext().isNightMode() ? "night" : "default");
                            File file = new File(cachePath);
                            if (file.exists()) {
                                GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), cachePath, holder.iv_full, 0);
                            }else{
                                holder.iv_full.setImageResource(dark ? R.drawable.flat_home_night : R.drawable.flat_home);
                            }
                        } else {
                            // For other pages the image is chosen in order: the stored thumbnail
                            // path, then the tab's extra title image, then nothing, where resource
                            // 0 clears the image. The background colour is set first so a cleared
                            // image still shows a themed backdrop.
                            holder.iv_full.setBackgroundColor(mContext.getResources().getColor(BaseApplication.getAppContext().isNightMode() ? R.color.black : R.color.daygray));
                            if (mYjSearchResultBeans.size() > position) {
                                String bitmapPath = mYjSearchResultBeans.get(position);
                                if (!TextUtils.isEmpty(bitmapPath)) {
                                    GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), bitmapPath, holder.iv_full, 0);
                                } else {
                                    if (!TextUtils.isEmpty(extraTitleImagePath)) {
                                        GlideLoadUtils.getInstance().glideLoadNoan(holder.iv_full.getContext(), extraTitleImagePath, holder.iv_full, 0);
                                    } else {
                                        holder.iv_full.setImageResource(0);
                                    }
                                }

                            } else {
                                holder.iv_full.setImageResource(0);
                            }

                        }

                    }
                    // Flat thumbnail rows mirror the list styling: the selected row is blue with
                    // white text and icons, and other rows take a translucent theme background.
                    if (isFlat) {
                        if (position == selectPos) {
                            holder.ml_root.setBackgroundResource(R.drawable.ignore_allblue_readow2);
                            holder.tv_title.setTextColor(Color.WHITE);
                            holder.iv_colse.setImageResource(R.drawable.met_ic_clear_white);
                            if (holder.iv_icon != null) {
                                if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                                    holder.iv_icon.setImageResource(R.drawable.iv_home);
                                } else {
                                    holder.iv_icon.setImageResource(R.drawable.iv_link);
                                }
                            }
                        } else {

                            holder.ml_root.setBackgroundResource(dark?R.drawable.ignore_gray_trans:R.drawable.ignore_white_trans);
                            holder.tv_title.setTextColor(dark?Color.WHITE : Color.BLACK);

                            holder.iv_colse.setImageResource(dark?R.drawable.met_ic_clear_white: R.drawable.met_ic_clear);
                            if (holder.iv_icon != null) {
                                if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
                                    holder.iv_icon.setImageResource(dark?R.drawable.iv_home:R.drawable.float_home);
                                } else {
                                    holder.iv_icon.setImageResource(dark? R.drawable.iv_link:R.drawable.iv_link_black);
                                }
                            }
                        }
                    } else {
                        // The non-flat layout's root is cast to MimicryLayout to tint its inner
                        // colour for the selected row.
                        if (position == selectPos) {
                            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.dialogButtonIOSNormal));
                            if (holder.ml_root != null) {
                                ((MimicryLayout) holder.ml_root).setInnerColor(mContext.getResources().getColor(R.color.dialogButtonIOSNormal2));
                            }
                        } else {
                            holder.tv_title.setTextColor((dark)? Color.WHITE : Color.BLACK);
                        }
                    }
                }


            } catch (Exception e) {
            }

            try {
                holder.iv_colse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The position is read at click time so that the row removed is the
                            // one the user currently sees at that place.
                            int position = holder.getAdapterPosition();

                            //执行动画完成移除数据，由于会执行OnBindViewHolder()所以要重新绑定一些数据
                            try {
                                mYjSearchResultBeans.remove(position);
                                // getNewIndex runs before selectPos changes, and the selection is
                                // applied 100 ms after the removal notice so the redraw happens
                                // after the removal has started. The DELETETAB event and the
                                // callback run right away, even if the removal above threw.
                                int newIndex = getNewIndex(position);
                                notifyItemRemoved(position);
                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            setSelectPos(newIndex);
                                            notifyItemChanged(newIndex);
                                        } catch (Exception e) {

                                        }
                                    }
                                }, 100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, position + ""));
                            mCb1.fresh(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                //复位
                holder.itemView.setTranslationX(0);
            } catch (Exception e) {
            }

        } catch (Exception e) {

        }


    }

    @Override
    public int getItemCount() {
        // The thumbnail list alone sets the row count, and a null list gives zero rows.
        return mYjSearchResultBeans != null ? mYjSearchResultBeans.size() : 0;
    }

    /**
     * Positions at or beyond the list size are ignored; with 3 paths, pos 3 does nothing.
     */
    public void myNotifyItemChanged(int pos) {
        if (pos < mYjSearchResultBeans.size()) {
            notifyItemChanged(pos);
        }
    }

    /**
     * Computes the selection after removing a row, without changing selectPos. With selection 2,
     * removing 2 gives 1, removing 0 gives 1, and removing 4 leaves 2. Removing row 0 while it is
     * selected gives 0. The result can equal the new size when the list becomes empty.
     */
    public int getNewIndex(int position) {
        int newIndex = selectPos;
        if (newIndex == position) {
            if (position == 0) {
                if (mYjSearchResultBeans.size() > 0) {
                    newIndex = 0;
                } else {
                    newIndex = 0;
                }
            } else {
                newIndex--;
            }
        } else {
            if (position < newIndex) {
                newIndex--;
            }
        }
        return newIndex;
    }

    /**
     * Removal requested through the touch-move interface follows the same steps as the close
     * button. The only difference is that the callback is delayed 200 ms, after the 100 ms
     * selection update. The DELETETAB event is still posted if the removal threw.
     */
    @Override
    public void onItemRemove(int position) {
        try {
            mYjSearchResultBeans.remove(position);
            int newIndex = getNewIndex(position);
            notifyItemRemoved(position);
            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setSelectPos(newIndex);
                        notifyItemChanged(newIndex);
                    } catch (Exception e) {

                    }
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, position + ""));
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mCb1.fresh(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);

    }

    /**
     * Which views exist depends on the inflated layout, so some may be null; binding checks
     * iv_full, iv_icon and ml_root for null in places.
     */
    public class ViewHoler extends RecyclerView.ViewHolder {
        View ml_root;
        ImageView iv_full, iv_colse, iv_icon;
        TextView tv_title;
        View ml_close;

        public ViewHoler(View itemView) {
            super(itemView);
            ml_root = itemView.findViewById(R.id.ml_root);
            iv_full = itemView.findViewById(R.id.iv_full);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_colse = itemView.findViewById(R.id.iv_colse);
            ml_close = itemView.findViewById(R.id.ml_close);
            iv_icon = itemView.findViewById(R.id.iv_icon);

        }

    }

    /**
     * Sets the list mode, which must happen before rows are created because layouts are chosen at
     * creation.
     */
    public void setListType(boolean b) {
        this.mListType = b;
    }
}
