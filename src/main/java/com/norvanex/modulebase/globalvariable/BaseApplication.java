/*
 * Process-wide application object that records itself in a static field in onCreate, tracks open
 * activities through weak references and holds Handlers, flags and small caches that the screens
 * share. Getters for handlers, the crx list, the core-change set, the engine runtime and the crx
 * script build their object on the first call, so callers need no setup step. Plain fields such as
 * newPage, geckoView or the copy texts stay null until their setter runs. destoryHandler drops
 * queued work and handler instances so later getter calls create new ones. quit finishes each live
 * activity in the registry and then kills the process, and restartApp relaunches the app before
 * doing the same.
 */
package com.norvanex.modulebase.globalvariable;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.utils.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.norvanex.modulebase.impls.FileServerImpl;

import util.DeviceInfo;

public class BaseApplication extends Application {

    /**
     * Static, so the registry outlives any one instance; weak references let finished activities
     * be collected even when removeActivity is never called, which is why every reader skips
     * entries whose get() is null.
     */
    private static List<WeakReference<Activity>> activities = new ArrayList<>();
    // 单例模式中获取唯一的实例
    private static BaseApplication mAppContext;
    //找copy出来的文字
    String copyText;
    String copyText2;
    //一些即时缓存
    ArrayList<FileServerImpl> mFileServers;
    Handler mHomePageHandler;
    Handler mHandler;
    Handler mVideoHandler;
    /**
     * One Handler per caller-chosen key, made by getDebounceHandler; destoryHandler empties this
     * map instead of nulling it, so the map object itself is reused.
     */
    HashMap<String, Handler> debounceHandler;
    //新页面
    Object newPage;
    boolean newPageOnce;
    boolean homeClick;
    String crxJs;
    HashSet set;
    boolean isUcCore = false;
    //路由出来的内容
    HashMap<String, String> postMap = new HashMap<>();

    public boolean nightMode;
    //无痕模式: 0 off
    int openIncognitog = 0;
    View geckoView;

    ArrayList<VellaNexCrxBean> crxList;
    public Object sGeckoRuntime;

    boolean reloadByChrome = false;
    boolean extensionSystemInited = false;
    boolean mustInit = false;

    /**
     * Never returns null; the lazy creation holds the instance lock so two threads cannot each
     * install their own list.
     */
    public synchronized ArrayList<VellaNexCrxBean> getCrxList() {
        if (crxList == null) {
            crxList = new ArrayList<>();
        }
        return crxList;
    }

    /**
     * Linear search using TextUtils.equals, so a null id matches a bean whose ID is null; returns
     * the first match, or null when nothing matches or getCrxList() has never created the list.
     */
    public VellaNexCrxBean getCrxList(String id) {
        if (crxList != null) {
            for (VellaNexCrxBean vellaNexCrxBean : crxList) {
                if (TextUtils.equals(vellaNexCrxBean.getID(), id)) {
                    return vellaNexCrxBean;
                }
            }
        }
        return null;
    }

    /**
     * Null until onCreate has run in this process.
     */
    public static BaseApplication getAppContext() {
        return mAppContext;
    }

    /**
     * No duplicate check: adding the same activity twice leaves two entries, and removeActivity
     * then removes only the first.
     */
    public void addActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public void addFileList(FileServerImpl closableHandler) {
        if (mFileServers == null) {
            mFileServers = new ArrayList<>();
        }
        mFileServers.add(closableHandler);
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable and message; nulling each
     * field afterwards makes the lazy getters build a new Handler on next use.
     */
    public void destoryHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mHomePageHandler != null) {
            mHomePageHandler.removeCallbacksAndMessages(null);
            mHomePageHandler = null;
        }

        if (debounceHandler != null) {
            for (Map.Entry<String, Handler> entry : debounceHandler.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().removeCallbacksAndMessages(null);

                }
            }
            debounceHandler.clear();
        }

        if (mVideoHandler != null) {
            mVideoHandler.removeCallbacksAndMessages(null);
            mVideoHandler = null;
        }
    }

    public List<WeakReference<Activity>> getActivities() {
        return activities;
    }

    /**
     * Returns the object passed to setsGeckoRuntime when one is set; otherwise builds a single
     * runtime with default settings and keeps it for later calls.
     */
    public Object getCeckoRuntime() {
        // the app-wide engine runtime (the GeckoView stand-in), made on first use
        if (sGeckoRuntime == null) {
            org.mozilla.geckoview.GeckoRuntime runtime = org.mozilla.geckoview.GeckoRuntime.create(this, new org.mozilla.geckoview.GeckoRuntimeSettings.Builder().build());
            // logins of Gecko pages are stored and fetched by the app's password store
            runtime.setAutocompleteStorageDelegate(new com.norvanex.modulewebgecko.delegate.YjAutocompleteStorageDelegate());
            sGeckoRuntime = runtime;
        }
        return sGeckoRuntime;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the first caller for a key decides
     * which thread runs that key's callbacks; later callers get the same instance whatever their
     * thread.
     */
    public synchronized Handler getDebounceHandler(String key) {
        if (debounceHandler == null) {
            debounceHandler = new HashMap<>();
        }
        Handler h = debounceHandler.get(key);
        if (h == null) {
            h = new Handler();
            debounceHandler.put(key, h);
        }
        return h;
    }

    public ArrayList<FileServerImpl> getFileServers() {
        return mFileServers;
    }

    public View getGeckoView() {
        return geckoView;
    }

    /**
     * Lazily created on the main Looper, so callers on any thread (pool or network threads
     * included) post their UI work to the main thread.
     */
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(android.os.Looper.getMainLooper());
        }
        return mHandler;
    }

    public String getLastCopyText() {
        return copyText;
    }

    public String getLastCopyText2() {
        return copyText2;
    }

    /**
     * Created empty on first call; the field is a raw HashSet handed out as Set<String>, so
     * callers share and change the one instance.
     */
    public Set<String> getNeedCoreChangeBack() {
        if (set == null) {
            set = new HashSet<>();
        }
        return set;
    }

    public Object getNewPage() {
        return newPage;
    }

    /**
     * Reads the same field as isNightMode.
     */
    public boolean getNightModeParent() {
        return nightMode;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public int getAppTheme() {
        return UserPreferenceDefault.getTheme();
    }

    public int getHomeTheme() {
        return UserPreferenceDefault.getHomeTheme();
    }

    /**
     * Script that gives extension pages the crx runtime, read once from the app's assets; its
     * #yujianreplace...# marks are filled in by the callers. Empty when the asset is missing.
     */
    public synchronized String getVellaNexCrxJs() {
        // crxJs is set to "" before the read, so after a failed read the empty string is cached
        // and the asset is not read again on later calls.
        if (crxJs == null) {
            crxJs = "";
            try (InputStream in = getAssets().open("js/vellanexcrx.js")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, so the loop copies chunks of up to 8192 bytes
                // until then.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // Decoding only after the whole file is buffered keeps multi-byte UTF-8 characters
                // that straddle a chunk boundary intact.
                crxJs = out.toString("UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return crxJs;
    }

    /**
     * True when the host is in the user's sniff whitelist ("SNIFF" in the default store).
     */
    public boolean getIsSniffWhite(String url, String host) {
        String white = UserPreferenceDefault.getSniffWhite();
        // A substring test on the stored string: host "news.example.com" matches when the
        // whitelist text contains "sub.news.example.com" or "news.example.com,b.com"; an empty
        // host or whitelist gives false.
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(white) && white.contains(host);
    }

    public boolean isNewPageOnce() {
        return newPageOnce;
    }

    public void setNewPageOnce(boolean newPageOnce) {
        this.newPageOnce = newPageOnce;
    }

    public void setHomeClick(boolean homeClick) {
        this.homeClick = homeClick;
    }

    /**
     * File name of the cached home page image, built like the home thumbnail name: icon name,
     * screen width, home style and day or night.
     */
    public String getHomeBitmapPath(Context context) {
        // Example: icon name "home1", width 1080 and style key K in night mode give "home1" +
        // "1080" + K + "night"; with no stored icon name the prefix is "".
        return UserPreference.read("HOMEICONNAME", "") + ViewUtil.getScreenWidth(context)
                + DeviceInfo.getStyleKey() + (nightMode ? "night" : "default");
    }

    public HashMap<String, String> getPostMap() {
        return postMap;
    }

    /**
     * new Handler() binds to the Looper of the thread that makes the first call, unlike
     * getHandler, which always uses the main Looper.
     */
    public synchronized Handler getVideoFullHandler() {
        if (mVideoHandler == null) {
            mVideoHandler = new Handler();
        }
        return mVideoHandler;
    }

    public synchronized Handler getmHomePageHandler() {
        if (mHomePageHandler == null) {
            mHomePageHandler = new Handler();
        }
        return mHomePageHandler;
    }

    /**
     * Compares the exact runtime class with ==, so an instance of a subclass of clazz does not
     * count; cleared references are skipped and the result is never null.
     */
    public Boolean isExist(Class<?> clazz) {

        boolean exist = false;
        for (WeakReference<Activity> weakReference : activities) {

            if (weakReference == null) {
                continue;
            }
            if (weakReference.get() == null) {
                continue;
            }

            if (weakReference.get().getClass() == clazz) {
                exist = true;
                break;
            }
        }

        return exist;
    }

    public int isOpenIncognitog() {
        return openIncognitog;
    }

    public void setOpenIncognitog(int openIncognitog) {
        this.openIncognitog = openIncognitog;
    }

    public boolean isExtensionSystemInited() {
        return extensionSystemInited;
    }

    public boolean isMustInit() {
        return mustInit;
    }

    public boolean isReloadByChrome() {
        return reloadByChrome;
    }

    public boolean isUcCore() {
        return isUcCore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
    }

    //退出程序
    public void quit() {
        if (activities != null) {
            for (WeakReference<Activity> activity : activities) {
                Activity a = activity.get();
                if (a != null) {
                    a.finish();
                }
            }
            // Clearing after the loop, not inside it, keeps the list unchanged while it is being
            // iterated.
            activities.clear();
        }
        // finish() only schedules each activity to close; killProcess ends the process at once, so
        // all in-memory state held here is lost.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Starts the launch screen again in a new task, then ends this process. */
    public void restartApp() {
        // Null when the package has no launch activity; then the app only quits without starting
        // again.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK is required to start an activity from an Application context; CLEAR_TASK
            // removes the old task's activities before the launch screen starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        quit();
    }

    // 从列表中移除指定的Activity
    public void removeActivity(Activity activity) {
        try {
            for (WeakReference<Activity> w : activities) {
                if (w.get() == null) {
                    continue;
                }
                if (w.get() == activity) {
                    // The break right after remove stops the for-each before its iterator advances
                    // past the change; any exception in the loop is printed and swallowed.
                    activities.remove(w);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seCreateNewPage(Object newPage) {
        this.newPage = newPage;
    }

    public void setExtensionSystemInited(boolean extensionSystemInited) {
        this.extensionSystemInited = extensionSystemInited;
    }

    public void setGeckoView(View geckoView) {
        this.geckoView = geckoView;
    }

    public void setLastCopyText(String copyText) {
        this.copyText = copyText;
    }

    public void setLastCopyText2(String copyText2) {
        this.copyText2 = copyText2;
    }

    public void setMustInit(boolean mustInit) {
        this.mustInit = mustInit;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setPostMap(HashMap<String, String> postMap) {
        this.postMap = postMap;
    }

    public void setReloadByChrome(boolean reloadByChrome) {
        this.reloadByChrome = reloadByChrome;
    }

    public void setUcCore(boolean ucCore) {
        isUcCore = ucCore;
    }

    /**
     * Replaces the object getCeckoRuntime returns; passing null makes the next getCeckoRuntime
     * call build a new runtime.
     */
    public void setsGeckoRuntime(Object obj) {
        sGeckoRuntime = obj;
    }

}
