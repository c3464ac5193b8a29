/*
 * Manages the GeckoView runtime's web extensions. It temporarily switches them off per site,
 * freezes and unfreezes all user extensions, restarts, updates and installs them, and backs up and
 * restores the profile data behind them. Almost every operation starts from an asynchronous
 * WebExtensionController.list() result, so the code moves between a background pool and the
 * application's main-thread handler. State is shared through preference keys: TEMPFROZZ marks an
 * outstanding freeze, ALLCLOSEDCRXv4 lists ids that must stay off, and newtabkv lists new-tab
 * overriding extensions. recoveryBack leaves prefs, description and reinstall entries that
 * syncUuidCache applies on a later run. The static update fields describe a single running
 * updateAll chain.
 */
package com.norvanex.modulewebgecko.utils;

import com.norvanex.modulefunc.utils.ActivityUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.BackUpDesc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebExtensionController;

public class PlugUtil {


    /**
     * Per-host sets of extension ids, created lazily by getCustomRunCaches and bounded to the five
     * most recently used hosts; resumePause reads it by host.
     */
    static LruCache<String, HashSet> customRunCaches;

    /**
     * Creates the cache on the first call; every later call returns that same instance, so entries
     * put by callers are visible to resumePause.
     */
    public static LruCache<String, HashSet> getCustomRunCaches() {
        if (customRunCaches == null)
            customRunCaches = new LruCache<>(5);
        return customRunCaches;
    }

    /**
     * Decides, for the page being opened, which enabled extensions to disable temporarily, or
     * re-enables those it disabled before. The decision runs on a pool thread. Every controller
     * call is posted to the main handler, and each disabled id is first recorded in the shared
     * temp-close list so the re-enable branch can find it later.
     */
    public static void resumePause(String url) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                    String host = UrlUtils.getHost(url);
                    HashSet<String> mBlockList = null;
                    LruCache<String, HashSet> customRunCaches = getCustomRunCaches();
                    // The cached set is only a fallback: a non-empty saved preference for the same
                    // host replaces it below.
                    if (customRunCaches.get(host) != null) {
                        mBlockList = customRunCaches.get(host);
                    }
                    // The stored value is a JSON array of extension ids under a key built from the
                    // host, parsed into a HashSet through Gson.
                    String read = UserPreference.read("PLUGRUNBUHOST_" + host, "");
                    if (!TextUtils.isEmpty(read)) {
                        Gson gson = AppAllUseUtil.getInstance().getGson();
                        mBlockList = gson.fromJson(read,
                                new TypeToken<HashSet<String>>() {
                                }.getType());
                    }
                    // When there is no per-host list and the OsUtil check is true, the method
                    // returns before choosing a mode, so nothing is disabled and nothing
                    // previously closed is re-enabled.
                    if ((mBlockList == null || mBlockList.size() == 0) && OsUtil.checkIsGoogle(BaseApplication.getAppContext())) {
                        return;
                    }
                    // Mode -1 re-enables temp-closed extensions, 0 disables every enabled one, 1
                    // disables per-host ids plus ids from the cloud list, and 2 disables only
                    // per-host ids. The checks run in order, so a page that is both white and in a
                    // whitelisted host gets mode 0, and a whitelisted host with a non-empty list
                    // gets mode 1, not 2.
                    int blockMode = -1;
                    {
                        if (UrlUtils.checkIsWhitePage(url)) {
                            blockMode = 0;
                        } else if (AdBlocker.getInstance().isWhite(host)) {
                            blockMode = 1;
                        } else if (mBlockList != null && mBlockList.size() > 0) {
                            blockMode = 2;
                        }
                    }

                    if (blockMode != -1) {
                        // Copies into effectively final locals so the anonymous Runnable and
                        // Consumer below can capture them.
                        final int finalBlockMode = blockMode;
                        HashSet<String> finalMBlockList = mBlockList;
                        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                    @Override
                                    public void accept(List<WebExtension> webExtensions) {

                                        if (finalBlockMode == 0) {
                                            for (WebExtension item : webExtensions) {
                                                try {
                                                    // Already-disabled extensions are skipped, so the
                                                    // temp-close list only holds ids this code switched
                                                    // off, and the later re-enable pass never turns on
                                                    // one the user had disabled.
                                                    if (!item.metaData.enabled) {
                                                        continue;
                                                    }
                                                    com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The id is recorded before the disable call, so the
                                                                // mode -1 branch can restore it even if the disable
                                                                // throws and is only logged.
                                                                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setFoxPlugTempColse_list(item.id);
                                                                Log.e("插件临时性关闭", item.metaData.name);
                                                                // The same source value 1 is passed to enable in the
                                                                // re-enable branch.
                                                                ceckoRuntime.getWebExtensionController().disable(item, 1);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else if (finalBlockMode == 2) {
                                            for (WebExtension item : webExtensions) {
                                                try {
                                                    if (!item.metaData.enabled) {
                                                        continue;
                                                    }
                                                    // In mode 2 only ids present in the per-host set are
                                                    // touched; every other enabled extension is left
                                                    // running.
                                                    if (finalMBlockList != null && finalMBlockList.contains(item.id)) {
                                                        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setFoxPlugTempColse_list(item.id);
                                                                    Log.e("插件临时性关闭_跟队设置", item.metaData.name);
                                                                    ceckoRuntime.getWebExtensionController().disable(item, 1);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // Mode 1 also matches extensions against the cloud
                                            // list held by AppAllUseUtil. It iterates a copy of
                                            // that list, and any exception in this branch is
                                            // swallowed silently.
                                            List<FoxPlugBean.ListsBean> foxPlug_list = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getFoxPlug_list();
                                            try {
                                                List<FoxPlugBean.ListsBean> listsBeans = foxPlug_list;
                                                ArrayList<FoxPlugBean.ListsBean> foxPlug_list1 = new ArrayList<>(listsBeans);

                                                for (WebExtension item : webExtensions) {
                                                    String id = item.id;
                                                    if (!item.metaData.enabled) {
                                                        continue;
                                                    }
                                                    // A per-host match takes priority, and the continue
                                                    // stops the same extension from being posted a
                                                    // second time by the cloud-list loop below.
                                                    if (finalMBlockList != null && finalMBlockList.contains(id)) {
                                                        com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setFoxPlugTempColse_list(item.id);
                                                                Log.e("插件临时性关闭_跟队设置", item.metaData.name);
                                                                ceckoRuntime.getWebExtensionController().disable(item, 1);
                                                            }
                                                        });
                                                        continue;
                                                    }
                                                    // Compares each cloud entry's uid with the extension
                                                    // id. The break after the first match means at most
                                                    // one disable is posted per extension.
                                                    for (FoxPlugBean.ListsBean foxitem : foxPlug_list1) {
                                                        String uid = foxitem.getUid();
                                                        if (TextUtils.equals(uid, id)) {
                                                            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setFoxPlugTempColse_list(item.id);
                                                                    Log.e("插件临时性关闭", item.metaData.name);
                                                                    ceckoRuntime.getWebExtensionController().disable(item, 1);
                                                                }
                                                            });
                                                            break;
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }

                                    }
                                });
                            }
                        });
                    } else {
                        // Mode -1: returns when the shared list is null. Otherwise it iterates a
                        // copy, so removals made through removeFoxPlugTempColse_list during the
                        // loop do not disturb the iteration.
                        HashSet<String> orlist = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getFoxPlugTempColse_list();
                        if (orlist == null) return;
                        HashSet<String> foxPlugTempColse_list = new HashSet<>(orlist);
                        if (foxPlugTempColse_list.size() > 0) {
                            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                                            @Override
                                            public void accept(List<WebExtension> oriweb) {
                                                try {
                                                    ArrayList<WebExtension> webExtensions = new ArrayList<>(oriweb);
                                                    for (WebExtension item : webExtensions) {
                                                        // A fresh iterator over the copied set is made for
                                                        // every installed extension. Each id in the set is
                                                        // therefore compared with every extension, and only
                                                        // exact id matches are restored.
                                                        Iterator<String> iterator = foxPlugTempColse_list.iterator();
                                                        System.out.println("--------迭代器遍历HashSet----------");
                                                        while (iterator.hasNext()) {
                                                            String next = iterator.next();
                                                            if (TextUtils.equals(next, item.id)) {
                                                                // The id is removed from the shared list before
                                                                // enable is posted, so a later page load does not
                                                                // try to restore the same extension again.
                                                                com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().removeFoxPlugTempColse_list(next);
                                                                Log.e("插件临时性开启", next);
                                                                com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        try {
                                                                            ceckoRuntime.getWebExtensionController().enable(item, 1);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shortcut for froz with proxy extensions not exempted and the SCHAWHITE whitelist honoured.
     */
    public static void froz(Context mContext, CallBack mcb, boolean dialog) {
        froz(mContext, mcb, dialog, false, false);
    }

    /**
     * Freezes every enabled user extension except exempt ones. It saves their ids under TEMPFROZZ
     * before disabling them, and unFroz uses that key to know a freeze is outstanding. When dialog
     * is true, mContext must be an AppCompatActivity because of the casts. The callback gets true
     * both after a real freeze and when a freeze was already recorded.
     */
    public static void froz(Context mContext, CallBack mcb, boolean dialog, boolean proxy, boolean isHanlFroz) {
        if (dialog)
            WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.frozing));
        Log.e("开始冻结", "14");
        String read = UserPreference.read("TEMPFROZZ", "");
        // A non-empty TEMPFROZZ means a freeze is already in effect. Freezing again would find
        // nothing enabled and overwrite the record with an empty list, so this branch only
        // dismisses and reports success.
        if (TextUtils.isEmpty(read)) {
            Log.e("开始冻结", "4");
            GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
            if (ceckoRuntime != null) {
                Log.e("开始冻结", "5");
                WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
                if (webExtensionController != null) {
                    Log.e("开始冻结", "6");
                    webExtensionController.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                        @Override
                        public void accept(List<WebExtension> webExtensions) {


                            // newtabkv maps extension ids to their new-tab override URL, written
                            // by doCheckHomePageReplace; those extensions are exempt from
                            // freezing.
                            String read = UserPreference.read("newtabkv", "");
                            Gson gson = AppAllUseUtil.getInstance().getGson();
                            HashMap<String, String> stringStringHashMap = TextUtils.isEmpty(read) ? new HashMap<>()
                                    : gson.fromJson(read,
                                    new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                            String SCHAWHITE = BaseMmkv.read("SCHAWHITE", "");
                            HashSet<String> schaWhite;
                            // A manual freeze (isHanlFroz) ignores the SCHAWHITE whitelist, so
                            // whitelisted extensions are frozen as well.
                            if (TextUtils.isEmpty(SCHAWHITE) || isHanlFroz) {
                                schaWhite = new HashSet<>();
                            } else {
                                schaWhite = gson.fromJson(SCHAWHITE,
                                        new TypeToken<HashSet<String>>() {
                                        }.getType());
                            }
                            ArrayList<String> strings = new ArrayList<>();
                            ArrayList<WebExtension> itemlists = new ArrayList<>();
                            for (WebExtension item : webExtensions) {
                                // Exemptions, checked in order: whitelisted ids, ids containing a
                                // few hard-coded substrings, and new-tab overriders. Any one of
                                // them keeps the extension enabled.
                                if (schaWhite.contains(item.id)) {
                                    continue;
                                }
                                //不禁用yjllq自己的
                                if (item.id.contains("norvanex")) {
                                    continue;
                                }
                                //不禁用darkreader
                                if (item.id.contains("addon@darkreader.org")) {
                                    continue;
                                }
                                //新标签页插件也不禁用
                                if (stringStringHashMap.containsKey(item.id)) {
                                    continue;
                                }
                                //不禁用自用插件
                                if (item.id.contains("helper@example.com")) {
                                    continue;
                                }
                                // With proxy set, an extension is kept running when any of its
                                // permissions contains "proxy", for example a permission string
                                // "proxy".
                                if (proxy) {
                                    boolean isProxy = false;
                                    for (String permission : item.metaData.permissions) {
                                        if (permission.contains("proxy")) {
                                            isProxy = true;
                                            break;
                                        }
                                    }
                                    if (isProxy) {
                                        continue;
                                    }

                                }


                                // Only currently enabled extensions are recorded and disabled, so
                                // ones the user had already turned off are not turned on by the
                                // later unfreeze.
                                if (item.metaData.enabled) {
                                    //未禁用的加入列表
                                    strings.add(item.id);
                                    itemlists.add(item);
                                }
                            }
                            // The record is written before any disable call. A freeze that fails
                            // partway still leaves TEMPFROZZ non-empty for unFroz.
                            UserPreference.save("TEMPFROZZ", gson.toJson(strings));
                            for (WebExtension webExtension : itemlists) {
                                Log.e("开始冻结", webExtension.metaData.name);
                                webExtensionController.disable(webExtension, 1);
                            }
                            strings.clear();
                            itemlists.clear();
                            // The wait dialog is dismissed on the UI thread because this consumer
                            // may not run there; the callback is invoked on whatever thread
                            // delivers the list.
                            if (dialog)
                                ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TipDialog.dismiss();
                                    }
                                });
                            if (mcb != null) mcb.res(true);
                        }
                    });
                }
            }
        } else {
            if (dialog)
                TipDialog.dismiss();
            if (mcb != null) mcb.res(true);
        }
    }

    /**
     * Reverses a freeze, but only the emptiness of TEMPFROZZ is checked. Its recorded ids are not
     * read. The set restored is every currently disabled extension that is neither in SYSTEMPLUG
     * nor in ALLCLOSEDCRXv4. Restores are spaced out on a pool thread, and TEMPFROZZ is cleared at
     * the end, which re-arms froz.
     */
    public static void unFroz(Context mContext, CallBack mcb, boolean dialog) {
        if (dialog)
            WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.unfrozz));
        String TEMPFROZZ = UserPreference.read("TEMPFROZZ", "");
        if (!TextUtils.isEmpty(TEMPFROZZ)) {
            GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
            if (ceckoRuntime != null) {
                WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
                if (webExtensionController != null) {
                    // ALLCLOSEDCRXv4 holds ids that must remain disabled; syncUuidCache adds
                    // backed-up disabled ids to it.
                    String read = UserPreference.read("ALLCLOSEDCRXv4", "");
                    HashSet<String> closeds;
                    if (TextUtils.isEmpty(read)) {
                        closeds = new HashSet<>();
                    } else {
                        Gson gson = AppAllUseUtil.getInstance().getGson();
                        closeds = gson.fromJson(read,
                                new TypeToken<HashSet<String>>() {
                                }.getType());
                    }
                    HashSet<String> finalCloseds = closeds;
                    webExtensionController.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                        @Override
                        public void accept(List<WebExtension> webExtensions) {
                            // The loop moves to the pool because it sleeps between extensions,
                            // which would otherwise block the thread delivering the list.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    for (WebExtension item : webExtensions) {
                                        String id = item.id;
                                        // One hard-coded id is always cycled instead of restored.
                                        // When UserPreference_instead is true (its default), it is
                                        // disabled after 50 ms and enabled after 500 ms, whatever
                                        // its current state. The continue keeps it out of the
                                        // normal restore check.
                                        if (TextUtils.equals(id, "openvideo@norvanex.com")) {
                                            try {
                                                boolean read = BaseMmkv.read("UserPreference_instead", true);
                                                if (read) {
                                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                webExtensionController.disable(item, 1);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, 50L);

                                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                if (webExtensionController != null)
                                                                    webExtensionController.enable(item, 1);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }, 500L);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            continue;
                                        }
                                        boolean enabled = item.metaData.enabled;

                                        boolean isDefault = false;
                                        // Linear search of SYSTEMPLUG. Built-in ids listed there
                                        // are never re-enabled here.
                                        for (String name : SYSTEMPLUG) {
                                            if (TextUtils.equals(name, id)) {
                                                isDefault = true;
                                                break;
                                            }
                                        }

                                        // Enabled extensions, system ids and user-closed ids are
                                        // all skipped, so only disabled, non-excluded extensions
                                        // get an enable call.
                                        if (isDefault || enabled || finalCloseds.contains(id)) {
                                            continue;
                                        }
                                        try {
                                            // Each restore waits 333 ms before its enable is
                                            // posted. Three extensions to restore post their last
                                            // enable about one second after the loop starts.
                                            Thread.sleep(333);
                                            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        Log.e("restart", System.currentTimeMillis() + "");
                                                        webExtensionController.enable(item, 1);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Cleared only after every enable has been posted, so a froz
                                    // call during the loop still sees the freeze as outstanding.
                                    UserPreference.save("TEMPFROZZ", "");
                                    ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog.dismiss();
                                            if (mcb != null) mcb.res(true);
                                        }
                                    });
                                }
                            });

                        }
                    });

                } else {
                    ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipDialog.dismiss();
                            if (mcb != null) mcb.res(true);
                        }
                    });
                }
            }
        } else {
            if (dialog)
                TipDialog.dismiss();
            if (mcb != null) mcb.res(true);
        }
    }

    /**
     * Disables every enabled extension, plus two hard-coded ids even if they are disabled, then
     * posts an enable for each one 500 ms later. A disabled extension outside those two ids is
     * left untouched.
     */
    public static void restartAll() {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
        if (ceckoRuntime != null) {
            WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
            webExtensionController.list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                @Override
                public void accept(List<WebExtension> webExtensions) {
                    for (WebExtension item : webExtensions) {
                        String id = item.id;
                        boolean enabled = item.metaData.enabled;
                        if (enabled || TextUtils.equals(id, "open@norvanex.com") || TextUtils.equals(id, "openvideo@norvanex.com")) {
                            webExtensionController.disable(item, 1);
                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (webExtensionController != null)
                                            webExtensionController.enable(item, 1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 500L);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds an archive of the Gecko profile's extension data. It records the ids that are
     * currently disabled, copies selected profile entries and per-extension storage into a
     * timestamped staging folder, writes desc.txt, zips the folder to aimPath or a default path,
     * then deletes the folder. It returns a string prefixed with "success:" or "error:". It blocks
     * on a latch whose countDown needs the main handler, so it must be called off the main thread.
     */
    public static String backUp(String aimPath) throws Exception {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
        HashSet<String> disableList = new HashSet<>();
        if (ceckoRuntime != null) {
            WebExtensionController webExtensionController = ceckoRuntime.getWebExtensionController();
            // The latch is counted down on both success and failure, so await always returns. When
            // list() fails, disableList stays empty and the backup records no disabled ids.
            CountDownLatch latch = new CountDownLatch(1);

            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    webExtensionController.list().then(new GeckoResult.OnValueListener<List<WebExtension>, Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onValue(@Nullable List<WebExtension> webExtensions) throws Throwable {

                            for (WebExtension item : webExtensions) {
                                String id = item.id;
                                boolean enabled = item.metaData.enabled;
                                if (!enabled) {
                                    disableList.add(id);
                                }
                            }
                            latch.countDown();
                            return null;
                        }
                    }, new GeckoResult.OnExceptionListener<Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {

                            latch.countDown();
                            return null;
                        }
                    });
                }
            });
            latch.await();
        }
        Context mContext = BaseApplication.getAppContext();
        // The profile is found under the app's private files/mozilla folder. The last child whose
        // name contains ".default" wins, and listFiles gives no ordering guarantee.
        String mozillaPath = "/data/data/" + mContext.getPackageName() + "/files/mozilla";
        File file1 = new File(mozillaPath);
        File xpiFile = null;
        if (file1.isDirectory()) {
            File[] files = file1.listFiles();
            for (File sub : files) {
                if (sub.getName().contains(".default")) {
                    xpiFile = sub;
                }
            }
        }

        // A missing profile folder is reported through the returned string rather than an
        // exception.
        if (xpiFile == null) return "error:找不到拓展目录文件";

        // Profile entries to back up. Directories among them are zipped as name.back and plain
        // files are copied unchanged. recoveryBack tells the two apart by the ".back" suffix.
        String[] fileName = new String[]{"browser-extension-data", "extensions", "extension-store",
                "addons.json", "addonStartup.json.lz4", "extension-settings.json", "extensions.json", "prefs.js"
        };

        File[] files = xpiFile.listFiles();
        // The folder name has minute resolution, so two backups started within the same minute
        // share a staging folder and default archive name.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd-HH-mm");

        Date curDate = new Date(System.currentTimeMillis());
        String plugDirName = "yjplug_" + formatter.format(curDate);
        String outPutPath = FileUtil.getOutPutPlugTemp() + "/" + plugDirName;
        File fileOutPutPath = new File(outPutPath);
        if (!fileOutPutPath.exists()) fileOutPutPath.mkdirs();
        // Each profile entry is compared with the wanted names; the break stops the inner loop
        // once a name matches.
        for (File sub : files) {
            for (String name : fileName) {
                if (TextUtils.equals(sub.getName(), name)) {
                    if (sub.isDirectory()) {
                        String zipfile = outPutPath + "/" + name + ".back";
                        ZipUtils.ZipFolder(sub.getAbsolutePath(), zipfile);
                    } else {
                        String zipfile = outPutPath + "/" + name;
                        File file = new File(zipfile);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileInputStream fileInputStream = new FileInputStream(sub);
                        FileOutputStream fileOutputStream = new FileOutputStream(zipfile);
                        FileUtil.copyToFile(fileInputStream, fileOutputStream);
                    }
                    break;
                }
            }

        }
        // Each storage folder whose name starts with "moz-extension" is zipped separately into
        // storage/<name>.back. A failure on one folder is logged and the others continue.
        File storage = new File(xpiFile.getAbsolutePath() + "/storage/default");

        File[] storageFile = storage.listFiles();
        for (File sub : storageFile) {
            try {
                if (sub.getName().startsWith("moz-extension")) {
                    String outputStorage = outPutPath + "/storage";
                    File file = new File(outputStorage);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    String zipfile = outputStorage + "/" + sub.getName() + ".back";
                    ZipUtils.ZipFolder(sub.getAbsolutePath(), zipfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String desc = FileUtil.getOutPutPlugTemp() + "/" + plugDirName + "/desc.txt";
        File file = new File(desc);
        if (!file.exists()) {
            file.createNewFile();
        }
        // The description carries the profile folder name, which recoveryBack uses to rewrite
        // paths in extensions.json. It also carries the disabled ids and the raw GECKOID2CRXID
        // JSON.
        BackUpDesc backUpDesc = new BackUpDesc(xpiFile.getName(), disableList,
                UserPreference.read("GECKOID2CRXID", ""));
        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
        String descJson = gson.toJson(backUpDesc);
        FileUtil.saveText(file, descJson);
        // Without a caller-given target, the archive is placed beside the staging folder as
        // <folder>.back.
        if (aimPath == null)
            aimPath = FileUtil.getOutPutPlugTemp() + "/" + plugDirName + ".back";
        ZipUtils.ZipFolder(outPutPath, aimPath);
        // The staging folder is removed after zipping, so only the archive remains.
        MyUtils.deleteFile(new File(outPutPath));
        return "success:备份成功，备份文件路径为" + aimPath;
    }

    /**
     * Ids unFroz never re-enables; the list also includes one id that unFroz cycles separately.
     */
    public static final String[] SYSTEMPLUG = new String[]{"openfresh@norvanex.com", "openfreshpower@norvanex.com", "openvideo@norvanex.com",
            "open@norvanex.com", "addon@darkreader.org", "ttfhelper@norvanex.com", "opentrans@norvanex.com"};
    /**
     * isUpdate is true while an updateAll chain runs, and install checks it to suppress its
     * per-install dialogs. mSize is the total shown in progress text, and mBuildSize counts
     * built-in extensions skipped so far.
     */
    public static boolean isUpdate = false;
    public static int mSize = -1;
    public static int mBuildSize = 0;


    /**
     * Starts an update run over all installed extensions. size becomes the progress denominator,
     * and -1 means the list length is used. The chain runs only when the list is non-empty, and it
     * is started on the UI thread after the wait dialog is shown.
     */
    public static void updateAll(Activity mact, int size) {
        isUpdate = true;
        mSize = size;
        mBuildSize = 0;
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        StringBuilder stringBuilder = new StringBuilder();
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(@Nullable List<WebExtension> webExtensions) {
                if (webExtensions.size() > 0) {
                    mact.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.show((AppCompatActivity) mact, R.string.update);
                            startUpdate(0, stringBuilder, webExtensions, mact);
                        }
                    });
                }
            }
        });
    }

    /**
     * Updates one extension, then moves to index+1 only when that attempt finishes, through the
     * value or exception listener, ExtensionUpdateCallBack, or the catch. Calls are therefore
     * strictly sequential. Built-in extensions are counted and skipped by direct recursion. When
     * index equals the list size, the result dialog is shown and isUpdate is reset.
     */
    static void startUpdate(int index, StringBuilder stringBuilder, List<WebExtension> webExtensions, Activity mact) {
        if (index == webExtensions.size()) {
            mact.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateSuccess(stringBuilder, mact);

                }
            });
            isUpdate = false;
            return;
        }
        int next = index + 1;
        WebExtension webExtension = webExtensions.get(index);
        if (webExtension.isBuiltIn) {
            mBuildSize++;
            startUpdate(next, stringBuilder, webExtensions, mact);
            return;
        }
        mact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("拓展更新", webExtension.metaData.name);
                    // Progress excludes skipped built-ins. With index 4, mBuildSize 2 and mSize
                    // 10, the int arithmetic runs before the "/" concatenation, giving "3/10 "
                    // followed by the extension name.
                    String s = index + 1 - mBuildSize + "/"
                            + (mSize == -1 ? webExtensions.size() : mSize) + " " +
                            webExtension.metaData.name;
                    // The existing wait dialog is reused when present; otherwise a new one is
                    // shown with the same text.
                    if (TipDialog.waitDialogTemp != null)
                        TipDialog.waitDialogTemp.setMessage(s);
                    else
                        WaitDialog.show((AppCompatActivity) mact, s);
                    GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
                    ceckoRuntime.getWebExtensionController().update(webExtension).then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onValue(@Nullable WebExtension value) throws Throwable {
                            // No result, or an unchanged version, means the controller found no
                            // update, so the store lookup is tried next. A new version appends the
                            // name plus a separator to the summary and continues with the next
                            // index.
                            if (value == null || TextUtils.equals(webExtension.metaData.version, value.metaData.version)) {
                                updateByUrl(index, stringBuilder, webExtensions, mact);
                            } else {
                                stringBuilder.append(webExtension.metaData.name).append("、");
                                startUpdate(next, stringBuilder, webExtensions, mact);
                                Log.e("拓展更新", "内置更新成功");
                            }
                            return null;
                        }
                    }, new GeckoResult.OnExceptionListener<Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                            Log.e("拓展更新", "内置更新失败");
                            // When the controller's update fails, the store lookup is tried for
                            // the same index instead of the chain stopping.
                            updateByUrl(index, stringBuilder, webExtensions, mact);
                            return null;
                        }
                    });
                } catch (Exception e) {
                    // A synchronous failure skips this extension so the chain still reaches its
                    // end and resets isUpdate.
                    startUpdate(next, stringBuilder, webExtensions, mact);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty summary shows the no-update dialog. Otherwise the message lists updated names, and
     * an activity implementing DetailSettingView.ExtensionController refreshes its installed list.
     */
    private static void showUpdateSuccess(StringBuilder stringBuilder, Activity mact) {
        TipDialog.dismiss();
        if (stringBuilder == null || stringBuilder.length() == 0) {
            ApplicationUtils.showYesNoDialog(mact, -1, R.string.tip, R.string.no_plug_update, new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    return false;
                }
            });
        } else {
            MessageDialog.show((AppCompatActivity) mact, mact.getString(R.string.tip), mact.getString(R.string.have_update) + stringBuilder.toString());
            if (mact instanceof DetailSettingView.ExtensionController) ((DetailSettingView.ExtensionController) mact).refreshInstalled();
        }
    }

    /**
     * Asks checkFoxVersion about this id and its current version. ExtensionUpdateCallBack receives
     * next and the shared summary, so it can resume the chain at the following index.
     */
    private static void updateByUrl(int index, StringBuilder stringBuilder, List<WebExtension> webExtensions, Activity mact) {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
        WebExtension web = webExtensions.get(index);
        int next = index + 1;
        ActivityUtils.getInstance().checkFoxVersion(web.id, web.metaData.version, new ExtensionUpdateCallBack(web, mact, stringBuilder, next, webExtensions, ceckoRuntime));
    }


    /**
     * Parses the SCHAWHITE JSON set on every call; an unset value means no id is whitelisted.
     */
    public static boolean isSchaWhite(String id) {
        String read = BaseMmkv.read("SCHAWHITE", "");
        Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
        if (TextUtils.isEmpty(read)) return false;
        HashSet<String> o = gson.fromJson(read,
                new TypeToken<HashSet<String>>() {
                }.getType());
        if (o.contains(id)) {
            return true;
        }
        return false;
    }

    /**
     * Same profile search as backUp: returns the last child of files/mozilla whose name contains
     * ".default", or null when none exists.
     */
    public static File getXpiDoc() {
        Context mContext = BaseApplication.getAppContext();
        String mozillaPath = "/data/data/" + mContext.getPackageName() + "/files/mozilla";
        File file1 = new File(mozillaPath);
        File xpiFile = null;
        if (file1.isDirectory()) {
            File[] files = file1.listFiles();
            for (File sub : files) {
                if (sub.getName().contains(".default")) {
                    xpiFile = sub;
                }
            }
        }
        return xpiFile;
    }


    /**
     * Single-result callback used by the freeze, unfreeze and install paths; all of them in this
     * class pass true.
     */
    public interface CallBack {
        void res(boolean result);
    }


    /**
     * Only validates; it extracts nothing. Each entry's canonical destination must start with the
     * canonical target plus a separator, and that separator stops a sibling such as "plug2"
     * matching "plug". For example, target /c/plug and entry "../x" resolve to /c/x, which fails
     * and throws IOException. Callers run this before upZipFile.
     */
    private static void checkZipEntries(File zip, String outPath) throws IOException {
        String base = new File(outPath).getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = entries.nextElement().getName();
                String dest = new File(outPath, entryName).getCanonicalPath();
                if (!(dest + File.separator).startsWith(base)) {
                    throw new IOException("Zip entry outside target folder: " + entryName);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Returns the stored gecko-to-crx id map, or an empty map when nothing is stored.
     */
    public static HashMap<String, String> getGecko2CrxIdMap() {
        String read = UserPreference.read("GECKOID2CRXID", "");
        HashMap<String, String> gecko2crxLocal = new HashMap<>();
        if (!TextUtils.isEmpty(read)) {
            gecko2crxLocal = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(read,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
        }
        return gecko2crxLocal;
    }

    /**
     * Imports an archive made by backUp into the current profile and returns a user-facing
     * message. Entries are unzipped into a cache folder. Folder archives are extracted into the
     * profile, extensions.json and addons.json are merged, and other files are copied over. type 1
     * also restores extension storage and keeps the prefs lines. Prefs, the disable list and
     * reinstalls are left for syncUuidCache, and isRecovery keeps syncUuidCache from acting in
     * this process.
     */
    public static String recoveryBack(String pathFromURI, int type) throws Exception {
        File xpiFile = getXpiDoc();
        if (xpiFile == null) return "找不到拓展目录文件";

        String clearCache = FileUtil.getClearCache() + "/plug";
        File file3 = new File(clearCache);
        if (!file3.exists()) {
            file3.mkdirs();
        }
        // The archive is checked before extraction, so an entry escaping the cache folder aborts
        // the import with an IOException.
        checkZipEntries(new File(pathFromURI), clearCache);
        ZipUtils.upZipFile(new File(pathFromURI), clearCache + "/");
        File file = new File(clearCache);
        File[] files = file.listFiles();


        File desc = new File(clearCache + "/desc.txt");
        if (!desc.exists()) return "描述文件丢失，导入失败";
        String descTxt = FileUtil.getString(new FileInputStream(desc));
        // The raw description is saved so syncUuidCache can apply its disable list later.
        UserPreference.save(UserPrefConstant.desc_txt, descTxt);
        BackUpDesc backUpDesc = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(descTxt, BackUpDesc.class);
        HashMap<String, String> gecko2crxLocal = getGecko2CrxIdMap();
        String gecko2crx = backUpDesc.getGecko2crx();
        HashMap<String, String> gecko2crxBack = new HashMap<>();
        if (!TextUtils.isEmpty(gecko2crx)) {
            gecko2crxBack = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(gecko2crx,
                    new TypeToken<HashMap<String, String>>() {
                    }.getType());
        }
        // Local mappings are added last, so they win over backup mappings for the same gecko id.
        gecko2crxBack.putAll(gecko2crxLocal);
        UserPreference.save("GECKOID2CRXID", com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(gecko2crxBack));

        // The profile name from the backup is required for the extensions.json path rewrite below.
        if (TextUtils.isEmpty(backUpDesc.getPath())) return "描述文件异常，导入失败";
        isRecovery = true;
        String path = backUpDesc.getPath();
        String extensions = xpiFile.getAbsolutePath() + "/extensions";
        File fileextensions = new File(extensions);
        // Lists the extensions folder before anything is restored. These pre-import files are the
        // ones queued for reinstall at the end.
        File[] files1 = fileextensions.listFiles();
        for (File sub : files) {
            String name = sub.getName();
            if (name.endsWith(".back")) {
                String outPath;
                // A single dot, as in "extensions.back", means a zipped profile folder restored
                // under its own name. Names with more dots are extracted straight into the profile
                // root.
                if (name.indexOf(".") == name.lastIndexOf(".")) {
                    outPath = xpiFile.getAbsolutePath() + "/" + sub.getName().replace(".back", "");
                } else {
                    outPath = xpiFile.getAbsolutePath();
                }
                File file4 = new File(outPath);
                if (!file4.exists()) {
                    file4.mkdirs();
                }
                checkZipEntries(sub, outPath);
                ZipUtils.upZipFile(sub, outPath + "/");
            } else if (TextUtils.equals("storage", name)) {
                // Storage archives are extracted into storage/default/<name without .back>, and
                // only for type 1.
                if (type == 1) {
                    File[] storage = sub.listFiles();
                    for (File storageSub : storage) {
                        String outStoragePath = xpiFile.getAbsolutePath() + "/storage/default/" + storageSub.getName().replace(".back", "");
                        File file4 = new File(outStoragePath);
                        if (!file4.exists()) {
                            file4.mkdirs();
                        }
                        checkZipEntries(storageSub, outStoragePath);
                        ZipUtils.upZipFile(storageSub, outStoragePath + "/");
                    }
                }
            } else if (TextUtils.equals("prefs.js", name)) {
                if (type == 1) {
                    // prefs.js is not copied. Only its uuid and telemetry lines are kept, for
                    // syncUuidCache to merge into the live file.
                    HashMap<String, String> stringStringHashMap = analyPrefs(sub);
                    UserPreference.save(UserPrefConstant.prefs_js, com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(stringStringHashMap));
                }
            } else if (TextUtils.equals("extensions.json", name)) {
                File file2 = new File(xpiFile.getAbsolutePath() + "/" + "extensions.json");
                FileInputStream fileInputStream = new FileInputStream(file2);
                String newExtensions = FileUtil.getString(fileInputStream);
                JSONArray jsonArray = new JSONArray();
                JSONObject newjsonObject = new JSONObject(newExtensions);
                JSONArray newAddons = newjsonObject.getJSONArray("addons");

                FileInputStream oldfileInputStream = new FileInputStream(sub);
                String oldExtensions = FileUtil.getString(oldfileInputStream);
                JSONObject oldjsonObject = new JSONObject(oldExtensions);
                JSONArray oldAddons = oldjsonObject.getJSONArray("addons");
                int length = oldAddons.length();
                HashSet<String> oldSet = new HashSet<>();
                for (int i = 0; i < length; i++) {
                    jsonArray.put(oldAddons.get(i));
                    oldSet.add(oldAddons.getJSONObject(i).getString("id"));
                }

                int length1 = newAddons.length();
                for (int i = 0; i < length1; i++) {
                    String id = newAddons.getJSONObject(i).getString("id");
                    if (!oldSet.contains(id))
                        jsonArray.put(newAddons.get(i));
                }
                oldjsonObject.put("addons", jsonArray);
                String replacedJson = oldjsonObject.toString().replaceAll(path, xpiFile.getName());
                FileUtil.saveText(file2, replacedJson);
            } else if (TextUtils.equals("addons.json", name)) {
                File file2 = new File(xpiFile.getAbsolutePath() + "/" + "addons.json");
                FileInputStream fileInputStream = new FileInputStream(file2);
                String newExtensions = FileUtil.getString(fileInputStream);
                JSONArray jsonArray = new JSONArray();
                JSONObject newjsonObject = new JSONObject(newExtensions);
                JSONArray newAddons = newjsonObject.getJSONArray("addons");

                FileInputStream oldfileInputStream = new FileInputStream(sub);
                String oldExtensions = FileUtil.getString(oldfileInputStream);
                JSONObject oldjsonObject = new JSONObject(oldExtensions);
                JSONArray oldAddons = oldjsonObject.getJSONArray("addons");
                int length = oldAddons.length();
                HashSet<String> oldSet = new HashSet<>();
                for (int i = 0; i < length; i++) {
                    jsonArray.put(oldAddons.get(i));
                    oldSet.add(oldAddons.getJSONObject(i).getString("id"));
                }

                int length1 = newAddons.length();
                for (int i = 0; i < length1; i++) {
                    String id = newAddons.getJSONObject(i).getString("id");
                    if (!oldSet.contains(id))
                        jsonArray.put(newAddons.get(i));
                }
                oldjsonObject.put("addons", jsonArray);
                String addonsJson = oldjsonObject.toString();
                FileUtil.saveText(file2, addonsJson);
            } else {
                // Any other restored file replaces the profile's copy outright.
                File file2 = new File(xpiFile.getAbsolutePath() + "/" + sub.getName());
                if (file2.exists()) file2.delete();
                file2.createNewFile();
                FileUtil.copyToFile(new FileInputStream(sub), new FileOutputStream(file2));
            }
        }


        // Paths of the extension files found before the import are saved so syncUuidCache can
        // install them again.
        ArrayList<String> objects = new ArrayList<>();
        for (File sub : files1) {
            objects.add(sub.getAbsolutePath());
        }
        if (objects.size() > 0) {
            UserPreference.save(UserPrefConstant.wait_reinstall, com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().toJson(objects));
        }
        return "导入成功，请重启App使配置生效";
    }

    /**
     * Keeps the whole prefs.js lines that mention the uuid map or the cached telemetry client id,
     * keyed by those names. Returns null when the file cannot be read.
     */
    private static HashMap<String, String> analyPrefs(File sub) {
        try {
            String[] split = FileUtil.getString(new FileInputStream(sub)).split("\n");
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            for (String item : split) {
                if (item.contains("extensions.webextensions.uuids")) {
                    stringStringHashMap.put("extensions.webextensions.uuids", item);
                } else if (item.contains("toolkit.telemetry.cachedClientID")) {
                    stringStringHashMap.put("toolkit.telemetry.cachedClientID", item);
                }
            }
            return stringStringHashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Converts a user_pref line for the uuid map into a map. It strips the call prefix and the
     * ");" suffix, unescapes \" to ", and parses the JSON. For example, the value {\"a\":\"u1\"}
     * becomes a→u1. Returns null on any failure.
     */
    private static HashMap<String, String> analyPrefsUuids(String item) {
        try {
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            String webextensions_uuids = item.replace("user_pref(\"extensions.webextensions.uuids\", \"", "").replace(");", "")
                    .replace("\\\"", "\"");

            JSONObject jsonObject1 = new JSONObject(webextensions_uuids);
            Iterator<String> keys = jsonObject1.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                String value = jsonObject1.getString(next);
                stringStringHashMap.put(next, value);
            }
            return stringStringHashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set by recoveryBack so syncUuidCache in the same process does nothing until the app runs
     * again.
     */
    static boolean isRecovery = false;

    /**
     * Applies what recoveryBack left behind. It merges the saved prefs lines into the live
     * prefs.js, reinstalls queued extension files, and then disables the backed-up disabled ids
     * and adds them to ALLCLOSEDCRXv4. Each stored key is cleared once used, so this happens once.
     * The calling thread is blocked for 1.3 s.
     */
    public static void syncUuidCache() {
        if (isRecovery) return;
        String read = UserPreference.read(UserPrefConstant.prefs_js, "");
        if (TextUtils.isEmpty(read)) return;
        HashMap<String, String> prefsCache = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(read,
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        File xpiFile = getXpiDoc();
        if (xpiFile == null) return;
        StringBuilder stringBuilder = new StringBuilder();
        String prefs_js = xpiFile.getAbsolutePath() + "/prefs.js";
        String[] split = FileUtil.readFile(prefs_js).split("\n");
        for (String item : split) {
            Iterator<String> iterator = prefsCache.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // For each prefs.js line, the first saved key the line contains decides its
                // replacement; lines with no key are kept unchanged.
                if (!item.contains(key)) continue;
                if (item.contains("extensions.webextensions.uuids")) {
                    HashMap<String, String> newMap = analyPrefsUuids(item);
                    String oldValue = prefsCache.get(key);
                    HashMap<String, String> oldMap = analyPrefsUuids(oldValue);
                    HashMap<String, String> stringStringHashMap = new HashMap<>();
                    // Backup uuids are added last, so they override current ones. Current {a:u1,
                    // b:u2} and backup {a:u9} give {a:u9, b:u2}.
                    stringStringHashMap.putAll(newMap);
                    stringStringHashMap.putAll(oldMap);

                    Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
                    String json = gson.toJson(stringStringHashMap);
                    // The replacement string turns every " into \", re-escaping the JSON so it
                    // fits inside the quoted user_pref value.
                    String escapedJson = json.replaceAll("\"", "\\\\\\\"");
                    item = "user_pref(\"extensions.webextensions.uuids\", \""
                            + escapedJson
                            + "\");";
                } else {
                    // Other saved keys, such as the telemetry client id, replace the matching line
                    // with the backed-up line verbatim.
                    item = prefsCache.get(key);
                }
                break;
            }
            stringBuilder.append(item).append("\n");
        }
        FileUtil.saveText(new File(prefs_js), stringBuilder.toString());
        // Cleared after writing so a later call does not merge the same prefs again.
        UserPreference.save(UserPrefConstant.prefs_js, "");
        String wait_reinstall = UserPreference.read(UserPrefConstant.wait_reinstall, "");
        if (!TextUtils.isEmpty(wait_reinstall)) {
            try {
                // Kept in a static field so the install callbacks can remove entries from the
                // queue.
                sJsonArray = new JSONArray(wait_reinstall);
                BaseApplication.getAppContext().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                            ArrayList<String> objects = new ArrayList<>();
                            for (int i = 0; i < sJsonArray.length(); i++) {
                                String item = sJsonArray.getString(i);
                                objects.add(item);
                            }
                            for (int i = 0; i < objects.size(); i++) {
                                try {
                                    String item = objects.get(i);
                                    if (!item.contains("addon@darkreader.org.xpi")) {
                                        final int finalI = i;
                                        ceckoRuntime.getWebExtensionController().install("file://" + item).accept(new GeckoResult.Consumer<WebExtension>() {
                                            @Override
                                            public void accept(@Nullable WebExtension webExtension) {
                                                sJsonArray.remove(finalI);
                                            }
                                        });
                                    }
                                } catch (Exception e) {

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The queue is cleared right after the installs are posted, whether or not they
            // succeed.
            UserPreference.save(UserPrefConstant.wait_reinstall, "");
        }
        try {
            Thread.sleep(1300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        String desc_txt = UserPreference.read(UserPrefConstant.desc_txt, "");
        if (!TextUtils.isEmpty(desc_txt)) {
            BackUpDesc backUpDesc = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson().fromJson(desc_txt, BackUpDesc.class);
            HashSet<String> disableList = backUpDesc.getDisableList();
            // In night mode, one hard-coded entry is added to the set to disable.
            if (com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().isNightMode()) {
                disableList.add("addon@darkreader.org.xpi");
            }
            String ALLCLOSEDCRX = UserPreference.read("ALLCLOSEDCRXv4", "");
            HashSet<String> objects;
            Gson gson = AppAllUseUtil.getInstance().getGson();
            if (TextUtils.isEmpty(ALLCLOSEDCRX)) {
                objects = new HashSet<>();
            } else {
                objects =
                        gson.fromJson(ALLCLOSEDCRX,
                                new TypeToken<HashSet<String>>() {
                                }.getType());
            }
            // Backed-up disabled ids join ALLCLOSEDCRXv4, so unFroz keeps them disabled as well.
            objects.addAll(disableList);
            String s = gson.toJson(objects);
            UserPreference.save("ALLCLOSEDCRXv4", s);

            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
                        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
                            @Override
                            public void accept(List<WebExtension> webExtensions) {
                                for (WebExtension item : webExtensions) {
                                    if (disableList.contains(item.id)) {
                                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.e("禁用", item.id);
                                                ceckoRuntime.getWebExtensionController().disable(item, 1);
                                            }
                                        });

                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Cleared so the disable list is applied only once per import.
            UserPreference.save(UserPrefConstant.desc_txt, "");
        }
    }

    /**
     * Reinstall queue shared between syncUuidCache and its install callbacks.
     */
    public static JSONArray sJsonArray;


    /**
     * Looks only at the direct children of the folder and returns the first named manifest.json,
     * or null.
     */
    public static File findManifest(File file) {
        File[] filesubs = file.listFiles();
        for (int m = 0; m < filesubs.length; m++) {
            String name = filesubs[m].getName();
            if (TextUtils.equals("manifest.json", name)) {
                return filesubs[m];
            }
        }
        return null;
    }

    /**
     * On a pool thread, this extracts the installed extension's .xpi from the profile into the crx
     * temp folder, once per id. From manifest.json it records a chrome_url_overrides newtab URL in
     * newtabkv, which froz exempts, and copies the largest declared icon to img/<id>.png. Every
     * failure is caught and logged or ignored.
     */
    public static void doCheckHomePageReplace(WebExtension value) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                Context mContext = BaseApplication.getAppContext();
                String mozillaPath = "/data/data/" + mContext.getPackageName() + "/files/mozilla";
                File file1 = new File(mozillaPath);
                String xpipath = null;
                if (file1.isDirectory()) {
                    File[] files = file1.listFiles();
                    for (File sub : files) {
                        if (sub.getName().contains(".default")) {
                            xpipath = sub.getName();
                        }
                    }
                }
                if (TextUtils.isEmpty(xpipath)) return;
                File file = new File("/data/data/" + mContext.getPackageName() + "/files/mozilla/" + xpipath + "/extensions/" + value.id + ".xpi");
                if (file.exists()) {
                    try {
                        String lastName = value.id + ".xpi";
                        File checkhave = new File(FileUtil.getCrxTemp() + "/" + lastName);
                        String outPath = FileUtil.getCrxTemp() + "/" + lastName;
                        // An existing extraction folder is reused as it is, so a reinstalled
                        // package with the same id is not extracted again.
                        if (!checkhave.exists()) {
                            File outFile = new File(outPath);
                            if (!outFile.exists()) {
                                outFile.mkdirs();
                            }
                            checkZipEntries(file, outPath);
                            ZipUtils.upZipFile(file, outPath + "/");
                        } else {
                            Log.e("文件存在了", "文件存在了");
                        }

                        File manifest = findManifest(checkhave);
                        if (manifest == null) return;
                        String replaceUrl = null;
                        try {
                            String content = FileUtil.readFile(manifest);
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.has("chrome_url_overrides")) {
                                JSONObject chrome_url_overrides = jsonObject.getJSONObject("chrome_url_overrides");
                                replaceUrl = chrome_url_overrides.getString("newtab");
                            }
                            // 取最大尺寸的图标另存
                            try {
                                JSONObject icons = jsonObject.getJSONObject("icons");
                                Iterator<String> it = icons.keys();
                                String iconurl = "";
                                // Picks the numerically largest size key. For icons
                                // {"16":"a.png","128":"b.png"}, 128 wins and b.png is copied. A
                                // non-numeric key throws NumberFormatException and skips the icon
                                // silently.
                                int iconlong = 0;
                                while (it.hasNext()) {
                                    String keyStr = it.next().toString();
                                    int i = Integer.parseInt(keyStr);
                                    if (i > iconlong) {
                                        iconlong = i;
                                        iconurl = keyStr;
                                    }
                                }
                                if (!TextUtils.isEmpty(iconurl)) {
                                    String iconFileName = icons.getString(iconurl);
                                    String iconPath = checkhave.getAbsolutePath() + "/" + iconFileName;
                                    try {
                                        String dir = FileUtil.getCrxTemp() + File.separator + "img";
                                        String filePath = dir + File.separator + value.id + ".png";
                                        File file2 = new File(dir);
                                        if (!file2.exists()) {
                                            file2.mkdirs();
                                        }
                                        FileOutputStream out = new FileOutputStream(filePath);
                                        FileInputStream fis = new FileInputStream(iconPath);
                                        FileUtil.copyToFile(fis, out);
                                        fis.close();
                                        out.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only an extension that declares a newtab override is added; the map is
                        // read, updated for this id and written back.
                        if (!TextUtils.isEmpty(replaceUrl)) {
                            String read = UserPreference.read("newtabkv", "");
                            Gson gson = AppAllUseUtil.getInstance().getGson();
                            HashMap<String, String> stringStringHashMap = TextUtils.isEmpty(read) ? new HashMap<>() : gson.fromJson(read,
                                    new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                            stringStringHashMap.put(value.id, replaceUrl);
                            UserPreference.save("newtabkv", gson.toJson(stringStringHashMap));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Receives whether the package was fetched; it says nothing about whether installation
     * succeeded.
     */
    public interface DownloadListener {
        void onResult(boolean downloaded);
    }

    // Downloads an extension package (store copy) off the UI thread, then installs it; the listener
    // hears on the UI thread whether the download worked.
    public static void download(Context mContext, String url, DownloadListener listener) {
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            // A millisecond timestamp keeps each download's file name distinct. mContext must be
            // an Activity, because results are posted with runOnUiThread.
            File file = new File(FileUtil.getCrxTemp(), "store" + System.currentTimeMillis() + ".xpi");
            boolean ok;
            try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                // A non-successful HTTP status leaves ok false and writes no file; any exception,
                // including I/O while copying, is also reported as false.
                ok = r.isSuccessful();
                if (ok) {
                    FileUtil.copyToFile(r.body().byteStream(), new FileOutputStream(file));
                }
            } catch (Exception e) {
                ok = false;
            }
            boolean downloaded = ok;
            ((Activity) mContext).runOnUiThread(() -> {
                if (downloaded) {
                    // The install starts with an empty callback, and the listener is told right
                    // away, before the install finishes.
                    install(mContext, "file://" + file.getAbsolutePath(), res -> {
                    });
                } else {
                    ToastUtil.show(mContext.getString(R.string.download_error_2));
                }
                listener.onResult(downloaded);
            });
        });
    }

    /**
     * Installs from the given URI behind a wait dialog. On success it shows a toast or a dialog
     * unless an update run is active. It always scans the manifest, cycles the extension off after
     * 500 ms and back on 1000 ms later, and posts FRESHFOX; cb gets true before that cycle ends.
     * On failure an error dialog is shown and cb is not called.
     */
    public static void install(Context mContext, String msg, final PlugUtil.CallBack cb) {
        WaitDialog.show((AppCompatActivity) mContext, R.string.loding_wait);
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().install(msg).
                then(new GeckoResult.OnValueListener<WebExtension, Object>() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onValue(@Nullable WebExtension value) throws Throwable {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                                // During updateAll, installs run silently so the progress dialog
                                // is not interrupted.
                                if (!isUpdate) {
                                    try {
                                        // An extension with neither an options page nor a homepage
                                        // only gets a toast; otherwise a dialog offers to open one
                                        // of those pages.
                                        if (TextUtils.isEmpty(value.metaData.optionsPageUrl) &&
                                                TextUtils.isEmpty(value.metaData.homepageUrl)) {
                                            ToastUtil.showEventBus(mContext.getString(R.string.plug_success));
                                        } else {
                                            MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.plug_ok).setCustomView(R.layout.switch_notress, new MessageDialog.OnBindView() {
                                                @Override
                                                public void onBind(MessageDialog dialog, View v) {
                                                    SwitchCompat switchCompat = v.findViewById(R.id.sc_notress);

                                                    if (com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().isNightMode()) {
                                                        switchCompat.setTextColor(Color.WHITE);
                                                    }
                                                    switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                        @Override
                                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                            GeckoRuntime ceckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
                                                            // The switch in the dialog sets whether the new
                                                            // extension may run in private browsing; the result
                                                            // is consumed without further action.
                                                            GeckoResult<WebExtension> webExtensionGeckoResult = ceckoRuntime.getWebExtensionController().setAllowedInPrivateBrowsing(value,
                                                                    isChecked);
                                                            webExtensionGeckoResult.accept(new GeckoResult.Consumer<WebExtension>() {
                                                                @Override
                                                                public void accept(WebExtension w) {

                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    try {
                                                        // Goes home, then posts sticky events: the options
                                                        // page is preferred over the homepage, followed by a
                                                        // request to show the extension panel.
                                                        IntentUtil.goHome(mContext, null);
                                                        if (!TextUtils.isEmpty(value.metaData.optionsPageUrl))
                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, value.metaData.optionsPageUrl));
                                                        else if (!TextUtils.isEmpty(value.metaData.homepageUrl))
                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, value.metaData.homepageUrl));
                                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWPLUG));
                                                    } catch (Exception e) {
                                                    }
                                                    return false;
                                                }
                                            }).setCancelButton(R.string.cancel).setOkButton(R.string.go);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                doCheckHomePageReplace(value);
                                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ceckoRuntime.getWebExtensionController().disable(value, 1);
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                ceckoRuntime.getWebExtensionController().enable(value, 1);
                                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                            }
                                        }, 1000L);
                                    }
                                }, 500L);
                                // Called right after the restart cycle is scheduled, not after it
                                // completes.
                                cb.res(true);
                            }
                        });

                        return null;
                    }
                }, new GeckoResult.OnExceptionListener<Object>() {
                    @Nullable
                    @Override
                    public GeckoResult<Object> onException(@NonNull Throwable exception) throws Throwable {
                        // The failure is turned into a readable message by MyUtils before being
                        // shown to the user.
                        String stringPlugError = MyUtils.getStringPlugError(exception.toString(), mContext);
                        TipDialog.dismiss();

                        MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), stringPlugError).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
                        return null;
                    }
                });
    }

    /**
     * Three-button prompt: the main button opens the extension page with type 2, cancel does
     * nothing, and the extra button reports true through cb as if the extension were installed.
     */
    private void alert(AppCompatActivity mContext, CallBack cb) {
        MessageDialog.show(mContext, R.string.tip, R.string.need_a_glq).
                setOkButton(R.string.godown).
                setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        IntentUtil.goPlug(mContext, 2);
                        return false;
                    }
                }).setCancelButton(R.string.cancel).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                }).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        cb.res(true);
                        return false;
                    }
                }).setOtherButton(mContext.getString(R.string.i_install_ed));
    }

    /**
     * Checks whether an installed extension matches an entry in the type-2 cloud list. One
     * extension or fewer goes straight to the prompt. Otherwise the cloud list is fetched, and any
     * id equal to an entry's uid reports true immediately. A null result or no match shows the
     * prompt. A failed fetch does nothing, so cb is never called.
     */
    public void checkYhGlqHave(CallBack cb, AppCompatActivity mContext) {
        GeckoRuntime ceckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().getCeckoRuntime();
        ceckoRuntime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(@Nullable List<WebExtension> webExtensions) {
                if (webExtensions.size() <= 1) {
                    alert(mContext, cb);
                } else {
                    ActivityUtils.getInstance().getFoxByType(2,
                            new ActivityUtils.CloudCallback() {

                                @Override
                                public void onSuccess(Object obj) {
                                    if (obj == null) {
                                        alert(mContext, cb);
                                    } else {
                                        FoxPlugBean obj1 = ((FoxPlugBean) obj);
                                        List<FoxPlugBean.ListsBean> lists = obj1.getLists();
                                        for (WebExtension item : webExtensions) {
                                            String id1 = item.id;
                                            for (FoxPlugBean.ListsBean subitem : lists) {
                                                String id = subitem.getUid();
                                                if (TextUtils.equals(id, id1)) {
                                                    cb.res(true);
                                                    return;
                                                }
                                            }
                                        }
                                        alert(mContext, cb);
                                    }
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                }

            }
        });
    }
}
