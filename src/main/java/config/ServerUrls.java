/*
 * Builds every server, CDN and web-page URL the app requests, in three ways: appended to the API
 * base URL, appended to that URL's origin, or fixed to a separate host. The base URL is read from
 * the preference key "MYUSESERVICEv2", except on Google builds, which always use a fixed host.
 * updateServerHost and selectServer write that key, and buildServerUrls orders the apiHosts list
 * into a failover list. Four cloud-sync preference keys are written by syncCloudDeviceState and
 * read by isCloudSyncVerified. That check picks the v2 or plain path prefix for password and
 * bookmark sync URLs.
 */
package config;

import com.example.moduledatabase.utils.UserUtil;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.OsUtil;

import android.text.TextUtils;

import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import util.DeviceInfo;


/**
 * 服务端地址集中管理。
 */
public class ServerUrls {

    /**
     * Array order is the rotation order for updateServerHost and buildServerUrls. Index 0 is the
     * fallback in getApiHost and getApiOrigin, and the last entry is the fallback in
     * updateServerHost.
     */
    public static final String[] apiHosts = new String[]{
            "api1.example",
            "api2.example",
            "api3.example",
            "api4.example",
            "api5.example"
    };

    /**
     * CDN host，用于加载静态 JS 和图片。
     */
    private static final String CDN_HOST = "cdn.example";

    // ============ 根域名 ============

    /**
     * 当前生效的 API 基础地址，默认读取已保存的服务地址。
     */
    public static String getApiBaseUrl() {
        // Any exception from the build check falls through to the saved address rather than
        // failing the call.
        try {
            // On this build the saved address is ignored, so updateServerHost and selectServer
            // change nothing this method returns.
            if (OsUtil.checkIsGoogle(BaseApplication.getAppContext())) {
                return "https://outapi.example/index.php/api";
            }
        } catch (Exception e) {

        }
        // With nothing saved, the first host is used, in the same "/index.php/api" form the other
        // methods save.
        return UserPreferenceDefault.read("MYUSESERVICEv2", "https://api1.example/index.php/api");
    }

    /**
     * 当前地址在前的所有可选 API 地址。
     */
    public static List<String> getServerUrls() {
        return buildServerUrls(getApiBaseUrl());
    }

    /**
     * 按名称拼接文件图标地址。
     */
    public static String getFileImgUrl(String filename) {
        // The name is given without an extension: "pdf" becomes ".../img/fileimg/pdf.png".
        return String.format("https://file.example/img/fileimg/%s.png", filename);
    }

    /**
     * 切换到给定地址所在 host 之后的下一个 API host。
     */
    public static void updateServerHost(String newBaseUrl) {
        // An unparsable URL or a host not in apiHosts leaves the last host selected.
        String fallbackHost = apiHosts[apiHosts.length - 1];
        try {
            String host = new URL(newBaseUrl).getHost();
            // Hosts are distinct and compared case-sensitively here, so at most one index matches.
            for (int i = 0; i < apiHosts.length; i++) {
                if (TextUtils.equals(apiHosts[i], host)) {
                    // Wraps around: api2 selects api3, and api5, the last, selects api1.
                    fallbackHost = i + 1 < apiHosts.length ? apiHosts[i + 1] : apiHosts[0];
                }
            }
        } catch (Exception ignored) {
        }
        // Only the host survives; any path, port or query of the given URL is replaced by the
        // standard form.
        UserPreferenceDefault.save("MYUSESERVICEv2",
                String.format("https://%s/index.php/api", fallbackHost));
    }

    /**
     * 仅当地址属于已知 API host 时才保存为当前服务地址。
     */
    public static void selectServer(String url) {
        String normalizedUrl = normalizeUrl(url);
        String host = extractHost(normalizedUrl);
        for (String apiHost : apiHosts) {
            // Unlike updateServerHost, the host comparison ignores case. A null, malformed or
            // unknown URL yields a host that matches nothing, so nothing is saved.
            if (apiHost.equalsIgnoreCase(host)) {
                UserPreferenceDefault.save("MYUSESERVICEv2", normalizedUrl);
                return;
            }
        }
    }

    /**
     * Host of whichever base URL is current, including the fixed Google one; falls back to the
     * first host if it cannot be parsed.
     */
    public static String getApiHost() {
        try {
            return new URL(getApiBaseUrl()).getHost();
        } catch (Exception e) {
            return apiHosts[0];
        }
    }

    /**
     * Scheme, host and port of the saved base URL, e.g. "https://api1.example".
     */
    public static String getApiOrigin() {
        try {
            URL url = new URL(getApiBaseUrl());
            return url.getProtocol() + "://" + url.getAuthority();
        } catch (Exception e) {
            return "https://" + apiHosts[0];
        }
    }

    /**
     * Every CDN script and image URL below is built on this host, independent of the selected API
     * server.
     */
    public static String getCdnHost() {
        return CDN_HOST;
    }

    /**
     * 网站订阅页面地址。
     */
    public static Object websiteSubscribeUrl="https://admin.example/h5/pages/websiteSubscribe/websiteSubscribe";

    public static String getAllBookmarksUrl() {
        return getApiBaseUrl() + "/Bookmarkv2/getAllBookMarks";
    }

    public static String getAiTxtUrl() {
        return "https://" + getCdnHost() + "/static/js/YUJIANAITXT.js";
    }

    public static String getAiWebUrl() {
        return "https://" + getCdnHost() + "/static/js/YUJIANAIWEBURL.js";
    }

    public static String getDistinUrl() {
        return getApiOrigin() + "/public/distin.php";
    }

    public static String getDistinPatternUrl() {
        // The %s is a placeholder for the key, to be filled with String.format.
        return getApiOrigin() + "/public/distin.php?key=%s";
    }

    public static String getReadIndexUrl() {
        // Ends with "token=", so the caller appends the token value.
        return getApiOrigin() + "/public/read/index.html?token=";
    }

    public static String getSolightUrl() {
        return getApiOrigin() + "/solight?form=app";
    }

    public static String getOnlineUrl() {
        return getApiOrigin() + "/api/hulian/online?from=mobile";
    }

    public static String getQrcodeUrl() {
        // The text to encode is appended after "text=" by the caller.
        return getApiOrigin() + "/qrcode/build?text=";
    }

    public static String getYouhuiHomeUrl() {
        return getApiOrigin() + "/youhuihome?from=app";
    }

    public static String getPicUploadUrl() {
        // Fixed upload host, unaffected by server selection.
        return "https://picmain.example/api.php";
    }

    public static String getClubUrl() {
        return getApiOrigin() + "/club/";
    }

    public static String getAdminTokenUrl() {
        return "https://admin.example/api/hulian/index?token=";
    }

    public static String getQuitLoginUrl() {
        return getApiOrigin() + "/admin/hulian/quitlogin";
    }

    public static String getFreshTokenUrl() {
        return getApiOrigin() + "/admin/hulian/freshAdminToken";
    }

    public static String getVideoBlockUrl() {
        return getApiOrigin() + "/admin/index/videoblock";
    }

    public static String getM3u8Url() {
        return getApiOrigin() + "/admin/image/m3u8";
    }

    public static String getSmallCreateUrl() {
        return getApiOrigin() + "/admin/small/createurl";
    }

    public static String getDlanSmallUrl() {
        return getApiOrigin() + "/sdk/small/getDlan";
    }

    public static String getPcDataUrl() {
        return getApiOrigin() + "/admin/upload/getPcData";
    }

    public static String getUploadTxtUrl() {
        return getApiOrigin() + "/api/upload/uploadTxtToFile";
    }

    public static String getPrintedTextUrl() {
        return getApiOrigin() + "/admin/image/printedText";
    }

    public static String getPrintedTextUrlApi() {
        return getApiOrigin() + "/admin/image/printedTextUrl";
    }

    /**
     * 论坛图片上传服务的入口。
     */
    public static String getForumUploadUrl() {
        return "https://luntanpic.example/upload.php";
    }

    public static String getUploadCombineUrl() {
        return "https://wm.example/user/uploadCombine";
    }

    public static String getHomeIconRecordUrl() {
        return "https://wm.example/user/uploadHomeIconRecord";
    }

    public static boolean isCloudSyncVerified() {
        // Without a logged-in user the device never counts as verified.
        UserMsgBean user = UserUtil.getUserInfo();
        if (user == null) {
            return false;
        }
        // The defaults 0 and "" can never match, because the checks below require a positive id
        // and a non-empty key.
        int verifiedUserId = UserPreferenceDefault.read("CLOUD_SYNC_DEVICE_USER_ID", 0);
        String verifiedUserKey = UserPreferenceDefault.read("CLOUD_SYNC_DEVICE_USER_KEY", "");
        // Either a matching positive user id or a matching hashed user key is enough. For example,
        // a saved id of 0 still matches if the saved key equals the MD5 of the user's mkey.
        boolean sameUser = (user.getId() > 0 && verifiedUserId == user.getId())
                || (!TextUtils.isEmpty(verifiedUserKey) && TextUtils.equals(verifiedUserKey, hashedUserKey(user)));
        // The saved device id must equal the current one, so preferences carried over from another
        // device id read as unverified.
        return sameUser
                && UserPreferenceDefault.read("CLOUD_SYNC_DEVICE_VERIFIED", false)
                && TextUtils.equals(UserPreferenceDefault.read("CLOUD_SYNC_DEVICE_ID", ""), DeviceInfo.getDeviceId());
    }

    public static void syncCloudDeviceState(boolean verified) {
        UserMsgBean user = UserUtil.getUserInfo();
        // With no user, the id is 0 and the key is empty, so the verified flag below is saved as
        // false.
        int userId = user == null ? 0 : user.getId();
        String userKey = hashedUserKey(user);
        // The flag is stored true only when there is some identity to tie it to: a positive id or
        // a non-empty hashed key.
        UserPreferenceDefault.save("CLOUD_SYNC_DEVICE_VERIFIED",
                verified && (userId > 0 || !TextUtils.isEmpty(userKey)));
        UserPreferenceDefault.save("CLOUD_SYNC_DEVICE_USER_ID", userId);
        UserPreferenceDefault.save("CLOUD_SYNC_DEVICE_USER_KEY", userKey);
        // Records the device at the time of the call, so isCloudSyncVerified returns false once
        // DeviceInfo reports a different id.
        UserPreferenceDefault.save("CLOUD_SYNC_DEVICE_ID", DeviceInfo.getDeviceId());
    }

    /**
     * Stores and compares the MD5 of the user's mkey rather than the mkey itself; returns "" for a
     * null user or an empty mkey.
     */
    private static String hashedUserKey(UserMsgBean user) {
        if (user == null || TextUtils.isEmpty(user.getMkey())) {
            return "";
        }
        return Md5Util.MD5(user.getMkey());
    }

    public static String getWaitWxLoginUrl() {
        return getApiBaseUrl() + "/User/waitwxlogin";
    }

    public static String getCrxObjUrl() {
        return "https://" + getCdnHost() + "/static/js/YUJIANCRXOBJ.js";
    }

    public static String getWebIconUrl() {
        return "https://" + getCdnHost() + "/static/images/webicon.png";
    }

    public static String getHomeJsUrl() {
        return "https://" + getCdnHost() + "/static/js/YUJIANHOMEJSv2.js";
    }

    public static String getAutoChangeJsUrl() {
        return "https://" + getCdnHost() + "/static/js/YUUJIANTXTAUTOCHANGE.js";
    }

    public static String getReadModeJsUrl() {
        return "https://" + getCdnHost() + "/static/js/YUJIANREADMODE.js";
    }

    public static String getGobackJsUrl() {
        return "https://" + getCdnHost() + "/static/js/YUJIANGOBACKJS.js";
    }

    public static String getYouhuiObjUrl() {
        return "https://" + getCdnHost() + "/static/js/YUJIANYOUHOUOBJ.js";
    }

    public static String getSearchObjUrl() {
        return "https://" + getCdnHost() + "/static/js/YUJIANSEARCHOBJ_v3.js";
    }

    /**
     * 二级页面
     */
    public static String getSecondPageUrl() {
        return getApiBaseUrl() + "/notice/secondPage";
    }

    private static String normalizeUrl(String url) {
        String result = url == null ? "" : url.trim();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    static List<String> buildServerUrls(String baseUrl) {
        Set<String> result = new LinkedHashSet<>();
        String currentUrl = normalizeUrl(baseUrl);
        // An empty base, from null or only slashes, adds nothing, leaving just the host list.
        if (!currentUrl.isEmpty()) {
            result.add(currentUrl);
        }

        String currentHost = extractHost(currentUrl);
        // -1 marks a host not in apiHosts, in which case rotation starts at index 0.
        int currentHostIndex = -1;
        for (int i = 0; i < apiHosts.length; i++) {
            if (apiHosts[i].equalsIgnoreCase(currentHost)) {
                currentHostIndex = i;
                break;
            }
        }

        for (int i = 0; i < apiHosts.length; i++) {
            // With the current host at index 3 of five, i from 0 to 4 yields indexes 3, 4, 0, 1,
            // 2.
            int hostIndex = currentHostIndex >= 0
                    ? (currentHostIndex + i) % apiHosts.length
                    : i;
            result.add(String.format("https://%s/index.php/api", apiHosts[hostIndex]));
        }
        // Copied into a list so callers get an indexable, ordered result.
        return new ArrayList<>(result);
    }

    /**
     * Returns "" instead of throwing for null or malformed input, including a bare "api1.example"
     * without a scheme.
     */
    private static String extractHost(String url) {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return "";
        }
    }

    // ============ 业务接口路径（拼在 /index.php/api 之后） ============

    public static String getUpdateUrl() {
        // Checks run in order Rainsee, Play, Google, Kito, and the first match wins. The result
        // ends with "type=" for the caller to complete.
        if (OsUtil.checkIsRainsee(BaseApplication.getAppContext())) {
            return getApiBaseUrl() + "/Init/updaterainseev3?type=";
        }
        if (OsUtil.checkIsPlay(BaseApplication.getAppContext())) {
            return getApiBaseUrl() + "/Init/updateplayv3?type=";
        }
        if (OsUtil.checkIsGoogle(BaseApplication.getAppContext())) {
            return getApiBaseUrl() + "/Init/updateKitoGoogle?type=";
        }
        if (OsUtil.checkIsKito(BaseApplication.getAppContext())) {
            return getApiBaseUrl() + "/Init/updateplaykt?type=";
        }
        return getApiBaseUrl() + "/Init/updatev3?type=";
    }

    public static String getSosoEngineUrl() {
        // Google builds get their own engine path; all others share the v3 path.
        if (OsUtil.checkIsGoogle(BaseApplication.getAppContext())) {
            return getApiBaseUrl() + "/Soso/eneigeKitoGoogle";
        }
        return getApiBaseUrl() + "/Soso/eneigev3";
    }

    public static String getCheckAccountUrl() {
        return getApiBaseUrl() + "/User/checkAcount";
    }

    public static String getPhoneSendUrl() {
        return getApiBaseUrl() + "/User/e_phone_send";
    }

    public static String getPhoneConfirmUrl() {
        return getApiBaseUrl() + "/User/e_phone_confirm";
    }

    public static String getRegisterUrl() {
        return getApiBaseUrl() + "/User/doregisterv2";
    }

    public static String getDoLoginUrl() {
        return getApiBaseUrl() + "/User/dologinv2";
    }

    public static String getDonateUrl() {
        // The timestamp is taken at each call, so repeated calls return different URLs; the token
        // is appended by the caller.
        return "https://admin.example/h5/pages/donate/donate?t=" + System.currentTimeMillis() + "&token=";
    }

    public static String getCheckGptResultUrl() {
        return getApiBaseUrl() + "/Chat/checkGptResult";
    }

    public static String getFastUrl() {
        return getApiBaseUrl() + "/User/getFast?num=";
    }

    public static String getUploadPwUrl() {
        return getApiBaseUrl() + "/Password/uploadPw";
    }

    public static String getPasswordSyncUrl(String baseUrl, String action) {
        String pathPrefix = isCloudSyncVerified() ? "PasswordSyncv2" : "PasswordSync";
        return normalizeUrl(baseUrl) + "/" + pathPrefix + "/" + action;
    }

    public static String getUploadPwRainsUrl() {
        return getApiBaseUrl() + "/Password/uploadPwRains";
    }

    public static String getPasswordDownloadUrl() {
        return getApiBaseUrl() + "/Password/download";
    }

    public static String getPasswordDownloadRainsUrl() {
        return getApiBaseUrl() + "/Password/downloadRains";
    }

    public static String getCreateIconUrl() {
        return getApiBaseUrl() + "/Upload/createIconFile";
    }

    // The uploaded home icons: {"res": list JSON, "icon": archive url, "md5": archive md5}.
    public static String getIconListUrl() {
        return getApiBaseUrl() + "/Upload/getIconFile";
    }

    public static String getImportBookmarkUrl() {
        return getApiBaseUrl() + "/BookMark/importv4";
    }

    public static String getCreateBookmarkUrl() {
        return getApiBaseUrl() + "/Upload/createBookMark";
    }

    public static String getCheckValidityUrl() {
        return getApiBaseUrl() + "/User/checkvalidityv8?t=";
    }

    public static String getPhoneBindUrl() {
        return getApiBaseUrl() + "/User/phonebind";
    }

    public static String getQqBindUrl() {
        return getApiBaseUrl() + "/User/qqbindv3";
    }

    public static String getQqLoginUrl() {
        return getApiBaseUrl() + "/User/qqloginv3";
    }

    public static String getWaitWxBindUrl() {
        return getApiBaseUrl() + "/User/waitwxbind";
    }

    public static String getEmailBindUrl() {
        return getApiBaseUrl() + "/User/emailbind";
    }

    public static String getEditNicknameUrl() {
        return getApiBaseUrl() + "/User/editNickname";
    }

    public static String getPhoneLoginUrl() {
        return getApiBaseUrl() + "/User/phonelogin";
    }

    public static String getTvPlayerSetUrl() {
        return getApiBaseUrl() + "/Tvplayer/set";
    }

    public static String getBaiduChatUrl() {
        return getApiBaseUrl() + "/chat/useBaidu";
    }

    public static String getEditHeadImgUrl() {
        return getApiBaseUrl() + "/User/editHeadimg";
    }

    public static String getTempVipUrl() {
        return getApiBaseUrl() + "/User/settempvipv3";
    }

    public static String getPayUrl() {
        // Origin-based; the amount is appended after "money=" by the caller.
        return getApiOrigin() + "/pay?money=";
    }

    public static String getChatEngineUrl() {
        return getApiBaseUrl() + "/Soso/eneigeForChat";
    }

    public static String getQuickSearchUrl() {
        return getApiBaseUrl() + "/Searchso/quick";
    }

    public static String getSearchUrl() {
        return getApiBaseUrl() + "/Search/getv3?q=";
    }

    public static String getMusicSearchUrl() {
        return getApiBaseUrl() + "/Search/getbymusic?q=";
    }

    public static String getParmSafeUrl() {
        return getApiBaseUrl() + "/Init/parmsafev2";
    }

    public static String getClearCloudUrl() {
        return getApiBaseUrl() + "/Bookmarkv2/clearCloud";
    }

    public static String getBookmarkSyncUrl(String baseUrl, String username) {
        // Same prefix rule and base normalization as getPasswordSyncUrl, with the username as the
        // last path segment.
        String pathPrefix = isCloudSyncVerified() ? "BookmarkSyncv2" : "BookmarkSync";
        return normalizeUrl(baseUrl) + "/" + pathPrefix + "/" + username;
    }

    public static String getSjsDownloadUrl() {
        return getApiBaseUrl() + "/Initv2/downloadsjs?id=";
    }

    public static String getCheckFoxVersionUrl(String name, String version) {
        return getApiBaseUrl() + "/crx/checkFoxVersion?id=" + name + "&version=" + version;
    }

    public static String getInitJsUrl() {
        return getApiBaseUrl() + "/Initv2/alljs";
    }

    public static String getShortLinkUrl() {
        return getApiBaseUrl() + "/Initv3/getDuanLian";
    }

    public static String getBookmarkUrl() {
        return getApiBaseUrl() + "/Bookmark/get";
    }

    public static String getBookmarkV2Url() {
        return getApiBaseUrl() + "/Bookmarkv2/get";
    }

    public static String getWhiteSetUrl() {
        return getApiBaseUrl() + "/White/set";
    }

    public static String getWhiteSet2Url() {
        return getApiBaseUrl() + "/White/set2";
    }

    public static String getWhiteListUrl() {
        return getApiBaseUrl() + "/White/getv2";
    }

    public static String getPositionUrl() {
        return getApiBaseUrl() + "/Together/getPositionv2";
    }


    public static String getSetPositionUrl() {
        return getApiBaseUrl() + "/Together/setPositionv2";
    }

    public static String getDanmuUrl() {
        return getApiBaseUrl() + "/Together/senddanmu";
    }

    public static String getRoomUrl() {
        return getApiBaseUrl() + "/Together/getroom";
    }

    public static String getTogetherSetUrl() {
        return getApiBaseUrl() + "/Together/set";
    }

    public static String getNewsoUrl() {
        return getApiBaseUrl() + "/Newso/newv2";
    }

    public static String getXspUrl() {
        return getApiBaseUrl() + "/Newso/xsp";
    }

    public static String getUploadTempUrl() {
        return getApiBaseUrl() + "/Upload/uploadtemp";
    }

    public static String getCrxUrl() {
        return getApiBaseUrl() + "/crx/get";
    }

    public static String getQrcodeCreateUrl() {
        return getApiBaseUrl() + "/QrcodeByNet/create";
    }

    public static String getNavigationAddUrl() {
        return getApiBaseUrl() + "/Navigation/add";
    }

    public static String getNavigationGetUrl() {
        return getApiBaseUrl() + "/Navigation/getv2";
    }

    public static String getShareHtmlsUrl() {
        return getApiBaseUrl() + "/Initv3/shareHtmls";
    }

    public static String getBolksUrl() {
        return getApiBaseUrl() + "/crx/getBolks";
    }

    public static String getCrxPageUrl() {
        return getApiBaseUrl() + "/crx/getPage";
    }

    public static String getDlanSetUrl() {
        return getApiBaseUrl() + "/Dlan/set";
    }

    public static String getDlanPlaceUrl() {
        return getApiBaseUrl() + "/Dlan/getPlace";
    }

    public static String getAidListUrl() {
        return getApiBaseUrl() + "/Init/aidlist";
    }

    public static String getImgByUidUrl(String myId) {
        return getApiBaseUrl() + "/crx/getImgByUid?id=" + myId;
    }

    public static String getWxDirectUrl() {
        return getApiBaseUrl() + "/user/getWxDirectUrl";
    }

    public static String getTvPlayerUrl() {
        return getApiBaseUrl() + "/User/getTvPlayer";
    }

    public static String getPicSearchUrl() {
        return getApiBaseUrl() + "/Search/getbypic";
    }

    public static String getFoxTypeUrl() {
        return getApiBaseUrl() + "/crx/getFoxType";
    }

    public static String getFoxByTypeUrl() {
        return getApiBaseUrl() + "/crx/getFoxByType";
    }

    public static String getPrivacyUrl() {
        return getApiOrigin() + "/privacy.html";
    }

    public static String getAgreementUrl() {
        return getApiOrigin() + "/agreement.html";
    }

    public static String getUpdateLogUrl() {
        return getApiOrigin() + "/updatelog.html";
    }

    /**
     * 无页面时打开的站点首页。
     */
    public static String getDefaultUrl() {
        return getApiOrigin() + "/";
    }

    public static String getDevToolUrl() {
        return "https://devtoolcdn.example/cdp.js";
    }

    public static String getShopHaveUrl(String id, String version) {
        // The id argument is sent as the "name" query parameter.
        return getApiBaseUrl() + "/crx/getShopHave?name=" + id + "&version=" + version;
    }

    /**
     * 返回带 night 和 theme 两个 %s 占位符的模板。
     */
    public static String getChoiceUrl() {
        // "v" is fixed. Fill the template with String.format(url, night, theme), in that order.
        return getApiBaseUrl() + "/Index/choice?v=5901&night=%s&theme=%s";
    }


    public static String getSettleUrl() {
        return getApiBaseUrl() + "/settle/settlev12";
    }

    public static String getEngineUrl() {
        // The first matching build wins; Rainsee and Kito builds share one path.
        if (OsUtil.isHuaWei()) {
            return getApiBaseUrl() + "/Init/enginehuawei";
        }
        if (OsUtil.checkIsRainsee(BaseApplication.getAppContext())
                || OsUtil.checkIsKito(BaseApplication.getAppContext())) {
            return getApiBaseUrl() + "/Init/enginektv6";
        }
        return getApiBaseUrl() + "/Init/enginev6";
    }

    public static String getImageUrl(String name) {
        // The name is appended to the origin's static image folder: "logo.png" gives
        // ".../static/img/logo.png".
        return getApiOrigin() + "/static/img/" + name;
    }

    public static String getLightAppSearchUrl() {
        return getApiBaseUrl() + "/Miniprogram/search";
    }

    public static String getLightAppListUrl() {
        return getApiBaseUrl() + "/Miniprogram/lists";
    }

    /** AI helper question about a page: POST question, url, title, content. */
    public static String getAiAskUrl() {
        return getApiBaseUrl() + "/Ai/ask";
    }

    /** Summary of an answered page, polled with the answer id appended. */
    public static String getAiSummaryUrl() {
        return getApiBaseUrl() + "/Ai/summary?id=";
    }

    /** Chat reply streamed as server-sent events. */
    public static String getChatStreamUrl() {
        return getApiBaseUrl() + "/Chat/stream";
    }

    /** Forum API root; paths such as wxpost/getAppPosts are appended. */
    public static String getForumApiUrl() {
        // Keeps its trailing slash so that appended paths need no leading one.
        return getApiOrigin() + "/forum/api/";
    }

    /** Text translation: POST text, with from and to in the query. */
    public static String getTranslateUrl() {
        return getApiBaseUrl() + "/Translate/text";
    }
}
