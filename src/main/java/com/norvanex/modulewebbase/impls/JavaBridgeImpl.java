/*
 * Declares a wide set of host operations that a bridge object exposes, taking mostly strings and
 * numbers. They cover CSS and JavaScript injection, per-host and per-extension storage, copying
 * and the clipboard, downloads, HTTP requests, and messaging with tabs and ports. They also cover
 * long-press and selection handling, video and ad events, and UI actions such as adding tabs,
 * bookmarks or searches. getMct supplies the Context that implementations work in.
 */
package com.norvanex.modulewebbase.impls;

import android.content.Context;

public interface JavaBridgeImpl {
    public Context getMct();

    void keepGo(String url, int XX, String from);

    String insertCSS(int XX, String css);

    String insertJs(int XX, String js, String from);

    void sysonSubmitData(String url, String dataStr);

    void sysnotifyHasVideoTag(String s);

    void sysnotifyVideoTimeUpdate(long currentTime, long duration);

    String sysloadFormData(String title);

    void sysonSelectTextChange(String text, String fpath);

    /**
     * The three long-click variants share one signature (a tag name, an integer type and a URL)
     * and differ only in prefix; the up and down callback methods below follow the same split.
     */
    void csOnlongClick(String tagName, int type, String url);

    void x5OnlongClick(String tagName, int type, String url);

    void sysOnlongClick(String tagName, int type, String url);

    void checkHaveInput();

    boolean sysadBlockActived();

    boolean sysinWhiteList(String s);

    void syslog(String s);

    void sysaddTagToResource(String s, String s1);

    void sysaddMenu(String data, String title);

    void searchAdd(String data);

    String getInstalledAddonID();

    boolean inNightMode();

    void searchSo(String data);

    void fullscreen(String data);

    void download(String url, String base64);

    void loadMatewebview(String url);

    void getDom(String f);

    String getElementRules(String url);

    boolean scriptInstalled(String url);

    void syssendLongPress(int x, int y);

    /**
     * Returns an int, while inNightMode returns a boolean; neither takes an argument.
     */
    int nightMode();

    String tabQuery(String data);

    void sendImgLists(String data);

    String contextMenu(String key, String data);

    /**
     * Stored values are addressed by appId and key here, and by host and key in saveStorage and
     * getStorage.
     */
    void saveCrxStorage(String appId, String key, String value);

    String getCrxStorage(String appId, String key);

    void tabSendMsg(int tabId, String appId, int port, String data);

    String tabGet(int tabId);

    void portConnect(String appId, String name, int frameId, String guid);

    void sendResponse(String data, int res, String json);

    /**
     * HttpRequest, HttpUrlRequest and xmlhttpRequest all return void and carry a guid, so nothing
     * comes back from the call itself; the guid travels with the request fields.
     */
    void HttpRequest(String method, String url, String headers, String data, String guid);

    void HttpUrlRequest(String method, String url, String headers, String data, String guid);

    void xmlhttpRequest(String method, String url, String headers, String data, String mime, String guid);

    /**
     * Also returns void; postMessage and portConnect both carry a frameId and a guid.
     */
    void postMessage(String json, String url, String dataUri, int frameId, String guid);

    void postNativeMsg(String appId, String str);

    void saveLogin(String s);

    String getSomeThing(String some, String url);

    void setSingleUa(String host, String ua);

    void upcallback();

    void sysupcallback();

    void downcallback();

    void sysdowncallback();

    void x5upcallback();

    void x5downcallback();

    int addname(String url);

    void saveStorage(String host, String key, String data);

    String getStorage(String host, String key);

    int getVerCode();

    void logBlockOneAd(String host, String name, String url, int type);

    void copycallback(String text);

    void copytext(String text, String from);

    void alertCopy(boolean isCopy, boolean isVideo, String debugData);

    void requestCopy();

    void addPostMap(String url, String postData);

    String chargeKey(String key);

    void base64DownBack(String data, String base, String name);

    void printpdf();

    /**
     * Same signature as VideoCtrolImpls.setVideoParm: an int followed by four floats named x, y,
     * width and height.
     */
    void setVideoParm(int i, float x, float y, float width, float height);

    void addMusic(String ans1, String ans0, String ans2);

    void callback(String xxx);

    void viewPhoto(String json);

    void yuyin(String json);

    void setUa(String ua);

    void setClipboard(String url, String title, String type);

    void gettxTvTitle(String url, String title);

    void switchViewPort(boolean isPC);

    void rememberAll(String rule, String title);

    void goHome();

    void doLoginKey();

    void QQLogin();

    void addhtml(String stringBuffer);

    void readPic();

    void addNotifyHasVideoTag(String href, String title, String img, String dom);

    void touedDom(String source);

    void addTab(String data);

    void GoSearch(String data);

    void addBookMark(String data);

    String getLoginKey();

    int canCopy(String data);

    void videoTag(int yes);

    void addAdCount(String data);
}
