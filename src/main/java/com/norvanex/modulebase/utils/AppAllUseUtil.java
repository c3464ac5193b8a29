/*
 * Holds app-wide browser state in one shared instance: display and gesture flags, the current tab,
 * bookmark and input url, small per-url caches for download headers, options, cookies and search
 * keywords, and lazily built lists of scripts, extensions and site permissions. Callers reach it
 * through getInstance. Most collections are created on first write or first read. Maps that only
 * setters fill come back null from their getters until something has been stored. Some settings
 * live only in memory, while the search engine, full-screen and several feature switches are read
 * from or written to the user preference stores on each call.
 */
package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AppAllUseUtil {
    public boolean plugCanPause = true;
    /**
     * Filled by setCurrentSingleUa, keyed by the ua argument with the host as value; null until
     * the first call.
     */
    Map<String, String> uaBean;
    /**
     * Filled the same way by setCurrentCore: keyed by ua, host as value, and null until first use.
     */
    Map<String, String> coreBean;

    Gson mGson;
    /**
     * Only replaced by a non-null value, so a later null leaves the previous list in place.
     */
    Object plugListCache;

    HashSet<String> shareUrl;
    private boolean gobackBong = true;
    private boolean fontIconDark = false;
    private boolean openadblock = true;//广告屏蔽
    private boolean pullInterept = true;//拦截
    boolean isTopLine = false;
    private boolean leftrightEdge = false;
    /**
     * Starts at -1 and is written in this class only by setDirection.
     */
    private int direction = -1;
    boolean googleUnInline = false;
    boolean isPrintPng = false;
    private SettleBean settleBean;
    private String directUrl;
    protected boolean canFresh;
    boolean downloadOut = false;
    /**
     * Created eagerly, unlike the other sets, so addPlug and isPlug need no null check.
     */
    HashSet<String> plugUrl = new HashSet<>();
    boolean handLandScape = false;
    boolean bigTxt = false;
    /**
     * Stays 1.0 until setDefaultSpeed stores another value; that value is kept as given, with no
     * range check.
     */
    float videoSpeed = 1.0f;
    protected int goBackMode = -1;
    boolean isLoading = false;
    String inputUrl = null;
    private Bitmap mDrawableToBitmap;
    Object currenTab = null;
    String[] currentBook = null;
    HashMap<String, Integer> lastPos;
    /**
     * Holds the cookie of at most five domains, dropping the least recently used one when a sixth
     * is added.
     */
    private LruCache<String, String> cookieMap;
    HashMap<String, String> searchKwMap;
    boolean forceMenu = false;
    String preViewFileName;
    /**
     * Both caches hold at most five urls, dropping the least recently used entry.
     */
    private LruCache<String, Object> downloadHead;
    private LruCache<String, Object> downloadOptionCache;
    private LruDownloadCache downloadCache;
    private ArrayList<PowerBean> powerSettle;
    private HashMap<String, String> titleMap;
    private ArrayList<JSFromNetBean> jsCodeList;
    private List<FoxPlugBean.ListsBean> foxPlugList;
    private HashSet<String> foxPlugTempClosed;
    private ArrayList<String> noFreshList;
    private String searchEnginesTag;
    private String userAgent;
    boolean plugClicked;
    boolean keyBord;
    long currentTimeMillis;

    public boolean isCanFresh() {
        return canFresh;
    }

    /**
     * Each construction replaces the shared instance, so an object made with new becomes the one
     * getInstance returns from then on.
     */
    public AppAllUseUtil() {
        mInstance = this;
    }

    public boolean isGobackBong() {
        return gobackBong;
    }

    public void setGobackBong(boolean gobackBong) {
        this.gobackBong = gobackBong;
    }

    public boolean isFontIconDark() {
        return fontIconDark;
    }

    public void setFontIconDark(boolean fontIconDark) {
        this.fontIconDark = fontIconDark;
    }

    public boolean isOpenadblock() {
        return openadblock;
    }

    public void setOpenadblock(boolean openadblock) {
        this.openadblock = openadblock;
    }

    /**
     * Creates the instance on first use; the constructor itself assigns mInstance, so the
     * assignment here stores the same object.
     */
    public static AppAllUseUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AppAllUseUtil();
        }
        return mInstance;
    }

    protected static AppAllUseUtil mInstance = null;

    public void setSettleBean(SettleBean settleBean) {
        this.settleBean = settleBean;
    }

    public SettleBean getSettleBean() {
        // Falls back to a freshly built SettleBean, so callers never get null, even before
        // setSettleBean; a setSettleBean(null) is replaced on the next read.
        if (settleBean == null) {
            settleBean = new SettleBean();
        }
        return settleBean;
    }

    public boolean isPullInterept() {
        return pullInterept;
    }

    public void setPullInterept(boolean pullInterept) {
        this.pullInterept = pullInterept;
    }

    public boolean isLeftrightEdge() {
        return leftrightEdge;
    }

    public void setLeftrightEdge(boolean leftrightEdge) {
        if (leftrightEdge) {
            Log.e("s", "s");
        }
        this.leftrightEdge = leftrightEdge;
    }

    public void setTopLine(boolean topLine) {
        // The top-line setting also drives the edge flag, so setTopLine(true) leaves
        // isLeftrightEdge true as well.
        leftrightEdge = topLine;
        isTopLine = topLine;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setGoogleUnInline(boolean googleUnInline) {
        this.googleUnInline = googleUnInline;
    }

    public boolean isGoogleUnLine() {
        return googleUnInline;
    }

    public void setCurrentSingleUa(String host, String ua) {
        try {
            if (this.uaBean == null) {
                this.uaBean = new HashMap<>();
            }
            // Keyed by ua, so a second host stored with the same ua replaces the first.
            this.uaBean.put(ua, host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getUaBean() {
        return uaBean;
    }

    public void setCurrentCore(String host, String ua) {
        try {
            if (this.coreBean == null) {
                this.coreBean = new HashMap<>();
            }
            this.coreBean.put(ua, host);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Map<String, String> getCoreBean() {
        return coreBean;
    }


    /**
     * One Gson is built on demand and reused for all later calls.
     */
    public Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }


    public void setDownloadOut(boolean downloadOut) {
        this.downloadOut = downloadOut;
    }

    public LruDownloadCache getDownloadCache() {
        return downloadCache;
    }

    /**
     * Before the first setDownloadOption the cache field is null; the exception raised then is
     * caught and null is returned, just as for an unknown url.
     */
    public Object getDownloadOptionCache(String url) {
            try {
                Object o = this.downloadOptionCache.get(url);
                return o;
            } catch (Exception e) {

            }

        return null;
    }

    public void setDownloadHead(String url, Object value) {
        // LruCache rejects null keys and values, so empty urls and null values are dropped before
        // the cache is even created.
        if (TextUtils.isEmpty(url) || value == null) {
            return;
        }
        if (downloadHead == null) {
            downloadHead = new LruCache<String, Object>(5);
        }
        try {
            downloadHead.put(url, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Object getDownloadHead(String url) {
        // There is no cache before the first accepted setDownloadHead, so every lookup returns
        // null until then.
        if (downloadHead == null) {
            return null;
        }
        return downloadHead.get(url);
    }

    public void setDownloadOption(String url, Object httpOption) {
        if (downloadOptionCache == null) {
            downloadOptionCache = new LruCache<String, Object>(5);
        }
        downloadOptionCache.put(url, httpOption);
    }

    public void addDownloadCache(String uri, Object b) {
        // Created on first add with 1000 passed to LruDownloadCache; getDownloadCache returns null
        // until then.
        if (downloadCache == null) {
            downloadCache = new LruDownloadCache(1000);
        }
        downloadCache.put(uri, b);
    }

    public void addPlug(String key) {
        plugUrl.add(key);
    }

    public boolean isPlug(String url) {
        return plugUrl.contains(url);
    }

    public void addIsRedirect(String r) {
        directUrl = r;
    }

    //用于判断当前是否是分享的页面 既白名单
    public boolean isShareDownload(String str) {
        // False for every url until addShrePage has run once, since the set is created there.
        return shareUrl != null && shareUrl.contains(str);
    }

    //加入分享的白名单
    public void addShrePage(String currentUrl) {
        if (shareUrl == null) {
            shareUrl = new HashSet<>();
        }
        shareUrl.add(currentUrl);
    }

    public void removeShareDownload(String str) {
        // Nothing to remove before the first addShrePage.
        if (shareUrl == null) {
            return;
        }
        shareUrl.remove(str);
    }

    public boolean isHandLandScape() {
        return handLandScape;
    }

    public void setHandLandScape(boolean b) {
        this.handLandScape = b;
    }

    private HashSet<String> mMVisitedURLs;

    /**
     * Hands out the live set, so callers add and check visited urls on it directly.
     */
    public HashSet<String> getVisitedURLs() {
        if (mMVisitedURLs == null) {
            mMVisitedURLs = new HashSet<>();
        }
        return mMVisitedURLs;
    }

    public boolean isBigTxt() {
        return bigTxt;
    }

    public void bigTxt(boolean t) {
        bigTxt = t;
    }

    public float getVideoSpeed() {
        return videoSpeed;
    }

    public void setDefaultSpeed(float parseFloat) {
        this.videoSpeed = parseFloat;
    }

    public String getHtmlHomeUrl() {
        // Both home-page paths point into the app's internal files directory and are rebuilt from
        // the application context on each call.
        return BaseApplication.getAppContext().getFilesDir().getPath() + "/homepage.html";
    }

    public String getHtmlHomeCssUrl() {
        return BaseApplication.getAppContext().getFilesDir().getPath() + "/homepage.css";
    }

    public int getGoBackMode() {
        return goBackMode;
    }

    public String getInputUrl() {
        return inputUrl;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setInputUrl(String url) {
        // Only the host that UrlUtils.getSingledianHost derives is kept, so getInputUrl returns
        // that host, not the full url typed.
        String host = UrlUtils.getSingledianHost(url);
        inputUrl = host;
    }

    public Object getCurrenTab() {
        return currenTab;
    }

    public void setCurrentWeb(Object tab) {
        this.currenTab = tab;
    }

    public String[] getCurrentBook() {
        return currentBook;
    }

    public void setCurrentBookMark(String[] id) {
        this.currentBook = id;
    }

    public HashMap<String, Integer> getLastPos() {
        return lastPos;
    }

    public void setBookMarkLastPos(HashMap<String, Integer> l) {
        this.lastPos = l;
    }

    public String getPreViewFileName() {
        return preViewFileName;
    }

    public void setPreView(String fileName) {
        preViewFileName = fileName;
    }

    public boolean isForceMenu() {
        return forceMenu;
    }

    public void setForceRightMenu(boolean b) {
        this.forceMenu = b;
    }

    public Object getPlugListCache() {
        return plugListCache;
    }

    public void setPlugListCache(Object extensions) {
        // A null argument is ignored, leaving the last non-null list in place.
        if (extensions != null) {
            plugListCache = extensions;
        }
    }

    public HashMap<String, String> getSearchKwMap() {
        return searchKwMap;
    }

    public void setTempSearchKeys(String url, String kw) {
        // An empty or null url or keyword is ignored; a later keyword for the same url overwrites
        // the earlier one.
        if (TextUtils.isEmpty(kw) || TextUtils.isEmpty(url)) {
            return;
        }
        if (searchKwMap == null) {
            searchKwMap = new HashMap<>();
        }
        searchKwMap.put(url, kw);
    }

    public LruCache<String, String> getCookieMap() {
        return cookieMap;
    }

    public void setPageCookie(String domain, String cookie) {
        // An empty domain or cookie is skipped, which also keeps null out of the LruCache.
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(cookie)) {
            return;
        }
        if (cookieMap == null) {
            cookieMap = new LruCache<String, String>(5);
        }
        cookieMap.put(domain, cookie);
    }

    public Bitmap getDrawableToBitmap() {
        try {
            // Rebuilt when missing or recycled, so a caller that recycled the bitmap gets a new
            // one. If building fails, the previous value, possibly null, is returned.
            if (mDrawableToBitmap == null || mDrawableToBitmap.isRecycled())
                mDrawableToBitmap = BitmapUtil.drawableToBitmap(BaseApplication.getAppContext().getResources()
                        .getDrawable(R.drawable.muti_recovery));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mDrawableToBitmap;
    }

    /**
     * Per-site permissions, read from the power table once and again after each change.
     */
    public ArrayList<PowerBean> getPowerSettle() {
        // Loaded once on first read, so later changes need updatePowerSettle. A null result from
        // the provider means the table is read again on the next call.
        if (powerSettle == null) {
            updatePowerSettle();
        }
        return powerSettle;
    }

    public void updatePowerSettle() {
        powerSettle = PowerProviderWrapper.get();
    }

    /** Page background in night mode. */
    public int getNightColor() {
        return BaseApplication.getAppContext().getResources().getColor(R.color.nightgray);
    }

    /** Background that follows day or night mode, for bars and popups. */
    public int colorWithStatus() {
        return BaseApplication.getAppContext().getResources().getColor(
                BaseApplication.getAppContext().isNightMode() ? R.color.nightgray : R.color.daygray);
    }

    /** Page titles by url, filled by whoever learns them. */
    public HashMap<String, String> getTitleMap() {
        if (titleMap == null) {
            titleMap = new HashMap<>();
        }
        return titleMap;
    }

    /** The user scripts kept in memory. */
    public ArrayList<JSFromNetBean> getJScode_list() {
        if (jsCodeList == null) {
            jsCodeList = new ArrayList<>();
        }
        return jsCodeList;
    }

    public void addJScodeList(JSFromNetBean bean) {
        // Goes through the getter so the list exists before the first add.
        getJScode_list().add(bean);
    }

    /** Extensions that are switched off on pages where they should not run. */
    public List<FoxPlugBean.ListsBean> getFoxPlug_list() {
        if (foxPlugList == null) {
            foxPlugList = new ArrayList<>();
        }
        return foxPlugList;
    }

    /** Ids of extensions closed for the current page, to switch on again afterwards. */
    public HashSet<String> getFoxPlugTempColse_list() {
        if (foxPlugTempClosed == null) {
            foxPlugTempClosed = new HashSet<>();
        }
        return foxPlugTempClosed;
    }

    public void setFoxPlugTempColse_list(String id) {
        // A set, so closing the same id twice keeps one entry, and a single remove reopens it.
        getFoxPlugTempColse_list().add(id);
    }

    public void removeFoxPlugTempColse_list(String id) {
        getFoxPlugTempColse_list().remove(id);
    }

    /** Hosts whose links open in a new tab so the page is kept on back. */
    public ArrayList<String> getNoFreshList() {
        if (noFreshList == null) {
            noFreshList = new ArrayList<>();
        }
        return noFreshList;
    }

    /** Back without refresh for every link ("backnofreshv2" mode 2). */
    public boolean isBacknofresh() {
        return UserPreferenceDefault.getNoFresh() == 2;
    }

    /**
     * The search engine url in use. Saving writes it to the engine setting ("enginev2") as well.
     */
    public void setSearchEnginesTag(String url, boolean save) {
        // Without save, the choice holds only for this process; the stored engine is left
        // unchanged and comes back after a restart.
        searchEnginesTag = url;
        if (save) {
            UserPreferenceDefault.setEngine(url);
        }
    }

    public String getSearchEnginesTag() {
        // Until a tag is set in memory, the saved engine setting answers each call.
        return searchEnginesTag != null ? searchEnginesTag : UserPreferenceDefault.getEngine();
    }

    /** The system WebView's user agent; empty when it cannot be read. */
    public String getUserAgentString() {
        // Cached after the first successful read; on failure nothing is cached, so the next call
        // tries again.
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(BaseApplication.getAppContext());
            } catch (Exception e) {
                return "";
            }
        }
        return userAgent;
    }

    public boolean isOpenvideoSniffer() {
        // Read from the preference store on every call, defaulting to on when nothing is saved.
        return UserPreference.read("VIDEOSNIFFER", true);
    }

    /** Play web videos in the app's own player. */
    public boolean isInsteadwebplayer() {
        return UserPreferenceDefault.read("UserPreference_instead", true);
    }

    /** 0: a playing video shrinks to a small window when scrolled away. */
    public int isWebvideoAutoSmll() {
        return UserPreference.read("WEBVIDEOAUTOSMALL", 0);
    }

    /** Search suggestions while typing. */
    public boolean isOpenLianXiang() {
        return UserPreference.read("openLx", true);
    }

    public boolean isUseHistory() {
        return UserPreference.read("USEHISTORY", true);
    }

    public boolean isUseCollect() {
        return UserPreference.read("USECOLLECT", true);
    }

    /** Applies the full-screen setting ("fsv4") to the activity's window. */
    public static void setFull(Activity activity) {
        // Sets or clears the flag both ways, so calling it again after the setting changes brings
        // the window in line with it.
        if (UserPreferenceDefault.getIsFull()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Set for a moment after an extension action is clicked. */
    public void setPlugClicked(boolean plugClicked) {
        this.plugClicked = plugClicked;
    }

    /** Whether the soft keyboard is up. */
    public boolean isKeyBord() {
        return keyBord;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    /** The app's external cache folder, cleared with the rest of the cache. */
    public String getCachePath(Context context) {
        // getExternalCacheDir gives null when shared storage is unavailable; that case yields an
        // empty string rather than a path.
        File dir = context.getExternalCacheDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
