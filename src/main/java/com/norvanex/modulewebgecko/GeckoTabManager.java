/*
 * Creates a GeckoWebTab for each new page and keeps the number of live tabs within a limit based
 * on available memory. init must run first: it stores the host web view and the callbacks, and
 * createSession passes these to every tab. For each URL, createSession removes marker prefixes and
 * suffixes, picks private mode, viewport and user agent, then builds the session settings. It
 * attaches and loads the tab where needed and finally calls trimViews. resolveUserAgent chooses an
 * agent from the user's selection and per-host lists in the shared settings bean. It can fill that
 * bean from a cached JSON preference.
 */
package com.norvanex.modulewebgecko;

import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.CustomDestoryImpl;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.example.moduledatabase.sp.UserPreference;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvanex.modulebase.beans.SettleBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.utils.AppSettings;
import com.norvanex.modulewebbase.HomeView;
import com.norvanex.modulewebsys.view.SysInerWebView;

import custom.YjWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;


import com.example.moduledatabase.sql.UaCustomProviderWrapper;


import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.TabSession;

public class GeckoTabManager {

    private static List<GeckoWebTab> tabs = new ArrayList<>();
    Lock lock = new ReentrantLock();
    Context context;
    private YjWebView webView;
    private WebChromeBaseClient viewCallback;
    private WebBaseClient webConfig;
    private DownloadBaseListener sessionHost;
    private Object extraHandler;

    /**
     * Replaced on every createSession call. It is volatile so that other threads see the newest
     * tab.
     */
    private volatile GeckoWebTab currentTab = null;

    public GeckoTabManager(Context context) {
        this.context = context;
    }

    public TabSession createSession(String url, Map<String, String> additionalHeaders, boolean isCloseAble) {
        String contextId = null;
        try {
            // For example, "page#cookieStoreIdwork" gives url "page" and contextId "work". When
            // nothing follows the marker, split returns one element. url is stripped first, then
            // ss[1] throws, and contextId stays null.
            if (!TextUtils.isEmpty(url) && url.contains("#cookieStoreId")) {
                String[] ss = url.split("#cookieStoreId");
                url = ss[0];
                contextId = ss[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GeckoSessionSettings.Builder sessionBuilder = new GeckoSessionSettings.Builder();

        String cookieStoreId = contextId;
        String finalUrl = url;
        String preurl;
        // 恢复的页面不在此处加载
        if (!TextUtils.isEmpty(url) && url.startsWith("recoveryyjpage://url=")) {
            preurl = "";
            finalUrl = finalUrl.replace("recoveryyjpage://url=", "");
        } else {
            preurl = url;
        }
        String userAgent = resolveUserAgent(finalUrl);
        // Values above 1 turn on private mode, and only the value 2 also turns on tracking
        // protection. With 3, for example, the session is private without tracking protection.
        int mode = BaseApplication.getAppContext().isOpenIncognitog();
        sessionBuilder.usePrivateMode(mode > 1)
                .suspendMediaWhenInactive(true)
                .useTrackingProtection(mode == 2);

        boolean shouldUseDesktopViewport = UaCustomProviderWrapper.isPc();
        int desktopMode = shouldUseDesktopViewport ? GeckoSessionSettings.VIEWPORT_MODE_DESKTOP : GeckoSessionSettings.VIEWPORT_MODE_MOBILE;
        sessionBuilder.viewportMode(desktopMode);

        if (!TextUtils.isEmpty(userAgent)) {
            // In desktop mode, the resolved agent itself is never applied. A fixed desktop agent
            // string replaces it only when the host is in one of the settings bean's two Chrome-UA
            // host lists.
            if (desktopMode != GeckoSessionSettings.VIEWPORT_MODE_MOBILE) {
                sessionBuilder.userAgentMode(GeckoSessionSettings.USER_AGENT_MODE_DESKTOP);
                String host = UrlUtils.getHost(finalUrl);
                if (!TextUtils.isEmpty(host) &&
                        (AppAllUseUtil.getInstance().getSettleBean().isChromeUa(host) || AppAllUseUtil.getInstance().getSettleBean().isJuststartChromeua(host))) {
                    sessionBuilder.userAgentOverride("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36");
                }
            } else {
                sessionBuilder.userAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE);
                // In mobile mode, the resolved agent is applied as the override.
                sessionBuilder.userAgentOverride(userAgent);
            }
        } else {
            try {
                // 如果外部未给出UA，保持默认
                if (desktopMode != GeckoSessionSettings.VIEWPORT_MODE_MOBILE) {
                    sessionBuilder.userAgentMode(GeckoSessionSettings.USER_AGENT_MODE_DESKTOP);
                } else {
                    sessionBuilder.userAgentMode(GeckoSessionSettings.USER_AGENT_MODE_MOBILE);
                    // Clears any override, so the engine's own mobile agent is used.
                    sessionBuilder.userAgentOverride(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // contextId
        if (!TextUtils.isEmpty(cookieStoreId)) {
            // The context id keeps this session's cookies and storage apart from sessions with
            // other ids.
            sessionBuilder.contextId(cookieStoreId);
        }

        GeckoSessionSettings sessionSettings = sessionBuilder.build();
        // Uses the web view and delegates stored by init. Before init they are still null.
        currentTab = new GeckoWebTab(webView, context, null, isCloseAble, sessionSettings);
        currentTab.initDelegates(webConfig, viewCallback, sessionHost, webView, extraHandler);
        currentTab.getTabSession().setPriorityHint(1);
        // The tab's view is attached to the host at once only under one of these two settings.
        // Otherwise it is not attached here.
        if (AppSettings.getInstance().isNoWaitStart() || (webView != null && webView.isStartPageNotWait())) {
            webView.addView(currentTab.getView());
        }

        if (!TextUtils.isEmpty(preurl)) {
            // URLs with this prefix are not loaded here. A URL containing "#back" makes the tab's
            // web key start with "#back".
            if (!preurl.startsWith("newyjpage://url=")) {
                if (preurl.contains("#back")) {
                    currentTab.setWebKey("#back" + currentTab.getWebkey());
                }
                // The extra headers are sent only when there is at least one.
                if (additionalHeaders != null && additionalHeaders.size() > 0) {
                    currentTab.loadUrl(preurl, additionalHeaders);
                } else {
                    currentTab.loadUrl(preurl);
                }
            }
        }

        // Runs after the new tab exists, so the new tab is included in the count.
        trimViews();
        return currentTab.getTabSession();
    }

    /**
     * 限制最大tab量
     */
    private void trimViews() {
        // Counts the GeckoWebTab entries in the host's view list that are not suspended. If the
        // count is over the limit, it frees exactly one entry per call. Any exception is
        // swallowed, so creating a tab never fails because of trimming.
        try {
            int limitMax = computeMaxTabs();

            ArrayList<YjInerWebview> list = webView.mViewList;
            int count = 0;
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                if (o instanceof GeckoWebTab) {
                    if (!((GeckoWebTab) o).isSuspended()) {
                        count++;
                    }
                }
            }
            if (count > limitMax) {
                // The last list entry is never touched, and HomeView entries are skipped. The
                // first qualifying entry is freed. A GeckoWebTab is suspended and kept in the
                // list. A pooled system web view is returned to its pool and removed from the
                // list. Any other entry is destroyed and removed.
                for (int i = 0; i < list.size() - 1; i++) {
                    Object o = list.get(i);
                    if (o instanceof HomeView) {
                        continue;
                    }
                    if (o instanceof GeckoWebTab) {
                        GeckoWebTab tab = (GeckoWebTab) o;
                        // 已挂起的tab跳过，继续查找下一个
                        if (!tab.isSuspended()) {
                            tab.suspendTab();
                            break;
                        }
                    } else if (o instanceof SysInerWebView) {
                        if (webView.mSysInerWebPool != null) {
                            webView.mSysInerWebPool.removeWebView(null, (SysInerWebView) o);
                        }
                        list.remove(o);
                        break;
                    }  else if (o instanceof CustomDestoryImpl) {
                        ((CustomDestoryImpl) o).destory();
                        webView.removeView((View) o);
                        list.remove(o);
                        break;
                    } else {
                        // The loop stops at this entry even when it is not a View, in which case
                        // nothing is freed.
                        if (o instanceof View) {
                            View view = (View) o;
                            webView.removeView(view);
                            list.remove(o);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 根据内存计算可开启的最大tab数量，下限为3，上限为10
     */
    private int computeMaxTabs() {
        int min = 3; // 无法获取可用内存时的缺省值
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return min;
            }
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            long availableMemory = memoryInfo.availMem;
            // Integer division rounds down to whole GiB. For example, 2.6 GiB free gives 2, then 6
            // tabs. 0.9 GiB gives 0, raised to 3. 4 GiB gives 12, capped at 10.
            long memoryInGB = availableMemory / (1024 * 1024 * 1024);
            int numberOfTabs = (int) (memoryInGB * 3);
            min = (int) Math.min(10, Math.max(3, numberOfTabs));
        } catch (Exception e) {
        }
        return min;
    }

    /**
     * Returns the agent to apply, or null to keep the engine's default. URLs with the extension
     * scheme always get null.
     */
    private String resolveUserAgent(String url) {
        String userAgent = null;
        try {
            if (!TextUtils.isEmpty(url) && url.startsWith("moz-extension")) {
                return null;
            }

            // Only selection 0 uses the per-host rules below. Any other selection returns the
            // user's chosen agent string directly.
            if (UaCustomProviderWrapper.getSelectOne() == 0) {
                SettleBean settleBean = AppAllUseUtil.getInstance().getSettleBean();
                if (settleBean != null) {
                    try {
                        // When the bean has no originua list, the cached "cache_settle" preference
                        // is parsed, with a built-in JSON default when nothing is cached. The
                        // result becomes the shared settings bean. A parse failure is logged and
                        // the old bean is kept.
                        if (TextUtils.isEmpty(settleBean.getOriginua())) {
                            String outsetdefault = UserPreference.read("cache_settle", "{\"msg\":\"loadok\",\"youhouurl\":\"https://browser.app-pay.example/jx.txt\",\"usexiaomi\":false,\"runtime\":true,\"resumePlugTwice\":true,\"fozhidefull\":true,\"hotmsg\":\"\u793a\u4f8b\u6d4f\u89c8\u5668\",\"originDownload\":\"appfiles-ctc,pan.quark.cn,modyolo.com,attachment.hasstatic.com,8r45Vv-,118pan.com\",\"hoturl\":\"https://www.app-web.example\",\"juststartua\":\"wap.sogou.com,cn.bing.com,microsoft.com,www.reddit.com,m.baidu.com,iqiyi.com,qq.com\",\"fc\":\"YOUR_ACCESS_TOKEN\",\"fhbcz\":\"m.baidu.com,m.sm.cn,yz.m.sm.cn,app.people.cn,xw.qq.com,sspai.com,www.zhihu.com,browser.umeweb.com,sina.cn,m.sohu.com,so.toutiao.com\",\"yjnews\":\"http://lobby.news-partner.example/template/index.html?app_id=YOUR_APP_ID&v=5#/news\",\"yjrainnews\":\"http://lobby.news-partner.example/template/index.html?app_id=YOUR_RAIN_APP_ID&v=5#/news\",\"originua\":\"heiyan.com,news.yahoo.co.jp,tv.cctv.com,zws.im,ikuuu.one,nhentai.net,dyxs15.com,app.roll20.net,mail.google.com,m.2265.com,web.telegram.org,lrc-maker.github.io,wallhere.com,github.io,m.downcc.com,m.xiezuocat.com,www.pinterest.com,m.bilibili.com,cableav.tv,yuque.com,hanime1.me,www.yueyigou.com,pay.yueyigou.com,m.2265.com,www.aliyundrive.com,www.coolapk.com,ikuuu.dev,gs.statcounter.com,ieeexplore.ieee.org,.mi.com,madou.bet,openai.com,appinn.com,cloudflare-cn.com,cloudflare.com,m.zhibo8.cc,qidian.com,poe.com,sohu.com,colamainhua.com,horou.com,fimtale.com,m.youtube.com,www.youtube.com,cowtransfer.com,twitter.com,xycontin.top,discord.gg,douyu.com,x75bcn7mlavdcmw.com,teracloud.jp,ea.com,1st.rotaeno.com,wetab.link,eu.org,douban.com,m.sogou.com,netflix.com,m.facebook.com,lygu21.com,www.bing.com,live.com,live.com,kdocs.cn,klz9.com,wy.app-pay.example,steamstatic.com,z.didi.cn,godaddy.com,drive.google.com,user.qzone.qq.com,copilot.microsoft.com,jd.com,visualstudio.com,91porn.com,www.fut.gg,digdig.io,gamemcu.com,xhchannel.com,smartapps.cn,roll20.net,pan.baidu.com,xhamster.com,murmurai.fun\",\"chromeua\":\"mlnk.me,eduwullsion.com\",\"icon\":\"http://icon.app-icons.example/iconv2.php?host=http://%s\",\"pagejs\":[[\"zxcs.info\",\"setInterval(()=>{var panelBodies = document.querySelectorAll('.panel-body');panelBodies.forEach(function(panelBody) {var links = panelBody.querySelectorAll('a[href=\\\"javascript:;\\\"]');links.forEach(function(link) {link.removeAttribute('href');});});},1000);\"],[\"pornhub.com\",\"Object.defineProperties(document,{'hidden':{value:false},'visibilityState':{value:'visible'}});window.addEventListener('visibilitychange',evt=>evt.stopImmediatePropagation(),true);\"],[\"lanzou\",\"var submitLink = document.getElementById('submit');if (submitLink) {if (submitLink''.getAttribute('target') === '_blank') {submitLink.removeAttribute('target');}}\"],[\"gitee.com\",\"var blobFiles = document.querySelectorAll('.blob_file');blobFiles.forEach(blobFile => {const links = blobFile.querySelectorAll('a[href]'); links.forEach(link => {link.setAttribute('download', true);  });});\"],[\"comteslamod123.com\",\"var forms = document.querySelectorAll('form');forms.forEach(form => {form.target = '_blank';});\"],[\"www.reddit.com\",\"function isButtonVisible(button){var buttonRect=button.getBoundingClientRect();return(buttonRect.top>=0&&buttonRect.left>=0&&buttonRect.bottom<=(window.innerHeight||document.documentElement.clientHeight)&&buttonRect.right<=(window.innerWidth||document.documentElement.clientWidth))}function remove(){console.log(\\\"start\\\");try{var button=document.querySelector(\\\"body > shreddit-app > dsa-transparency-modal-provider > shreddit-experience-tree\\\").shadowRoot.querySelector(\\\"div > shreddit-async-loader\\\").shadowRoot.querySelector(\\\"xpromo-app-selector\\\").shadowRoot.querySelector(\\\"#secondary-button\\\");if(isButtonVisible(button)){console.log(\\\"clock\\\");button.click();clearInterval(window.pageIntervalRemove)}}catch(e){clearInterval(window.pageIntervalRemove)}}window.pageIntervalRemove=setInterval(()=>{remove()},500);remove();\"],[\"www.wesane.com\",\"localStorage.setItem('userId','111111111111');localStorage.setItem('birth','19980715');setInterval(()=>{var wxlogin = document.querySelector('#wxlogin'); if(wxlogin){wxlogin.remove()}},500)\"],[\"zhihu.com\",\"document.querySelector('.Input').style.width='100px'\"]],\"replacejs\":[[\"static-resource.xiaoeknow.com/p/course/js/XiaoePlayer\",\"this.video_urls=this.httpsReplacer(this.video_urls,\\\"url\\\"),\",\"this.video_urls=this.httpsReplacer(this.video_urls,\\\"url\\\"),\",\"this.video_urls=this.httpsReplacer(this.video_urls,\\\"url\\\");try{JSInterface.sysaddTagToResource(this.video_urls[0].url, \\\"video\\\")}catch(e){};\"],[\"*.youtube.com/watch\",\"if (window.ytcsi) {\",\"if (window.ytcsi) {\",\"setTimeout(()=>{try{JSInterface.sysaddTagToResource(ytInitialPlayerResponse.streamingData.adaptiveFormats[0].url, \\\"video\\\")}catch(e){};},500);if (window.ytcsi) {\"],[\"mpay-web.g.mkey.163.com/h5/p3.0.21/static\",\",p.prototype.showOthersLoginPage=functio\",\"ock(),t.urs.loginDolockMb(),t.termChecked=!1)})\",\"ock(),t.urs.loginDolockMb(),t.termChecked=!1)}),e.find('.login-terms-wrapper .terms-checkbox')[0].click()\"],[\"edgestoreweb.azureedge.net/edgestoreweb/js\",\"IS_NON_ANAHEIM_BROWSER=Object(r.a)(S.MICROSOFTEDGE)\",\"IS_NON_ANAHEIM_BROWSER=Object(r.a)(S.MICROSOFTEDGE)\",\"IS_NON_ANAHEIM_BROWSER=false\"]],\"whitevideo\":[\".youku.com\",\".iqiyi.com\",\".le.com\",\"qq.com\",\".tudou.com\",\"mgtv.com\",\".acfun.cn\",\".pptv.com\",\"v.yinyuetai.com\",\".wasu.cn/\",\"m.tv.sohu.com\",\".ximalaya.com\",\".56.com\",\".cntv.cn\",\".tudou.com\",\".pps.tv\",\".baofeng.com\",\".fun.tv\",\".meipai.com\",\".ku6.com\",\".6.cn\",\".tvsou.com\",\".1905.com\",\"5sing.kugou.com\",\"www.9xiu.com\",\"www.yizhibo.com\",\"m.film.sohu.com\"],\"jswhite\":[],\"noplugpage\":[],\"pos\":false}");
                            JsonObject outsetObject = new JsonParser().parse(outsetdefault).getAsJsonObject();
                            settleBean = AppAllUseUtil.getInstance().getGson().fromJson(outsetObject, SettleBean.class);
                            AppAllUseUtil.getInstance().setSettleBean(settleBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (settleBean == null) {
                        settleBean = new SettleBean();
                    }
                    String surl = url;
                    // This prefix is removed only for the checks that follow. The caller still
                    // receives the original URL.
                    if (!TextUtils.isEmpty(url) && url.startsWith("newyjpage://url=")) {
                        surl = url.replace("newyjpage://url=", "");
                    }

                    // An exact match on this one URL gets a fixed desktop agent.
                    if (TextUtils.equals("https://chrome.google.com/webstore/category/extensions", surl)) {
                        return "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36";
                    }

                    // This check tests the original url, not the stripped surl. It adds a fixed
                    // suffix to the system WebView default agent, or to a fixed fallback when that
                    // default is empty.
                    if (url.contains("m.baidu.com") && settleBean.isUsexiaomi()) {
                        String ua = WebSettings.getDefaultUserAgent(context);
                        ua = TextUtils.isEmpty(ua) ? "Mozilla/5.0 (Linux; U; Android 13; zh-cn; 2201123C Build/TKQ1.220807.001) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/100.0.4896.127 Mobile Safari/537.36" : ua;
                        ua = ua + " XiaoMi/MiuiBrowser/17.2.79 swan-mibrowser";
                        return ua;
                    }

                    String host = UrlUtils.getHost(surl);
                    try {
                        String currentUrl = surl;
                        // Redirect links of this form always get null, so the engine default is
                        // used.
                        if (currentUrl.startsWith("https://www.google.com/url?q=")) {
                            return userAgent;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(host)) {
                        // Hosts in either Chrome-UA list get the system WebView default agent. All
                        // other hosts fall through and get null.
                        if (settleBean.isChromeUa(host) || settleBean.isJuststartChromeua(host)) {
                            // the system WebView agent is a Chrome one
                            userAgent = WebSettings.getDefaultUserAgent(context);
                        }
                    }
                }
            } else {
                return UaCustomProviderWrapper.getSelectString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    public void init(YjWebView webView, WebChromeBaseClient viewCallback, WebBaseClient webConfig,
                     DownloadBaseListener sessionHost, Object extraHandler) {
        // Creates the app-wide GeckoView only once. Later calls reuse the existing one and only
        // replace the stored callbacks and host view.
        GeckoView geckoView = (GeckoView) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getGeckoView();
        if (geckoView == null) {
            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().setGeckoView(new GeckoInnerWeb(context));
        }
        this.viewCallback = viewCallback;
        this.webConfig = webConfig;
        this.sessionHost = sessionHost;
        this.webView = webView;
        this.extraHandler = extraHandler;
    }

    public void destroySession(ViewGroup sessionsView, GeckoWebTab tab) {
        // The lock makes tab teardown through this manager run one tab at a time.
        lock.lock();
        TextUtils.isEmpty(tab.getWebkey());
        tab.destory();
        lock.unlock();
    }

}
