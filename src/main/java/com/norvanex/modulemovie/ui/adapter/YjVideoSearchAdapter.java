/*
 * Binds search results into card rows for a PulmBaseAdapter list, reusing each row's child views
 * through a ViewHolder kept as the row's tag. For each row, getView sets night-mode or day-mode
 * colors, renders the title and introduction as HTML, and shows the image only when its URL is not
 * blank. The report link asks for confirmation, then posts a HomeActivityEvent on the default
 * EventBus carrying a site search URL for the result's host. A long press on the image opens the
 * image URL in a full-screen web view dialog. The list given to the constructor is held by
 * reference, so the count and items follow that list.
 */
package com.norvanex.modulemovie.ui.adapter;

import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.views.FreeCopyTextView;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulebase.views.pullListView.PulmBaseAdapter;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulemovie.R;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class YjVideoSearchAdapter extends PulmBaseAdapter {
    public LayoutInflater mInflater;
    Context mContext;
    /**
     * Shared with the caller rather than copied. getCount, getItem and every click callback read
     * it at the time they run, so changes to the caller's list show after the next refresh.
     */
    private List<YjSearchResultBean> data_list;
    private FreeCopyTextView mTv_current;
    private int mLeft;
    private final int mBlackcolor;
    private final int mWhiteColor;

    private int choosePos;

    public int getChoosePos() {
        return choosePos;
    }

    public YjVideoSearchAdapter(Context ctx, List<YjSearchResultBean> list) {
        data_list = list;
        mInflater = LayoutInflater.from(ctx);
        mContext = ctx;
        // The night-mode title text color. mBlackcolor below is the night-mode card background.
        mWhiteColor = Color.parseColor("#728195");
        mBlackcolor = Color.parseColor("#202327");
        // 80 dp converted to pixels for the current screen density.
        mLeft = ViewUtil.dp2px(80.0F);
    }

    public int getCount() {
        return data_list.size();
    }

    public Object getItem(int position) {
        return data_list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }


    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so the findViewById lookups
        // below run only once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.yj_videosearch_card_item, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.introView = (TextView) convertView.findViewById(R.id.tv_intro);
            holder.bottomView = (TextView) convertView.findViewById(R.id.tv_bottom);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.reportView = (TextView) convertView.findViewById(R.id.tv_jubao);
            holder.statusButton = (TextView) convertView.findViewById(R.id.status_btn);
            convertView.setTag(holder);
        }

        try {
            // This is an exact class comparison. The card background is set only when the inflated
            // root is a MimicryLinnerLayout itself, not a subclass of it.
            if (convertView.getClass() == MimicryLinnerLayout.class) {
                MimicryLinnerLayout layout = (MimicryLinnerLayout) convertView;
                layout.setInnerColor(BaseApplication.getAppContext().isNightMode() ? mBlackcolor :mContext.getResources().getColor(R.color.daygray));
            }

            // Set on every bind, so a recycled row always caps the introduction at five lines.
            holder.introView.setMaxLines(5);

            try {
                holder.titleView.setTextColor(BaseApplication.getAppContext().isNightMode() ? mWhiteColor : Color.BLACK);
                holder.titleView.setText(Html.fromHtml(data_list.get(position).getTitle()));
                holder.introView.setText(Html.fromHtml(data_list.get(position).getIntroduction()));
                // If getBottom or getImgurl returns null, trim throws. The inner catch logs the
                // error, and the rest of this row keeps whatever a recycled view showed before.
                holder.bottomView.setText(data_list.get(position).getBottom().trim());

                // A new listener is set on each bind and captures this call's position, so a
                // recycled row reports the item it now shows.
                holder.reportView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ApplicationUtils.showYesNoDialog(YjVideoSearchAdapter.this.mContext, -1, R.string.tip, R.string.baidujubao, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                try {
                                    // Only the host of the result's URL is used. The query becomes
                                    // site: plus that host, with the colon percent-encoded as %3A.
                                    // If parsing fails, the error is logged and nothing is posted.
                                    String host= UrlUtils.getHost(data_list.get(position).getUrl());
                                    // The adapter only posts a NEWINTENT event tagged LightApp.
                                    // Acting on it is left to whichever EventBus subscriber
                                    // handles HomeActivityEvent.
                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.NEWINTENT,"LightApp","https://www.baidu.com/s?wd=site%3A"+host));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }

                        });

                    }
                });

                // A blank or whitespace-only image URL hides the image view, so the card lays out
                // with text only.
                if (TextUtils.isEmpty(data_list.get(position).getImgurl().trim())) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    GlideLoadUtils.getInstance().glideLoad(holder.imageView.getContext(), data_list.get(position).getImgurl(), holder.imageView, 15);
                    holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            // The cast requires the adapter to have been built with an
                            // AppCompatActivity context. This handler runs outside getView's try
                            // blocks, so any other Context throws here.
                            FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                @Override
                                public void onBind(final FullScreenDialog dialog, View rootView) {
                                    SysWebView mWebView_current = rootView.findViewById(R.id.webView);
                                    mWebView_current.initWebViewSettings();
                                    // The web view loads the image URL directly, trimmed the same
                                    // way as in the blank check above.
                                    mWebView_current.loadUrl(data_list.get(position).getImgurl().trim());
                                }
                            }).setOkButton(R.string.close, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            }).setTitle(mContext.getString(R.string.image));


                            // Returning true consumes the long press, so no ordinary click is
                            // delivered after it.
                            return true;
                        }
                    });
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds child views found once when a row is inflated. The row carries it through setTag.
     */
    static class ViewHolder {
        TextView titleView;
        TextView introView;
        TextView bottomView;
        ImageView imageView;
        TextView statusButton;

        TextView reportView;
    }

}
