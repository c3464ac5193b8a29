/*
 * Shows a bottom sheet of settings for one GeckoView web extension and acts on the rows the user
 * taps. The constructor binds the layout and fills the list through initData. It then starts two
 * independent update checks; their callbacks store newVersion, updateUrl and mRebuild and rebuild
 * the list on the UI thread. Each toggle goes either through the hosting activity, which must
 * implement ExtensionController, or through the runtime's WebExtensionController, and each
 * completion swaps in the returned WebExtension and calls initData again. Tapping the version row
 * closes the sheet and runs updateOne, which falls back to updateByUrl when an in-place update
 * changes nothing or fails.
 */
package com.norvanex.modulewebgecko;

import com.norvanex.modulefunc.utils.ActivityUtils;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

public class DetailSettingView {
    /**
     * Current snapshot of the extension. It is replaced by the WebExtension each Gecko toggle
     * returns, so later initData calls read fresh metadata.
     */
    WebExtension webExtension;
    /**
     * Update route chosen by the checks: 1 sends the user to the home page with updateUrl, and any
     * other value (default 0) updates or installs inside the runtime. The crx check always sets 1;
     * the other check copies the server's value.
     */
    private int mRebuild;
    private ListView mLv_all;
    /**
     * Set only when a server reports a version higher than the installed one, and then used by
     * updateByUrl. Both checks can write these fields, so whichever callback finishes last wins.
     */
    String updateUrl;
    String newVersion;

    private SettleAdapter mMAdapter;
    /**
     * The same list instance is cleared and refilled by initData and is never replaced.
     */
    private ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
    //弹窗的根布局
    private View mRootView;
    /**
     * Assigned inside onBind rather than the constructor, so initData and every callback depend on
     * the dialog having bound its view first.
     */
    private Activity mContext;

    //核心的弹窗
    BottomDialog build;

    /**
     * The context is cast to AppCompatActivity here, and the row toggles cast it to
     * ExtensionController, so the activity must be both.
     */
    public DetailSettingView(Activity context, WebExtension web) {
        webExtension = web;
        build = BottomDialog.build((AppCompatActivity) context);
        // creatorName is treated as a URL: the crx check below runs only when it is non-empty and
        // starts with http.
        String creatorUrl = web.metaData.creatorName;
        build.setCustomView(R.layout.dialog_theme_settle, new BottomDialog.OnBindView() {
            @Override
            public void onBind(BottomDialog dialog, View v) {
                dialog.setBackgroundColor(Color.TRANSPARENT);
                mRootView = v;
                UserPreference.ensureIntializePreference(context);
                mContext = context;
                // initView must run before initData, because initData sets the adapter on the
                // ListView that initView looks up.
                initView();
                initData();

                // The gecko-to-crx id map is read on a pool thread rather than the UI thread, and
                // only extensions found in that map get this check.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> map = PlugUtil.getGecko2CrxIdMap();
                        if (map.containsKey(web.id) && !TextUtils.isEmpty(creatorUrl) && creatorUrl.startsWith("http")) {
                            String crxid = map.get(web.id);
                            ActivityUtils.getInstance().getCrxUpdateMsg(crxid, web.metaData.version, creatorUrl, new ActivityUtils.CloudCallback() {
                                @Override
                                public void onSuccess(Object o) {

                                    ShopHaveBean.DetailBean webCrxDetailBean = (ShopHaveBean.DetailBean) o;
                                    String version = webCrxDetailBean.getVersion();
                                    String downloadurl = webCrxDetailBean.getDownloadurl();
                                    //服务器上的版本号大 才会提醒
                                    if (MyUtils.compareVersion(version, web.metaData.version) == 1) {
                                        newVersion = version;
                                        updateUrl = downloadurl;
                                        // This source always forces the home-page update route,
                                        // overriding any earlier mRebuild value.
                                        mRebuild = 1;
                                        // The callback thread is not assumed to be the UI thread,
                                        // so the list rebuild is posted to it.
                                        mContext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initData();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    }
                });

                //检测更新
                ActivityUtils.getInstance().checkFoxVersion(web.id, web.metaData.version, new ActivityUtils.CloudCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        // A failed cast or a null bean is caught here, leaving the update fields
                        // unchanged.
                        try {
                            FoxVersionBean foxVersionBean = (FoxVersionBean) o;
                            String version = foxVersionBean.getVersion();
                            // The update is recorded only when compareVersion returns exactly 1
                            // for the server version against the installed one; an empty version
                            // is rejected before any comparison.
                            if (
                                    !TextUtils.isEmpty(version) &&
                                            MyUtils.compareVersion(version, web.metaData.version) == 1
                            ) {
                                newVersion = version;
                                updateUrl = foxVersionBean.getUpdateurl();
                                // Here mRebuild comes from the server, so this check may pick
                                // either update route.
                                mRebuild = foxVersionBean.getRebuild();
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initData();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
        // show is called right after setCustomView; onBind, and every field set inside it, runs
        // only once the dialog binds its view.
        build.show();
    }

    private void dismiss() {
        if (build != null) build.doDismiss();
    }

    /**
     * Rebuilds every row from webExtension, newVersion and the whitelist, then reattaches the
     * click handler. It runs after every state change, so it must stay repeatable.
     */
    private void initData() {
        mDetails.clear();
        // One specific extension id gets no enable row. Switch rows use "0" when the setting is on
        // and "1" when it is off.
        if (!TextUtils.equals(webExtension.id, "addon@darkreader.org"))
            mDetails.add(new SettleActivityBean(0, mContext.getString(R.string.plug_detail_0), SettleAdapter.SettleItemType.SWITCH, webExtension.metaData.enabled ? "0" : "1"));
        // The options row appears only for an enabled extension that has an options page URL.
        if (webExtension.metaData.enabled && !TextUtils.isEmpty(webExtension.metaData.optionsPageUrl))
            mDetails.add(new SettleActivityBean(1, mContext.getString(R.string.plug_detail_1), SettleAdapter.SettleItemType.BUTTOM, ""));

        // Shows the current version, plus the newest one once an update check has set newVersion.
        mDetails.add(new SettleActivityBean(2, mContext.getString(R.string.plug_detail_2), SettleAdapter.SettleItemType.SELECT, mContext.getString(R.string.currents) + webExtension.metaData.version + (TextUtils.isEmpty(newVersion) ? "" : "（最新:" + newVersion + ")")));

        mDetails.add(new SettleActivityBean(3, mContext.getString(R.string.plug_detail_3), SettleAdapter.SettleItemType.SWITCH, webExtension.metaData.allowedInPrivateBrowsing ? "0" : "1"));

        mDetails.add(new SettleActivityBean(4, mContext.getString(R.string.plug_detail_4), SettleAdapter.SettleItemType.BUTTOM, ""));
        // Row ids do not follow list order: 6 is added before 5, and rows 0, 1 and 5 are optional.
        mDetails.add(new SettleActivityBean(6, mContext.getString(R.string.not_sleep), SettleAdapter.SettleItemType.SWITCH, PlugUtil.isSchaWhite(webExtension.id) ? "0" : "1"));

        if (!TextUtils.isEmpty(webExtension.metaData.homepageUrl)) {
            mDetails.add(new SettleActivityBean(5, mContext.getString(R.string.homepage), SettleAdapter.SettleItemType.BUTTOM, ""));
        }


        // The adapter is created once; later calls pass it the same refilled list.
        if (mMAdapter == null) {
            mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterControl() {
                @Override
                public boolean isDarkTheme() {
                    return BaseApplication.getAppContext().isNightMode();
                }
            });
            mLv_all.setAdapter(mMAdapter);
        } else {
            mMAdapter.notifyDataSetChanged(mDetails);
        }

        // The listener is replaced on each call. This works because it reads the fields when a row
        // is tapped rather than capturing them.
        mLv_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Dispatch uses the row id, not p, because optional rows shift positions. For an
                // enabled extension without an options page, p = 1 is the version row with id 2.
                switch (mDetails.get(p).getPos()) {
                    case 0:
                        // REMOVEPLUG is posted only when disabling, and before the request is
                        // sent.
                        if (webExtension.metaData.enabled) {
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG, webExtension.id));
                        }
                        // The activity performs the toggle and may return null, in which case
                        // nothing is refreshed.
                        GeckoResult<WebExtension> res = ((ExtensionController) mContext).setExtensionEnabled(!webExtension.metaData.enabled, webExtension);
                        if (res != null) {
                            res.accept(new GeckoResult.Consumer<WebExtension>() {
                                @Override
                                public void accept(WebExtension w) {
                                    // The returned extension replaces the stale one so the
                                    // following initData shows the new state.
                                    webExtension = w;
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initData();
                                            ((ExtensionController) mContext).refreshInstalled();
                                        }
                                    });

                                }
                            });
                        }
                        break;
                    case 1:
                        IntentUtil.goHome(mContext, webExtension.metaData.optionsPageUrl);
                        break;
                    case 2:
                        // The sheet closes before updating, and updateOne never touches the list.
                        dismiss();
                        updateOne();
                        break;
                    case 3:
                        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                        // Private browsing is toggled directly through the runtime's controller,
                        // not through the activity.
                        GeckoResult<WebExtension> res2 = ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(webExtension, !webExtension.metaData.allowedInPrivateBrowsing);
                        res2.accept(new GeckoResult.Consumer<WebExtension>() {
                            @Override
                            public void accept(WebExtension w) {
                                webExtension = w;
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initData();
                                        ((ExtensionController) mContext).refreshInstalled();
                                    }
                                });

                            }
                        });
                        break;
                    case 4:
                        String permissionstring = MyUtils.PermissionStringFormat(webExtension.metaData.permissions, mContext);
                        // Shows the formatted permission list; both button handlers only return
                        // false and change no state.
                        MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), permissionstring, mContext.getString(R.string.yunxu), mContext.getString(R.string.deny)).setTextAlain()
                                .setTextAlain().setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View view) {
                                        return false;
                                    }
                                }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View view) {
                                        return false;
                                    }
                                });
                        break;
                    case 5:
                        IntentUtil.goLight(mContext, webExtension.metaData.homepageUrl);
                        break;
                    case 6:
                        // The whitelist is stored as a JSON array of extension ids under
                        // SCHAWHITE; an empty value starts a new set.
                        String white = BaseMmkv.read("SCHAWHITE", "");
                        HashSet<String> set;
                        Gson gson = AppAllUseUtil.getInstance().getGson();
                        if (!TextUtils.isEmpty(white)) {
                            set = gson.fromJson(white,
                                    new TypeToken<HashSet<String>>() {
                                    }.getType());
                        } else set = new HashSet<>();
                        // Membership is toggled: a present id is removed and an absent one added,
                        // and the set keeps out duplicates.
                        if (PlugUtil.isSchaWhite(webExtension.id)) {
                            set.remove(webExtension.id);
                        } else {
                            set.add(webExtension.id);
                        }
                        UserPreferenceDefault.save("SCHAWHITE", gson.toJson(set));
                        // Redraws at once so the switch reflects the updated set.
                        initData();
                        break;

                }
            }
        });

    }

    /**
     * Second-stage update: it either routes the user to the home page with updateUrl or installs
     * straight from that URL. With no URL from either check, it only shows the failure toast.
     */
    private void updateByUrl() {
        if (TextUtils.isEmpty(updateUrl)) {
            ToastUtil.showEventBus(mContext.getString(R.string.update_fail_wait));
            return;
        }

        if (mRebuild == 1) {
            IntentUtil.goHome(mContext, "");
            // Posted sticky so that a subscriber registered after goHome still receives the URL.
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, updateUrl));
        } else {
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
            ceckoRuntime
                    .getWebExtensionController()
                    .install(updateUrl)
                    .then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                        @Override
                        public GeckoResult<Object> onValue(WebExtension value) throws Throwable {
                            //比对版本号
                            if (
                                    !TextUtils.equals(webExtension.metaData.version, value.metaData.version)
                            ) {
                                // Success is judged only by a changed version string, so
                                // installing the same version shows no toast.
                                ToastUtil.showEventBus(mContext.getString(R.string.updatesuccess));
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ExtensionController) mContext).refreshInstalled();
                                    }
                                });
                            }
                            return null;
                        }
                    }, new GeckoResult.OnExceptionListener<Object>() {
                        @Override
                        public GeckoResult<Object> onException(Throwable e) throws Throwable {
                            // Any install error ends with the failure toast, and nothing is
                            // retried.
                            ToastUtil.showEventBus(mContext.getString(R.string.update_fail_wait));
                            return null;
                        }
                    });
        }

    }

    /**
     * Entry point for the version row. With mRebuild 1 it hands updateUrl to the home page;
     * otherwise it asks the runtime to update the extension in place first.
     */
    private void updateOne() {
        if (mRebuild == 1) {
            IntentUtil.goHome(mContext, "");
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, updateUrl));
        } else {
            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
            ceckoRuntime
                    .getWebExtensionController()
                    .update(webExtension)
                    .then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                        @Override
                        public GeckoResult<Object> onValue(WebExtension value) throws Throwable {
                            //比对版本号
                            if (value != null &&
                                    !TextUtils.equals(webExtension.metaData.version, value.metaData.version)
                            ) {
                                // A null result or an unchanged version counts as no update and
                                // leads to the reinstall below.
                                ToastUtil.showEventBus(mContext.getString(R.string.updatesuccess));
                                mContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ExtensionController) mContext).refreshInstalled();
                                    }
                                });
                            } else {
                                //未更新时改用更新地址重新安装
                                updateByUrl();
                            }
                            return null;
                        }
                    }, new GeckoResult.OnExceptionListener<Object>() {
                        @Override
                        public GeckoResult<Object> onException(Throwable e) throws Throwable {
                            // Update errors also fall back to installing from updateUrl, which
                            // shows its own failure toast if no URL was found.
                            updateByUrl();
                            return null;
                        }
                    });
        }
    }

    /**
     * 在弹窗根布局中查找控件
     */
    private View findViewById(int id) {
        // Valid only after onBind has stored mRootView.
        return mRootView.findViewById(id);
    }

    /**
     * 初始化控件数据
     */
    private void initView() {
        mLv_all = (ListView) findViewById(R.id.lv_all);
        TextView tv_top = (TextView) findViewById(R.id.tv_top);
        tv_top.setText(webExtension.metaData.name);

    }

    // The screen that lists installed extensions (PlugActivity) implements this.
    public interface ExtensionController {
        /**
         * Returns the pending toggle result, or null when no request is made; the caller checks
         * for null.
         */
        GeckoResult<WebExtension> setExtensionEnabled(boolean enable, WebExtension webExtension);

        ArrayList<LikeWebExtension> getInstalledExtensions();

        /**
         * Called on the UI thread after each change, so the activity's installed list stays in
         * step.
         */
        void refreshInstalled();
    }

}
