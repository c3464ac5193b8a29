package com.norvanex.modulefunc.safe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ThemeColors;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulecommon.views.LauncherIconPopup;
import com.norvanex.modulefunc.R;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;
import web.callbacks.BrowserHost;

/**
 * The site toolbox: a bottom panel over the current page with the site check (lookups and their
 * analysis, see ExpandToggleListener) and the page actions (ActionMenuHandler).
 */
public class SafeUtil {

    private static SafeUtil instance;

    final Context mContext;
    LauncherIconPopup iconPopup;
    // Detail area open, and the lookups of the current page done.
    boolean expanded;
    boolean identReady;
    final ArrayList<IdentItem> identItems = new ArrayList<>();
    IdentAdapter identAdapter;
    String statusText;
    int statusColor;
    int statusBackgroundRes;
    private DialogLayer layer;

    // One row of the site check: 0 ICP, 1 connection, 2 whois, 3 ping, 4 WeChat, 5 search engine.
    static class IdentItem {
        final int name;
        String itemInfo = "";
        String displayText = "";

        IdentItem(int name) {
            this.name = name;
        }
    }

    private SafeUtil(Context context) {
        mContext = context;
    }

    public static SafeUtil get(Context context) {
        if (instance == null || instance.mContext != context) {
            instance = new SafeUtil(context);
        }
        return instance;
    }

    YjWebViewImpls currentTab() {
        if (!(mContext instanceof BrowserHost)) return null;
        return ((BrowserHost) mContext).getCurrentTab();
    }

    // Opens the toolbox for the current page; title is shown when given, else the page's own.
    public void share(String title) {
        dismiss();
        YjWebViewImpls tab = currentTab();
        String url = tab == null ? "" : tab.getUrl();
        if (TextUtils.isEmpty(title) && tab != null) {
            title = tab.getTitle();
        }
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_safe_toolbox, null);
        boolean night = BaseApplication.getAppContext().getNightModeParent();
        if (night) {
            root.setBackgroundColor(ThemeColors.cardColor);
        }
        TextView titleView = root.findViewById(R.id.tv_safe_title);
        TextView urlView = root.findViewById(R.id.tv_safe_url);
        titleView.setText(title);
        urlView.setText(url);

        // Site check: a new page starts collapsed with no results.
        expanded = false;
        identReady = false;
        identItems.clear();
        int[] names = {R.string.safe_act_icp, R.string.safe_ident_cert, R.string.safe_act_whois,
                R.string.safe_ident_ping, R.string.safe_ident_wxfh, R.string.safe_ident_baidu};
        for (int name : names) {
            identItems.add(new IdentItem(name));
        }
        identAdapter = new IdentAdapter();
        RecyclerView identList = root.findViewById(R.id.rv_ident);
        identList.setLayoutManager(new LinearLayoutManager(mContext));
        identList.setAdapter(identAdapter);
        statusText = "";
        root.findViewById(R.id.ll_ident_header).setOnClickListener(new ExpandToggleListener(this,
                root.findViewById(R.id.ll_ident_detail),
                root.findViewById(R.id.iv_ident_arrow),
                root.findViewById(R.id.tv_ident_summary),
                root.findViewById(R.id.ll_ident_loading),
                root.findViewById(R.id.ll_ident_content),
                root.findViewById(R.id.tv_ident_loading),
                url == null ? "" : url,
                root.findViewById(R.id.ll_ident_banner),
                root.findViewById(R.id.tv_ident_status),
                title == null ? "" : title,
                root.findViewById(R.id.tv_ident_banner_title),
                root.findViewById(R.id.tv_ident_banner_desc),
                root.findViewById(R.id.iv_ident_banner)));
        if (night) {
            titleView.setTextColor(ThemeColors.titleColor);
            urlView.setTextColor(ThemeColors.textSecondary);
            ((TextView) root.findViewById(R.id.tv_ident_summary)).setTextColor(ThemeColors.textSecondary);
        }

        RecyclerView actions = root.findViewById(R.id.rv_safe_actions);
        actions.setLayoutManager(new GridLayoutManager(mContext, 4));
        actions.setAdapter(new SafeActionAdapter(buildActions(), mContext, new ActionMenuHandler(this)));

        layer = AnyLayer.dialog(mContext)
                .contentView(root)
                .gravity(Gravity.BOTTOM)
                .backgroundDimDefault()
                .cancelableOnTouchOutside(true)
                .contentAnimator(new per.goweii.anylayer.Layer.AnimatorCreator() {
                    @Override
                    public android.animation.Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomInAnim(target);
                    }

                    @Override
                    public android.animation.Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomOutAnim(target);
                    }
                });
        layer.show();
    }

    // The actions by the ids ActionMenuHandler handles.
    private ArrayList<SettleActivityBean> buildActions() {
        int[][] rows = {
                {0, R.string.safe_act_copy_title}, {1, R.string.safe_act_copy_url},
                {2, R.string.safe_act_scan}, {3, R.string.safe_act_whois},
                {4, R.string.safe_act_icp}, {5, R.string.safe_act_ip},
                {6, R.string.safe_act_clear}, {8, R.string.safe_act_offline},
                {9, R.string.hometranslate}, {10, R.string.safe_act_qr},
                {11, R.string.safe_act_external}, {12, R.string.safe_act_shortcut},
                {13, R.string.safe_act_permission}, {17, R.string.safe_act_cert},
                {19, R.string.safe_act_cookie}, {21, R.string.safe_act_window}};
        ArrayList<SettleActivityBean> list = new ArrayList<>();
        for (int[] row : rows) {
            list.add(new SettleActivityBean(row[0], mContext.getString(row[1]),
                    SettleAdapter.SettleItemType.BUTTOM, ""));
        }
        return list;
    }

    public void dismiss() {
        if (layer != null && layer.isShown()) {
            layer.dismiss();
        }
    }

    // Opens a site check page (prefix + host of the current page) in a new tab.
    void openLink(String prefix) {
        YjWebViewImpls tab = currentTab();
        if (tab == null) return;
        String host = UrlUtils.getHost(tab.getUrl());
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, prefix + host));
        dismiss();
    }

    // The page's cookies, with a button to copy them.
    void showCookie(String cookie) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.safe_act_cookie)
                .setMessage(cookie)
                .setPositiveButton(R.string.copy, (d, w) -> ApplicationUtils.copyTextToClipboard(mContext,
                        cookie, mContext.getString(R.string.copysuccess)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // The QR code the server made for the page: an image (data URI), else the text to encode (the
    // link under which the server keeps the page).
    static void showResult(Activity activity, String qrData) {
        ImageView image = new ImageView(activity);
        if (qrData.startsWith("data:image")) {
            Glide.with(activity).load(qrData).into(image);
        } else {
            image.setImageBitmap(encodeQr(qrData));
        }
        showQr(activity, image, null);
    }

    // A link shared through the server: its QR code and the link to copy.
    public static void showLink(Activity activity, String url) {
        ImageView image = new ImageView(activity);
        image.setImageBitmap(encodeQr(url));
        showQr(activity, image, url);
    }

    private static void showQr(Activity activity, ImageView image, String text) {
        int size = (int) (240 * activity.getResources().getDisplayMetrics().density);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(image, new LinearLayout.LayoutParams(size, size));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.safe_act_qr)
                .setView(box)
                .setNegativeButton(R.string.cancel, null);
        if (text != null) {
            TextView link = new TextView(activity);
            link.setText(text);
            link.setTextIsSelectable(true);
            box.addView(link);
            builder.setPositiveButton(R.string.copy, (d, w) -> ApplicationUtils.copyTextToClipboard(activity,
                    text, activity.getString(R.string.copysuccess)));
        }
        builder.show();
    }

    private static Bitmap encodeQr(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    int getRiskStatusColor() {
        return BaseApplication.getAppContext().getNightModeParent() ? ThemeColors.errorTint : Color.parseColor("#DC2626");
    }

    int getSafeStatusColor() {
        return BaseApplication.getAppContext().getNightModeParent() ? Color.parseColor("#4ADE80") : Color.parseColor("#16A34A");
    }

    // Night mode: the banner on the dark card, its texts light.
    void applyBannerStyle(LinearLayout banner, ImageView icon, TextView title, TextView desc, boolean dangerous) {
        if (!BaseApplication.getAppContext().getNightModeParent()) return;
        banner.setBackground(ThemeColors.createBackground(ThemeColors.shape, 12, 1, ThemeColors.strokeColor));
        title.setTextColor(dangerous ? getRiskStatusColor() : getSafeStatusColor());
        desc.setTextColor(ThemeColors.textSecondary);
    }

    void applyStatusStyle(TextView status) {
        status.setTextColor(statusColor);
        status.setBackgroundResource(statusBackgroundRes);
    }

    class IdentAdapter extends RecyclerView.Adapter<IdentAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView info;
            final TextView detail;

            Holder(View v) {
                super(v);
                name = v.findViewById(R.id.tv_ident_name);
                info = v.findViewById(R.id.tv_ident_info);
                detail = v.findViewById(R.id.tv_ident_detail);
            }
        }

        void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_safe_ident, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            IdentItem item = identItems.get(position);
            holder.name.setText(item.name);
            holder.info.setText(item.itemInfo);
            holder.detail.setText(item.displayText);
            holder.detail.setVisibility(TextUtils.isEmpty(item.displayText) ? View.GONE : View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return identItems.size();
        }
    }
}
