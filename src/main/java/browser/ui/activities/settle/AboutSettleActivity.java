/*
 * Builds the About settings screen. reloadItems fills the shared items list on a pool thread with
 * a title, legal links, support rows, a version row and a registration-number row. Which of these
 * rows appear, and their labels, depend on OsUtil.checkIsGoogle and FeatureFlags. It then switches
 * to the UI thread to refresh the list, attach a header showing the app icon and version, and
 * install a click handler keyed on each row's pos. onCreate sets the title and inflates the header
 * early. The version name is cached in a field after the first successful lookup.
 */
package browser.ui.activities.settle;

import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import common.FeatureFlags;
import com.norvanex.modulebase.utils.OsUtil;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListv2Activity;

import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import android.webkit.WebView;
import com.norvanex.modulemain.R;

import config.ServerUrls;


import java.util.ArrayList;

public class AboutSettleActivity extends SimpleListv2Activity {

    /**
     * Inflated once and reused across reloads. The getParent check in reloadItems keeps it from
     * being added to the list a second time.
     */
    private View headerView;
    /**
     * Cache for getVersionName. An empty value means the name was not read yet or the lookup
     * failed, so the next call tries again.
     */
    private String versionName = "";

    @Override
    protected void reloadItems() {
        // The items list is cleared and refilled on the pool thread. Only notifyListChanged and
        // the view work run on the UI thread afterwards.
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            if (items == null) {
                items = new ArrayList<>();
            } else {
                items.clear();
            }
            // Rows with pos -1, the main title and the SBLIT section rows, have no case in the
            // click switch, so tapping them only triggers the trailing reload.
            items.add(new SettleActivityBean(-1, getString(R.string.about_us), SettleAdapter.SettleItemType.MAINTITLE, null));
            items.add(new SettleActivityBean(22, context.getResources().getString(R.string.yinsi), SettleAdapter.SettleItemType.BUTTOM, ""));
            items.add(new SettleActivityBean(23, context.getResources().getString(R.string.service_xy), SettleAdapter.SettleItemType.BUTTOM, ""));
            items.add(new SettleActivityBean(-1, getString(R.string.about_feedback_support), SettleAdapter.SettleItemType.SBLIT, ""));
            // The same checkIsGoogle test gates both the donate row and the registration-number
            // row below.
            if(!OsUtil.checkIsGoogle(context))
                items.add(new SettleActivityBean(338, context.getResources().getString(R.string.donate), SettleAdapter.SettleItemType.BUTTOM, ""));
            items.add(new SettleActivityBean(114, getString(R.string.contact_us), SettleAdapter.SettleItemType.BUTTOM, ""));

            // This local shadows the field; getVersionName fills and returns the field.
            String versionName = getVersionName();
            // The version row always has pos 24, but its label is chosen in order: the
            // hidesUpdateLog flag first, then checkIsGoogle, otherwise the comments string.
            if (FeatureFlags.hidesUpdateLog(context)) {
                items.add(new SettleActivityBean(24, getString(R.string.version_label), SettleAdapter.SettleItemType.SELECT, versionName));
            } else if (OsUtil.checkIsGoogle(context)) {
                items.add(new SettleActivityBean(24, context.getResources().getString(R.string.about_feedback_support), SettleAdapter.SettleItemType.SELECT, versionName));
            } else {
                items.add(new SettleActivityBean(24, context.getResources().getString(R.string.comments), SettleAdapter.SettleItemType.SELECT, versionName));
            }
            items.add(new SettleActivityBean(-1, getString(R.string.about_system_info), SettleAdapter.SettleItemType.SBLIT, ""));
            if(!OsUtil.checkIsGoogle(context)) {
                SettleActivityBean beiannum = new SettleActivityBean(400, getString(R.string.beian_number), SettleAdapter.SettleItemType.SELECT, "");
                // The flag order here matches case 400, so the text shown as the intro is the same
                // text that is copied on click.
                if (FeatureFlags.usesBeian5a(context)) {
                    beiannum.setIntro(getString(R.string.icp_2022027117_5a));
                }else if (FeatureFlags.usesBeian3a(context)){
                    beiannum.setIntro(getString(R.string.icp_2022027117_3a));
                } else{
                    beiannum.setIntro(getString(R.string.icp_2022027117_4a));
                }
                items.add(beiannum);
            }
            // Shown when either flag is set. The click case then picks the router or the dialog by
            // usesPageRouter alone.
            if(FeatureFlags.showsOpenSource() || FeatureFlags.usesPageRouter())
                items.add(new SettleActivityBean(471, getString(R.string.open_source), SettleAdapter.SettleItemType.BUTTOM, ""));
            items.add(new SettleActivityBean(505, getString(R.string.permission_deny), SettleAdapter.SettleItemType.BUTTOM, ""));
            runOnUiThread(() -> {
                notifyListChanged();
                // Inflates here if the header does not exist yet. initHeaderView also returns
                // early when it does.
                if (headerView == null) {
                    initHeaderView();
                }
                // Refreshes the version text on every reload, because the cached name may have
                // been empty when the header was first built.
                TextView tvAppVersion = headerView.findViewById(R.id.tv_app_version);
                tvAppVersion.setText(getVersionText());
                // A null parent means the header is not attached yet. Adding it again would show
                // it twice.
                if (headerView.getParent() == null) {
                    listView.addHeaderView(headerView);
                }
                // Replaced on every reload. The header occupies a list position, and it yields no
                // bean, so the null check and the catch for a failed cast end such clicks with no
                // action.
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    SettleActivityBean item;
                    try {
                        item = (SettleActivityBean) parent.getAdapter().getItem(position);
                        if (item == null) return;
                    } catch (Exception e) {
                        return;
                    }
                    switch (item.getPos()) {
                        case 114:
                            // Opens the club URL from ServerUrls with a fixed article path
                            // appended.
                            IntentUtil.goHome(this.context, ServerUrls.getClubUrl() + "archives/90/");
                            break;
                        case 22:
                            IntentUtil.goHome(context, ServerUrls.getPrivacyUrl());
                            break;
                        case 23:
                            IntentUtil.goHome(context, ServerUrls.getAgreementUrl());
                            break;
                        case 338:
                            IntentUtil.goHome(context, ServerUrls.getDonateUrl());
                            break;
                        // Copies the registration string chosen by the same flag order as the list
                        // intro, then opens an external page.
                        case 400:
                            int beianResId;
                            if (FeatureFlags.usesBeian5a(context)) {
                                beianResId = R.string.icp_2022027117_5a;
                            } else if (FeatureFlags.usesBeian3a(context)) {
                                beianResId = R.string.icp_2022027117_3a;
                            } else {
                                beianResId = R.string.icp_2022027117_4a;
                            }
                            ApplicationUtils.copyTextToClipboard(context, context.getResources().getString(beianResId), context.getResources().getString(R.string.copyok));
                            IntentUtil.goExternal(context, "https://beian.miit.gov.cn/");
                            break;
                        case 505:
                            // Opens the system details page for this package, built as a "package"
                            // scheme URI with this app's package name, where the user can change
                            // permissions.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            break;
                        case 24:
                            // these branches leave without reloading the list
                            if (FeatureFlags.hidesUpdateLog(context)) {
                                return;
                            }
                            // The URL is read before the router check but used only on the
                            // non-router path.
                            String updateLogUrl = ServerUrls.getUpdateLogUrl();
                            if (FeatureFlags.usesPageRouter()) {
                                FeatureFlags.openRoute("updateLog", context);
                                return;
                            }
                            IntentUtil.goHome(context, updateLogUrl);
                            break;
                        case 471:
                            // With the router on, navigation goes by route name. Otherwise the
                            // licenses come from a bundled asset shown in a full-screen WebView
                            // dialog, which requires context to be an AppCompatActivity.
                            if (FeatureFlags.usesPageRouter()) {
                                FeatureFlags.openRoute("open_source_licenses", context);
                            } else {
                                FullScreenDialog.show((AppCompatActivity) context, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                    @Override
                                    public void onBind(FullScreenDialog dialog, View rootView) {
                                        WebView sysWebView = rootView.findViewById(R.id.webView);
                                        sysWebView.loadUrl("file:///android_asset/open_source_licenses.html");
                                    }
                                }).setOkButton(R.string.close).setTitle(getString(R.string.open_source));
                            }
                            break;
                    }
                    // Every click that reaches here rebuilds the whole list on the pool thread,
                    // and that rebuild installs a new listener.
                    reloadItems();
                });
            });
        });
    }

    /**
     * Looks up versionName from the package manager only while the cached value is empty. A null
     * result or a thrown exception (which is logged) leaves it empty, so a later call retries.
     */
    private String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return versionName;
    }

    /**
     * Inserts the version name into the version_name_format string; an empty name still yields the
     * formatted text.
     */
    private String getVersionText() {
        return getString(R.string.version_name_format, getVersionName());
    }

    /**
     * Passing listView as the parent with attachToRoot false gives correct layout params but
     * leaves attaching to reloadItems. If the icon lookup fails, the ImageView keeps its layout
     * default.
     */
    private void initHeaderView() {
        if (headerView != null) return;
        headerView = getLayoutInflater().inflate(R.layout.view_settle_about_header, listView, false);
        ImageView ivAppIcon = headerView.findViewById(R.id.iv_app_icon);
        TextView tvAppVersion = headerView.findViewById(R.id.tv_app_version);
        try {
            Drawable appIcon = getPackageManager().getApplicationIcon(getPackageName());
            ivAppIcon.setImageDrawable(appIcon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvAppVersion.setText(getVersionText());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle(R.string.about_us);
        initHeaderView();
    }
}
