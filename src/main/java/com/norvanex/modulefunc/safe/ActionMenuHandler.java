/*
 * Turns a toolbox action id from SafeActionAdapter into an operation on the current browser tab.
 * The operations copy the tab's title or address, open lookup pages, clear site data, save or
 * translate the page, build a QR code, or open the page elsewhere. Others add a shortcut or show
 * the permission, certificate or cookie views. All shared state is reached through the held
 * SafeUtil, chiefly mContext, which is cast to BrowserHost, MainActivityActions, Activity or
 * AppCompatActivity depending on the action, so that context has to implement those types. Slow or
 * confirmed work is handed to the small callback classes in this package, each keeping a reference
 * back to this handler to reach SafeUtil again. Several branches close the toolbox with
 * util.dismiss(); others leave it open or return early.
 */
package com.norvanex.modulefunc.safe;

import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import common.FeatureFlags;
import org.greenrobot.eventbus.EventBus;
import com.norvanex.modulebase.utils.ToastUtil;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecommon.views.LauncherIconPopup;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulefunc.utils.ArchiveUtil;
import com.norvanex.modulefunc.utils.SnackBarManager;


import java.net.URLEncoder;

import actions.MainActivityActions;
import cert.CertificateHelper;
import web.callbacks.BrowserHost;

// SafeUtil 工具箱中各动作的处理
class ActionMenuHandler implements SafeActionAdapter.ActionClickListener {
    /**
     * Action ids match SettleActivityBean.getPos() as passed by SafeActionAdapter, not list positions.
     */
    final SafeUtil util;

    /**
     * Keeps the SafeUtil whose mContext and iconPopup this handler and its callbacks read and
     * write.
     */
    ActionMenuHandler(final SafeUtil util) {
        this.util = util;
    }

    /**
     * Ids without a case, such as 7, 14, 15, 18 or 20, match nothing in the switch and the click
     * does nothing.
     */
    @Override
    public void onActionSelected(int actionId) {
        YjWebViewImpls tab = util.currentTab();
        // With no current tab from SafeUtil every action is ignored and nothing is dismissed.
        if (tab == null) return;
        switch (actionId) {
            case 0:
                // 复制标题
                ApplicationUtils.copyTextToClipboard(util.mContext, tab.getTitle(),
                        util.mContext.getString(R.string.copysuccess));
                break;
            case 1:
                // 复制网址
                ApplicationUtils.copyTextToClipboard(util.mContext, tab.getUrl(),
                        util.mContext.getString(R.string.copysuccess));
                break;
            case 2:
                // Cases 2 to 5 differ only in the base address passed to SafeUtil.openLink; the
                // tab is not read in these branches.
                util.openLink("https://mtool.chinaz.com/Tool/WebScan?host=");
                break;
            case 3:
                util.openLink("https://mwhois.chinaz.com/");
                break;
            case 4:
                util.openLink("https://micp.chinaz.com/");
                break;
            case 5:
                util.openLink("https://mip.chinaz.com/?query=");
                break;
            case 6:
                // 清除数据
                ApplicationUtils.showYesNoDialog(util.mContext, -1, R.string.tip, R.string.resure_clearn,
                        new ClearDataClickListener(this));
                break;
            case 8:
                // 离线保存网页
                try {
                    // Dismissing before any cast or tab call means the toolbox closes even when
                    // the save path below throws.
                    util.dismiss();
                    YjWebViewImpls currentTab = ((BrowserHost) util.mContext).getCurrentTab();
                    // Both known engine tags delegate to the activity's own saveOffline(); any
                    // other core tag takes the MHT archive path below.
                    if (currentTab.getCoreTag() == WebViewType.GECKOVIEW.getState()) {
                        ((MainActivityActions) util.mContext).saveOffline();
                    } else if (currentTab.getCoreTag() == WebViewType.SYSWEBVIEW.getState()) {
                        ((MainActivityActions) util.mContext).saveOffline();
                    } else {
                        String webTitle = currentTab.getTitle();
                        String webUrl = currentTab.getUrl();
                        // Spaces are stripped to form the file name, e.g. title "My Page" gives
                        // "MyPage" and later "MyPage.mht"; a null title throws and is caught
                        // below.
                        String fileName = webTitle.replace(" ", "");
                        fileName = fileName.replace(" ", "");
                        // Without storage permission, break leaves the switch with no save and no
                        // snackbar.
                        if (!ArchiveUtil.hasPermission(util.mContext)) {
                            break;
                        }
                        // The same fileName goes to the request and to SaveArchiveCallback, which
                        // writes the page into the directory it is handed.
                        ArchiveUtil.downloadArchive(webUrl, fileName + ".mht",
                                new SaveArchiveCallback(this, currentTab, fileName));
                        String hostId = ((BrowserHost) util.mContext).getTabId();
                        SnackBarManager.getInstance().showDownloadAdded(hostId, util.mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                // 翻译本页
                try {
                    YjWebViewImpls currentTab = ((BrowserHost) util.mContext).getCurrentTab();
                    // The address is URL-encoded with the platform default charset and embedded as
                    // the query of a translation page with target zh, opened as a new tab through
                    // a HomeActivityEvent. If anything throws, the exception is swallowed and
                    // dismiss() is skipped.
                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, "http://fanyi.baidu.com/transpage?query=" + URLEncoder.encode(currentTab.getUrl()) + "&source=url&ie=utf8&from=auto&to=zh&render=1"));
                    util.dismiss();
                } catch (Exception e) {
                }
                break;
            case 10:
                // 二维码生成
                try {
                    YjWebViewImpls currentTab = ((BrowserHost) util.mContext).getCurrentTab();
                    // A missing tab or empty address only shows a toast, and no request is made.
                    if (currentTab != null && !TextUtils.isEmpty(currentTab.getUrl())) {
                        // PageLoadCallback calls TipDialog.dismiss() in every outcome to end this
                        // wait state.
                        WaitDialog.show((AppCompatActivity) util.mContext, util.mContext.getString(R.string.loading));
                        // The toolbox is not dismissed here; PageLoadCallback does that only after
                        // a non-empty result is shown.
                        ActivityUtils.getInstance().requestPage(currentTab.getUrl(), new PageLoadCallback(this));
                    } else {
                        ToastUtil.show(R.string.nourltip);
                    }
                } catch (Exception e) {
                }
                break;
            case 11:
                // 打开外部链接
                try {
                    YjWebViewImpls currentTab = ((BrowserHost) util.mContext).getCurrentTab();
                    // The toolbox closes only if this call returns without throwing.
                    IntentUtil.goExternal(util.mContext, currentTab.getUrl());
                    util.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                // 添加快捷方式
                try {
                    LauncherIconBean launcherIconBean = new LauncherIconBean();
                    // The bean carries the fixed id 99999 together with the tab address, its
                    // title, the icon from UrlUtils.getIcon and a white title colour.
                    launcherIconBean.setId(99999);
                    launcherIconBean.setUrl(tab.getUrl());
                    LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                    launcherIconTitleBean.setTitle(tab.getTitle());
                    launcherIconTitleBean.setMode(1);
                    launcherIconTitleBean.setImg(UrlUtils.getIcon(tab.getUrl()));
                    launcherIconTitleBean.setColorbg(0);
                    launcherIconTitleBean.setColortitle(util.mContext.getResources().getColor(R.color.white));
                    launcherIconBean.setTitle(launcherIconTitleBean);
                    // iconPopup is stored on SafeUtil so ShortcutCloseCallback can clear it when
                    // the popup is dismissed.
                    util.iconPopup = new LauncherIconPopup((Activity) util.mContext, launcherIconBean, null,
                            new ShortcutCloseCallback(this));
                    util.iconPopup.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try so the toolbox closes even if building the popup fails.
                util.dismiss();
                break;
            case 13:
                // Posted sticky, so a subscriber that registers after this post still receives it;
                // this branch returns without dismissing.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "45"));
                return;
            case 16:
                // A context that is not MainActivityActions skips the permission view but the
                // toolbox is still dismissed.
                if (util.mContext instanceof MainActivityActions) {
                    ((MainActivityActions) util.mContext).showPermissions();
                }
                util.dismiss();
                return;
            case 17:
                // 证书信息
                if (FeatureFlags.isEnabled()) {
                    // When the flag is on, the certificate is shown unless the policy value is
                    // the string "false"; a missing value shows it.
                    if (!TextUtils.equals(FeatureFlags.getValue("CertificateChainHelper", util.mContext), "false")) {
                        CertificateHelper.showCertificate(util.mContext, ((BrowserHost) util.mContext).getCurrentTab());
                    }
                } else {
                    // With the flag off the certificate is shown without consulting any policy
                    // value.
                    CertificateHelper.showCertificate(util.mContext, ((BrowserHost) util.mContext).getCurrentTab());
                }
                // Returns without calling dismiss(), unlike the permission case above.
                return;
            case 19:
                // COOKIE
                String cookie = tab.getCookie(tab.getUrl());
                // An empty cookie while the page is still loading only asks the user to wait and
                // returns before showCookie.
                if (TextUtils.isEmpty(cookie)) {
                    if (tab.isLoading()) {
                        ToastUtil.show(util.mContext.getString(R.string.wait_page_load));
                        return;
                    }
                    ToastUtil.show(util.mContext.getString(R.string.cookie_fail));
                }
                util.showCookie(cookie);
                return;
            case 21:
                // 网页window化
                if (FeatureFlags.isEnabled()) {
                    ((MainActivityActions) util.mContext).createPwaShortcut();
                    util.dismiss();
                } else {
                    // With the flag off, the same launcher popup as case 12 is built, differing
                    // only in its ShortcutDismissCallback listener.
                    try {
                        LauncherIconBean launcherIconBean = new LauncherIconBean();
                        launcherIconBean.setId(99999);
                        launcherIconBean.setUrl(tab.getUrl());
                        LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
                        launcherIconTitleBean.setTitle(tab.getTitle());
                        launcherIconTitleBean.setMode(1);
                        launcherIconTitleBean.setImg(UrlUtils.getIcon(tab.getUrl()));
                        launcherIconTitleBean.setColorbg(0);
                        launcherIconTitleBean.setColortitle(util.mContext.getResources().getColor(R.color.white));
                        launcherIconBean.setTitle(launcherIconTitleBean);
                        util.iconPopup = new LauncherIconPopup((Activity) util.mContext, launcherIconBean, null,
                                new ShortcutDismissCallback(this));
                        util.iconPopup.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after either flag branch, so the toolbox closes even when building the
                // popup throws.
                util.dismiss();
                break;
        }
    }
}
