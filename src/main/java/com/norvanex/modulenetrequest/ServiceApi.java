/*
 * Builds the URLs for the app's network requests. Most getters add a path to getServiceUrl. On the
 * Google build that base is fixed; otherwise it is the value stored under "MYUSESERVICEv2", which
 * defaults to the first SERVICE host. Other getters take only the host from that base through
 * getServiceHost and add their own root path, and a few use fixed hosts that never change.
 * changeHost moves the stored base to the next SERVICE host and wraps at the end. No getter caches
 * anything, so each call re-reads the current base and picks up a switch at once.
 */
package com.norvanex.modulenetrequest;

import android.text.TextUtils;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.OsUtil;

import java.net.URL;

public class ServiceApi {

    /**
     * Failover order used by changeHost: each host is followed by the next entry, and the last
     * wraps back to the first. getServiceHost falls back to entry 0 when the current base can't be
     * parsed. Entries are bare hosts; changeHost adds the https scheme and the /index.php/api
     * path.
     */
    public static final String[] SERVICE = {
            "api.alpha.example",
            "api.beta.example",
            "api.gamma.example",
            "api.delta.example",
            "api.epsilon.example"
    };

    public static String getServiceUrl() {
        try {
            if (OsUtil.checkIsGoogle(BaseApplication.getAppContext()))
                return "https://outapi.gamma.example/index.php/api";
        } catch (Exception e) {
        }
        String myuseravi = BaseMmkv.read("MYUSESERVICEv2", "https://api.alpha.example/index.php/api");
        return myuseravi;
    }

    public static String checkAcount() {
        return getServiceUrl() + "/User/checkAcount";
    }

    /**
     * Picks the update endpoint by build flavor, checked in the order Rainsee, Play, Kito; the
     * first match wins and any other build gets updatev3. The result ends in "type=" so the caller
     * appends the type value.
     */
    public static String getUpdate() {
        if (OsUtil.checkIsRainsee(BaseApplication.getAppContext()))
            return getServiceUrl() + "/Init/updaterainseev3?type=";
        else if (OsUtil.checkIsPlay(BaseApplication.getAppContext()))
            return getServiceUrl() + "/Init/updateplayv3?type=";
        else if (OsUtil.checkIsKito(BaseApplication.getAppContext()))
            return getServiceUrl() + "/Init/updateplaykt?type=";
        return getServiceUrl() + "/Init/updatev3?type=";
    }

    /**
     * Rainsee and Kito builds share the enginektv6 path; every other build gets enginev6.
     */
    public static String getEngine() {
        if (OsUtil.checkIsRainsee(BaseApplication.getAppContext()))
            return getServiceUrl() + "/Init/enginektv6";
        else if (OsUtil.checkIsKito(BaseApplication.getAppContext()))
            return getServiceUrl() + "/Init/enginektv6";
        return getServiceUrl() + "/Init/enginev6";
    }

    public static String getBookAllData() {
        return getServiceUrl() + "/Bookrule/getAll";
    }

    public static String getCoreAllData() {
        return getServiceUrl() + "/white/getcorechange";
    }

    public static String getBookRule() {
        return getServiceUrl() + "/Bookrule/getApp";
    }


    public static String getRegister() {
        return getServiceUrl() + "/User/doregisterv2";
    }


    public static String getLogin() {
        return getServiceUrl() + "/User/dologinv2";
    }

    public static String getWxLogin() {
        return getServiceUrl() + "/User/waitwxlogin";
    }

    public static String getQqLogin() {
        return getServiceUrl() + "/User/qqloginv3";
    }

    public static String getWxBind() {
        return getServiceUrl() + "/User/waitwxbind";
    }

    public static String getQqBind() {
        return getServiceUrl() + "/User/qqbindv3";
    }

    public static String bindPhone() {
        return getServiceUrl() + "/User/phonebind";
    }

    public static String LoginPhone() {
        return getServiceUrl() + "/User/phonelogin";
    }


    public static String getFileUpload() {
        return getServiceUrl() + "/Upload/upload";
    }

    public static String getFileUploadDoc() {
        return getServiceUrl() + "/Upload/UploadDoc";
    }

    public static String getEditHeadimg() {
        return getServiceUrl() + "/User/editHeadimg";
    }

    public static String getEditNickname() {
        return getServiceUrl() + "/User/editNickname";
    }

    public static String getAd() {
        return getServiceUrl() + "/Init/aidlist";

    }

    public static String getTousu2() {
        return getServiceUrl() + "/White/set2";
    }

    public static String getSniffWhite() {
        return getServiceUrl() + "/White/getv2";
    }

    public static String uploadJs() {
        return getServiceUrl() + "/Initv2/uploadjs";
    }

    public static String getAlljs() {
        return getServiceUrl() + "/Initv2/alljs";
    }

    public static String getCrxjs() {
        return getServiceUrl() + "/crx/get";
    }

    /**
     * name and version are concatenated verbatim, so any encoding they need is up to the caller.
     * For example, name "a" and version "1" give the base plus /crx/getShopHave?name=a&version=1.
     */
    public static String getShopHave(String name, String version) {
        return getServiceUrl() + "/crx/getShopHave?name=" + name + "&version=" + version;
    }

    public static String getFox() {
        return getServiceUrl() + "/crx/getPage";
    }

    public static String getFoxType() {
        return getServiceUrl() + "/crx/getFoxType";
    }

    /**
     * Same pattern as getShopHave: id and version go into the query string unchanged.
     */
    public static String checkFoxVersion(String id, String version) {
        return getServiceUrl() + "/crx/checkFoxVersion?id=" + id + "&version=" + version;
    }

    public static String getFoxAd() {
        return getServiceUrl() + "/crx/getBolks";
    }

    public static String getFoxByType() {
        return getServiceUrl() + "/crx/getFoxByType";
    }

    /**
     * Ends in "id=", so callers append the script id. The other getters whose result ends in "="
     * work the same way and expect the caller to finish the query value.
     */
    public static String downloadsJs() {
        return getServiceUrl() + "/Initv2/downloadsjs?id=";
    }

    public static String getSingleBook() {
        return getServiceUrl() + "/Bookrule/getv3?host=";
    }

    public static String getBookMark() {
        return getServiceUrl() + "/Bookmark/get";
    }

    public static String getBookMarkv2() {
        return getServiceUrl() + "/Bookmarkv2/get";
    }

    public static String createBookMarkV2() {
        return getServiceUrl() + "/Upload/createBookMark";
    }

    public static String createIcon() {
        return getServiceUrl() + "/Upload/createIconFile";
    }

    public static String getSearchYuan() {
        return getServiceUrl() + "/Searchso/index?t=1017";
    }

    public static String getQuickSearch() {
        return getServiceUrl() + "/Searchso/quick";
    }

    public static String getNewsv2() {
        return getServiceUrl() + "/Newso/newv2";
    }

    public static String getXspsv2() {
        return getServiceUrl() + "/Newso/xsp";
    }

    public static String getSearchv2() {
        return getServiceUrl() + "/Soso/eneige";
    }

    public static String getSearchenEigeForChat() {
        return getServiceUrl() + "/Soso/eneigeForChat";
    }

    public static String getDlnaJson() {
        return getServiceUrl() + "/Dlan/getPlace";
    }

    public static String setDlnaJson() {
        return getServiceUrl() + "/Dlan/set";
    }

    public static String getIqi() {
        return getServiceUrl() + "/Init/parmiqyv3";
    }

    public static String getSafe() {
        return getServiceUrl() + "/Init/parmsafev2";
    }

    public static String getDuanLian() {
        return getServiceUrl() + "/Initv3/getDuanLian";
    }

    public static String setTogether() {
        return getServiceUrl() + "/Together/setPositionv2";
    }

    public static String getTogether() {
        return getServiceUrl() + "/Together/getPositionv2";
    }

    public static String uploadTogether() {
        return getServiceUrl() + "/Together/set";
    }

    public static String sendDanmu() {
        return getServiceUrl() + "/Together/senddanmu";
    }

    public static String getRoom() {
        return getServiceUrl() + "/Together/getroom";
    }

    public static String getByMusic() {
        return getServiceUrl() + "/Search/getbymusic?q=";
    }

    public static String getByPic() {
        return getServiceUrl() + "/Search/getbypic";
    }

    public static String getByText() {
        return getServiceUrl() + "/Search/getv3?q=";
    }

    public static String getFast() {
        return getServiceUrl() + "/User/getFast?num=";
    }

    public static String addNavigation() {
        return getServiceUrl() + "/Navigation/add";
    }

    public static String getNavigation() {
        return getServiceUrl() + "/Navigation/getv2";
    }

    public static String shareHtml() {
        return getServiceUrl() + "/Initv3/shareHtmls";
    }

    public static String emailbind() {
        return getServiceUrl() + "/User/emailbind";
    }

    public static String checkValidity() {
        // The caller appends the t value after "t=".
        return getServiceUrl() + "/User/checkvalidityv5?t=";
    }

    public static String indexv2() {
        return getServiceUrl() + "/BookMark/importv4";
    }

    public static String getSettle() {
        return getServiceUrl() + "/settle/settlev11";
    }

    public static String setTvplayer() {
        return getServiceUrl() + "/Tvplayer/set";
    }

    public static String getTvplayer() {
        return getServiceUrl() + "/User/getTvPlayer";
    }

    public static String setTempVip() {
        return getServiceUrl() + "/User/settempvipv3";
    }

    public static String sinpleSearch() {
        return "https://" + getServiceHost() + "/solight?form=app";
    }

    public static String getDonateUrl() {
        return "https://" + getServiceHost() + "/pay?money=";
    }

    /**
     * The host is fixed, so changeHost has no effect here. The current time in milliseconds is
     * baked in when the method is called, and the caller appends the token.
     */
    public static String getVipUrl() {
        return "https://admin.beta.example/h5/pages/donate/donate?t=" + System.currentTimeMillis() + "&token=";
    }

    public static String confirmPhoneCode() {
        return getServiceUrl() + "/User/e_phone_confirm";
    }

    public static String sendPhoneCode() {
        return getServiceUrl() + "/User/e_phone_send";
    }

    public static void changeHost(String originUrl) {
        int length = SERVICE.length;
        String nextHost = SERVICE[length - 1];
        try {
            URL url = new URL(originUrl);
            String oriHost = url.getHost();
            // The loop doesn't break on a match, so a host listed twice would move to the entry
            // after its last occurrence.
            for (int currentHost = 0; currentHost < length; currentHost++) {
                if (TextUtils.equals(SERVICE[currentHost], oriHost)) {
                    //取下一个，如取到头，那么从头取
                    if (currentHost + 1 < length)
                        nextHost = SERVICE[currentHost + 1];
                    else nextHost = SERVICE[0];
                }
            }
        } catch (Exception e) {
        }
        // The value is saved through UserPreferenceDefault under the key name that getServiceUrl
        // reads through BaseMmkv. On the Google build it has no effect, because getServiceUrl
        // returns the fixed base before reading the key.
        String url = String.format("https://%s/index.php/api", nextHost);
        UserPreferenceDefault.save("MYUSESERVICEv2", url);
    }

    /**
     * Returns the host part of getServiceUrl: api.alpha.example by default and
     * outapi.gamma.example on the Google build. If the base can't be parsed as a URL, the first
     * SERVICE host is returned instead of failing.
     */
    public static String getServiceHost() {
        try {
            URL url = new URL(getServiceUrl());
            String oriHost = url.getHost();
            return oriHost;
        } catch (Exception e) {
        }
        return SERVICE[0];
    }

    /**
     * The host is fixed, so this address does not follow changeHost.
     */
    public static String getWebIcon() {
        return "https://api.alpha.example/static/images/webicon.png";
    }

    public static String getQingLvQrcode() {
        return "https://" + getServiceHost() + "/qrcode/build?text=";
    }


    public static String printedText() {
        return "https://" + getServiceHost() + "/admin/image/printedText";
    }


    public static String getHuLianData() {
        return "https://" + getServiceHost() + "/admin/upload/getPcData";
    }

    public static String quitHlianLogin() {
        return "https://" + getServiceHost() + "/admin/hulian/quitlogin";
    }


    /**
     * This getter and GoogleUp, AiTxtUrl and hulianOnline below use hard-coded hosts, so they keep
     * pointing at the same server after a failover.
     */
    public static String uploadHlData() {
        return "https://admin.beta.example/api/upload/uploadTxtToFile";
    }

    public static String printedTextUrl() {
        return "https://" + getServiceHost() + "/admin/image/printedTextUrl";
    }

    public static String getTempPlayVideo() {
        return "https://" + getServiceHost() + "/admin/image/m3u8";
    }

    public static String createDonateUrl() {
        return "https://" + getServiceHost() + "/admin/small/createurl";
    }


    public static String qrcodeurl() {
        return "https://" + getServiceHost() + "/admin/image/qrcodeurl";
    }

    public static String videoblock() {
        return "https://" + getServiceHost() + "/admin/index/videoblock";
    }

    public static String wxDlan() {
        return "https://" + getServiceHost() + "/sdk/small/getDlan";
    }

    /**
     * Ends with a slash, so callers append their sub-path without a leading "/".
     */
    public static String clubApi() {
        return "https://" + getServiceHost() + "/club/";
    }


    /**
     * These script URLs follow the current host, so after changeHost they are fetched from the new
     * server.
     */
    public static String getYouHouJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANYOUHOUOBJ.js";
    }

    public static String getCrxJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANCRXOBJ.js";
    }

    public static String getHomeWebJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANHOMEJS.js";
    }

    public static String getSearchJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANSEARCHOBJ_v3.js";
    }

    public static String getAiWebUrl() {
        return "https://" + getServiceHost() + "/static/js/YUJIANAIWEBURL.js";
    }

    public static String getScaleText() {
        return "https://" + getServiceHost() + "/static/js/YUUJIANTXTAUTOCHANGE.js";
    }

    public static String getGOBACKJS() {
        return "https://" + getServiceHost() + "/static/js/YUJIANGOBACKJS.js";
    }

    /**
     * Returns the same script path as getSearchJs.
     */
    public static String getAiTxtJs() {
        return "https://" + getServiceHost() + "/static/js/YUJIANSEARCHOBJ_v3.js";
    }


    public static String youhuiQuanHome() {
        return "https://" + getServiceHost() + "/youhuihome?from=app";
    }

    public static String GoogleUp() {
        return "https://admin.beta.example/api/hulian/index?token=";
    }

    public static String AiTxtUrl() {
        return "https://icon2.alpha.example/aitxt.php?token=";
    }

    public static String hulianOnline() {
        return "https://admin.beta.example/api/hulian/online?from=mobile";
    }

    public static String freshAdminToken() {
        return "https://" + getServiceHost() + "/admin/hulian/freshAdminToken";
    }


    public static String downloadPw() {
        return getServiceUrl() + "/Password/download";
    }

    public static String secondPage() {
        return getServiceUrl() + "/notice/secondPage";
    }

    public static String uploadPw() {
        return getServiceUrl() + "/Password/uploadPw";
    }


    public static String getImgByUid(String id) {
        return getServiceUrl() + "/crx/getImgByUid?id=" + id;
    }

    /**
     * The result contains a %s placeholder, so callers pass it to String.format together with the
     * key. getDistin2 is the same address without the query.
     */
    public static String getDistin() {
        return "https://api.alpha.example/public/distin.php?key=%s";
    }

    public static String getDistin2() {
        return "https://api.alpha.example/public/distin.php";

    }

    public static String getQiNiuFile(String mp3) {
        return String.format("https://file.alpha.example/img/fileimg/%s.png", mp3);
    }


    public static String getBrowserImg(String s) {
        return getServiceUrl().replace("/index.php/api", "/static/browserimg/") + s;
    }

    public static String useXunfei() {
        return getServiceUrl() + "/chat/useBaidu";
    }

    public static String checkGptResult() {
        return getServiceUrl() + "/Chat/checkGptResult";
    }


}
