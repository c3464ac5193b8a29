/*
 * Checks one GeckoView web extension against update information fetched elsewhere and, when a
 * newer build exists, downloads and installs it. It then hands control back to
 * PlugUtil.startUpdate with the same next, stringBuilder and webExtensions it was built with. The
 * cloud result picks one of three install routes: a crx looked up by id and creator URL when no
 * update URL is given, a downloaded crx passed to CrxInstallHelper when rebuild is 1, or a direct
 * install by URL through the runtime's WebExtensionController. Success, failure and caught
 * exceptions all end in a startUpdate call, so the chain of extension checks keeps going. Names of
 * updated extensions are appended to the shared stringBuilder, each followed by "、".
 */
package com.norvanex.modulewebgecko.utils;

import com.norvanex.modulefunc.utils.ActivityUtils;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulefunc.utils.FileDownloader;

import support.CrxInstallHelper;

import java.util.HashMap;
import java.util.List;

import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;

/**
 * Callback for one extension's version query; the fields are set once at construction and reused
 * unchanged by every nested callback below.
 */
class ExtensionUpdateCallBack implements ActivityUtils.CloudCallback {
    final WebExtension webExtension;
    final Activity activity;
    /**
     * Shared across the whole chain: it receives the name of each extension that gets a download
     * or install, with "、" after each name.
     */
    final StringBuilder stringBuilder;
    /**
     * Passed through untouched to startUpdate; this class never reads or changes it.
     */
    final int next;
    final List webExtensions;
    final GeckoRuntime geckoRuntime;

    ExtensionUpdateCallBack(WebExtension webExtension, Activity activity, StringBuilder stringBuilder, int next, List webExtensions, GeckoRuntime geckoRuntime) {
        this.webExtension = webExtension;
        this.activity = activity;
        this.stringBuilder = stringBuilder;
        this.next = next;
        this.webExtensions = webExtensions;
        this.geckoRuntime = geckoRuntime;
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            FoxVersionBean foxVersionBean = (FoxVersionBean) obj;
            if (TextUtils.isEmpty(foxVersionBean.getUpdateurl())) {
                // No update url: look the extension up by its crx id instead
                HashMap<String, String> map = PlugUtil.getGecko2CrxIdMap();
                String creatorUrl = webExtension.metaData.creatorName;
                // The crx route needs three things: a crx id mapped from the Gecko id, and a
                // creator name that is non-empty and begins with "http", since it is sent as the
                // lookup URL. If any of these is missing, control falls through to the version
                // check below.
                if (map.containsKey(webExtension.id) && !TextUtils.isEmpty(creatorUrl) && creatorUrl.startsWith("http")) {
                    String cid = map.get(webExtension.id);
                    ActivityUtils.getInstance().getCrxUpdateMsg(cid, webExtension.metaData.version, creatorUrl, new ActivityUtils.CloudCallback() {
                        @Override
                        public void onSuccess(Object obj) {
                            ShopHaveBean.DetailBean webCrxDetailBean = (ShopHaveBean.DetailBean) obj;
                            String version = webCrxDetailBean.getVersion();
                            String downloadurl = webCrxDetailBean.getDownloadurl();
                            // Only a compareVersion result of exactly 1 starts a download; any
                            // other result skips straight to the next extension.
                            if (MyUtils.compareVersion(version, webExtension.metaData.version) == 1) {
                                // A fresh UUID in the file name keeps repeated downloads in the
                                // cache directory from overwriting each other.
                                String s = FileUtil.getClearCache() + "/temp" + UUIDUtil.genUUID() + ".crx";
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The download runs on a pool thread, off the UI
                                            // thread, and its completion callback is empty; the
                                            // install below is issued only after download returns.
                                            new FileDownloader().download(activity, s, downloadurl, path -> {
                                            });
                                            // The name is recorded before installation is
                                            // attempted, so it appears in the list even if the
                                            // install later reports failure.
                                            stringBuilder.append(webExtension.metaData.name).append("、");
                                            // installs the file on the UI thread, then goes on with the next one
                                            activity.runOnUiThread(() -> PlugUtil.install(activity, "file://" + s, new PlugUtil.CallBack() {
                                                @Override
                                                public void res(boolean installover) {
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
                                                        }
                                                    });

                                                }
                                            }));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            activity.runOnUiThread(() -> PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity));
                                        }
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail() {
                            activity.runOnUiThread(() -> PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity));
                        }
                    });
                    // Returns so the version-based route below is not also run for this extension;
                    // the nested callback alone continues the chain.
                    return;
                }
            }
            String version = foxVersionBean.getVersion();
            if (!TextUtils.isEmpty(version)) {
                // The comparison and all later steps start on the UI thread; the rebuild branch
                // then moves its blocking download to a pool thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MyUtils.compareVersion(version, webExtension.metaData.version) == 1) {
                            Log.e("拓展更新", "请求网络要更新");
                            String updateUrl = foxVersionBean.getUpdateurl();
                            int mRebuild = foxVersionBean.getRebuild();
                            // A rebuild value of 1 downloads the crx and installs it with
                            // CrxInstallHelper; any other value lets GeckoView install straight
                            // from updateUrl.
                            if (mRebuild == 1) {
                                String s = FileUtil.getClearCache() + "/temp" + UUIDUtil.genUUID() + ".crx";
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            new FileDownloader().download(activity, s, updateUrl, path -> {
                                            });
                                            stringBuilder.append(webExtension.metaData.name).append("、");
                                            CrxInstallHelper.install(activity, s, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Placed after the try/catch so the chain continues
                                        // whether the download and install succeeded or threw.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
                                            }
                                        });

                                    }
                                });

                            } else {
                                // The install result arrives through the two GeckoResult
                                // listeners, and whichever one runs calls startUpdate.
                                geckoRuntime.getWebExtensionController()
                                        .install(updateUrl)
                                        .then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                                            @Override
                                            public @Nullable GeckoResult<Object> onValue(
                                                    @Nullable WebExtension webExtension1)
                                                    throws Throwable {
                                                // Compares the installed version with the old one,
                                                // so a name is recorded only when the install
                                                // changed it: old 1.2 and new 1.3 adds the name,
                                                // while 1.2 to 1.2 does not.
                                                if (!TextUtils.equals(webExtension.metaData.version,
                                                        webExtension1.metaData.version)) {
                                                    stringBuilder.append(webExtension1.metaData.name).append("、");
                                                }
                                                PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
                                                return null;
                                            }

                                        }, new GeckoResult.OnExceptionListener<Object>() {
                                            @Nullable
                                            @Override
                                            public GeckoResult<Object> onException(
                                                    @NonNull
                                                    Throwable throwable)
                                                    throws Throwable {
                                                // An install error is swallowed so the remaining
                                                // extensions still get checked.
                                                PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
                                                return null;
                                            }
                                        });
                            }
                        } else {
                            Log.e("拓展更新", "请求网络不更新 下一个");
                            PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
                        }
                    }
                });
            } else {
                // no version from the server: go on with the next one
                PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
            }
        } catch (Exception e) {
            PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
            e.printStackTrace();
        }
    }

    @Override
    public void onFail() {
        // The version request itself failed, so nothing is installed and the chain moves on.
        Log.e("拓展更新", "请求失败 下一个");
        PlugUtil.startUpdate(next, stringBuilder, webExtensions, activity);
    }
}
