/*
 * Binds a list of search-result beans to rows of a pull-to-refresh list. getView reuses a row's
 * cached view holder from its tag, or inflates the themed row layout and caches one. It then sets
 * the row background and title color for the current theme and night mode, fills in the texts, and
 * loads the thumbnail and site icon with Glide. Tapping a row's text or thumbnail opens its URL
 * through the caller's callback. A long press on a text view stores that view in mTv_current and
 * then calls charge, whose bottom menu offers copy, share, report and collect actions.
 */
package com.example.modulewebExposed.adapters;

import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.moduledatabase.dao.CollectDao;
import com.example.moduledatabase.sql.model.CardEntity;
import com.example.moduledatabase.sql.model.NewCollectBean;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.norvanex.modulebase.utils.CommonUtils;
import com.norvanex.modulebase.utils.ClipboardHelper;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.TextUtil;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.views.FreeCopyTextView;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulebase.views.pullListView.PulmBaseAdapter;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulesearch.R;
import com.norvanex.moduletheme.ThemeManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Keeps the caller's list by reference (data_list = data), so changes to that list appear on the
 * next bind, and a failed icon load writes back into the caller's bean.
 */
public class NewsAdapter extends PulmBaseAdapter {
    public LayoutInflater mInflater;
    Context mContext;
    private List<YjSearchResultBean> data_list;
    private final int mWhiteColor;
    private final int mBlackcolor;

    /**
     * 80dp converted to pixels, used as the intro offset for rows that have both a site icon and
     * an image.
     */
    private int mLeft;
    /**
     * Used to open a row's URL when its text or image is tapped, and for the share entry in the
     * bottom menu.
     */
    private final YjSearchAdapter.Callback mCallback;
    private int choosePos;
    private final ItemCallback mItemCallback;

    /**
     * The text view that was long-pressed most recently. It is set just before charge() runs and
     * is read only by the free-copy menu entry, so that entry always acts on the latest
     * long-pressed view, whichever row it belongs to.
     */
    private FreeCopyTextView mTv_current;
    private final int mTitle_color;
    private final int mBottom_color;

    public int getChoosePos() {
        return choosePos;
    }

    public NewsAdapter(Context context, List<YjSearchResultBean> data, YjSearchAdapter.Callback cb, ItemCallback dycb) {
        data_list = data;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mCallback = cb;
        mItemCallback = dycb;
        // Colors are parsed once here rather than on every bind.
        mWhiteColor = Color.parseColor("#728195");
        mBlackcolor = Color.parseColor("#202327");
        mLeft = ViewUtil.dp2px(80.0F);
        mTitle_color = Color.parseColor("#1558d6");
        mBottom_color = Color.parseColor("#3c4043");
    }

    @Override
    public int getCount() {
        return data_list.size();
    }

    @Override
    public YjSearchResultBean getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids move when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        View view;
        final NewsViewHolder holder;
        if (v != null) {
            view = v;
            // A recycled row carries the holder that was stored in its tag when it was first
            // inflated.
            holder = (NewsViewHolder) view.getTag();
        } else {
            // The row layout comes from the current theme; its root is either a
            // MimicryLinnerLayout or a CardView, and the branch below handles each.
            view = View.inflate(mContext, ThemeManager.getInstance().getItemLayout(), null);
            holder = new NewsViewHolder();

            holder.title = view.findViewById(R.id.tv_title);
            holder.intro = view.findViewById(R.id.tv_intro);
            holder.bottom = view.findViewById(R.id.tv_bottom);
            holder.image = view.findViewById(R.id.iv_img);
            holder.seeVip = view.findViewById(R.id.tv_seevip);
            holder.statusButton = view.findViewById(R.id.status_btn);


            view.setTag(holder);
        }

        // Exact class comparison: any other root, including a subclass, is cast to CardView.
        if (view.getClass() == MimicryLinnerLayout.class) {
            MimicryLinnerLayout more = (MimicryLinnerLayout) view;
            more.setInnerColor(BaseApplication.getAppContext().isNightMode() ?
                    mBlackcolor : Color.parseColor("#f5f5f5"));
        } else {
            CardView cardView = (CardView) view;
            cardView.setCardBackgroundColor(BaseApplication.getAppContext().isNightMode() ?
                    mBlackcolor : -1);

        }


        NewsViewHolder h = holder;
        // Every listener is set again on each bind, so a recycled row always responds for its
        // current position and not the one it showed before.
        holder.intro.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mTv_current = h.intro;
                charge(position);
                return true;
            }
        });

        // One callback is shared by title, intro and bottom, so an action on any of them opens
        // this row's URL.
        FreeCopyTextView.Callback callback = new FreeCopyTextView.Callback() {
            @Override
            public void onAction() {
                mCallback.openUrl(data_list.get(position).getUrl());
            }
        };
        holder.intro.setCallBack(callback);
        holder.intro.setMaxLines(5);

        // These two views are hidden on every row this adapter binds.
        holder.seeVip.setVisibility(View.GONE);
        holder.statusButton.setVisibility(View.GONE);

        // Theme 0 uses a fixed title color; other themes choose the title color by night mode.
        if (BaseApplication.getAppContext().getAppTheme() == 0) {
            holder.title.setTextColor(mTitle_color);
        } else {
            holder.title.setTextColor(BaseApplication.getAppContext().isNightMode() ? mWhiteColor : 0xff000000);
        }

        holder.title.setText(data_list.get(position).getTitle());
        holder.intro.setText(data_list.get(position).getIntroduction());
        holder.bottom.setText(data_list.get(position).getBottom().trim());
        // The image URL is trimmed first, so a whitespace-only URL such as "  " counts as empty
        // and the image is hidden.
        if (TextUtils.isEmpty(data_list.get(position).getImgurl().trim()))
            holder.image.setVisibility(View.GONE);
        else {
            holder.image.setVisibility(View.VISIBLE);
            GlideLoadUtils.getInstance().glideLoad(holder.image.getContext(), data_list.get(position).getImgurl().trim(), holder.image, 15);
            // The tap and long-press listeners are set only when the image is shown; a hidden
            // image keeps old listeners but cannot be tapped.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.openUrl(data_list.get(position).getUrl());
                }
            });
            holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // The cast requires the adapter to be built with an AppCompatActivity context,
                    // otherwise a ClassCastException is thrown here. The dialog loads the image
                    // URL itself in a web view.
                    FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                        @Override
                        public void onBind(final FullScreenDialog dialog, View rootView) {
                            SysWebView webView = rootView.findViewById(R.id.webView);
                            webView.initWebViewSettings();
                            webView.loadUrl(data_list.get(position).getImgurl().trim());
                        }
                    }).setOkButton(R.string.close, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            return false;
                        }
                    }).setTitle("PICTURE");


                    return true;
                }
            });
        }

        if (TextUtils.isEmpty(data_list.get(position).getIcon())) {
            // Clears the drawable left by a previous row on a recycled view and removes the intro
            // offset.
            holder.bottom.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.intro.setOff(0);
        } else {
            // Icons are drawn with 2px rounded corners, resized to 15dp square, and cached as
            // their source data on disk.
            RoundedCorners roundedCorners = new RoundedCorners(2);
            Glide.with(holder.bottom.getContext())
                    .load(data_list.get(position).getIcon())
                    .apply(RequestOptions.bitmapTransform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(ViewUtil.dp2px(15.0F), ViewUtil.dp2px(15.0F)))
                    .into(new ViewTarget<TextView, Drawable>(holder.bottom) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            h.bottom.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                            h.bottom.setCompoundDrawablePadding(ViewUtil.dp2px(6.0F));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // Clear the icon so later binds skip the failed load
                            data_list.get(position).setIcon("");
                            // The super call keeps Glide's usual failure handling for the target
                            // after the bean has been cleared.
                            super.onLoadFailed(errorDrawable);
                        }
                    });

            // With an icon the intro is offset only when an image is present; rows without an
            // icon have the offset reset to 0 above.
            if (!TextUtils.isEmpty(data_list.get(position).getImgurl())) {
                // Example: with an icon and image URL "x" the offset is mLeft; with an icon and
                // image URL "" the offset is 0.
                holder.intro.setOff(mLeft);
            } else {
                holder.intro.setOff(0);
            }
        }


        holder.title.setCallBack(callback);
        holder.title.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mTv_current = h.title;
                charge(position);
                return true;
            }
        });

        holder.bottom.setCallBack(callback);
        holder.bottom.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mTv_current = h.bottom;
                charge(position);
                return true;
            }
        });

        return view;
    }

    /**
     * Shows a six-entry bottom menu for the row, titled with its URL; entries map by index to free
     * copy, copy of title and intro, copy of URL, share, report and collect. mTv_current must
     * already hold the pressed view for entry 0.
     */
    private void charge(int position) {
        BottomMenu.show((AppCompatActivity) mContext, new String[]{mContext.getString(R.string.freecopy),
                mContext.getString(R.string.segment_copy),
                mContext.getString(R.string.copy_url),
                mContext.getString(R.string.share),
                mContext.getString(R.string.jubao),
                mContext.getString(R.string.collect)}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                switch (index) {
                    case 0:
                        mTv_current.showSelectView();
                        break;
                    case 1:
                        try {
                            // Title and intro are joined with no separator and then sanitized; any
                            // exception is printed and the copy is skipped.
                            ClipboardHelper.copy(mContext, TextUtil.sanitize(data_list.get(position).getTitle() + data_list.get(position).getIntroduction()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        CommonUtils.copyText(mContext, data_list.get(position).getUrl(), mContext.getString(R.string.copysuccess));
                        break;
                    case 3:
                        mCallback.share();
                        break;
                    case 4: {
                        // Rows with weight 200 get a confirm dialog whose OK posts a navigation
                        // event; every other weight gets a different message whose OK does nothing
                        // further.
                        if (data_list.get(position).getWeight() == 200) {
                            CommonUtils.showConfirmDialog(mContext, -1, R.string.tip, R.string.baidujubao
                                    , new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            try {
                                                // If getHost returns "a.b", the posted URL ends in
                                                // "site%3Aa.b", where %3A is the encoded colon. Any
                                                // failure is caught and only printed.
                                                String host = UrlUtils.getHost(data_list.get(position).getUrl());
                                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT, "LightApp"
                                                        , "https://www.baidu.com/s?wd=site%3A" + host));

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    });
                        } else {
                            CommonUtils.showConfirmDialog(mContext, -1, R.string.tip, R.string.dingyuejubao
                                    , new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    });
                        }
                    }
                    break;
                    case 5: {
                        // The collected card holds only the title and URL of the row.
                        CardEntity cardEntity = new CardEntity();
                        cardEntity.title = data_list.get(position).getTitle();
                        cardEntity.url = data_list.get(position).getUrl();
                        // Passes -1 as the first argument and the current time in milliseconds as
                        // a decimal string.
                        NewCollectBean newCollectBean = new NewCollectBean(-1, cardEntity, System.currentTimeMillis() + "");
                        // The record is inserted without first checking for an existing one, and a
                        // success toast is then shown.
                        CollectDao.insert(newCollectBean);
                        ToastUtil.show("收藏成功");
                    }
                    break;
                    default:
                        break;
                }
            }
        }).setTitle(data_list.get(position).getUrl());

    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class NewsViewHolder {

        FreeCopyTextView title, bottom, intro;
        ImageView image;
        TextView statusButton;
        TextView seeVip;
    }

    /**
     * Declares no methods.
     */
    public interface ItemCallback {
    }

}
