/*
 * Gathers app-wide static values: string keys, a debug flag, an integer code, two page URLs, ARGB
 * color arrays and JavaScript snippets meant to run in a web page. Most fields are public and not
 * final, so any code can reassign them at runtime. Only the color arrays are final, and even their
 * elements can still be changed.
 */
package com.norvanex.modulebase.globalvariable;

public class Constants {


    public static boolean isDebug = false;

    public static String FANYIID = "fanyiid";
    public static String URLFROMSEARCH = "URLFROMSEARCH";
    public static String TESTINGJS = "TESTINGJS";
    public static String CUSTOMER_TV = "CUSTOMER_TV";//自定义电视直播源

    public static int LOGINRESULT = 555;

    public static String yiyancheck = "yiyancheckv2";
    public static String yiyancheckstring = "yiyancheckstringv2";
    public static String DANMUID = "danmuid";
    public static String VIPDETAIL = "https://club.vendor.example/index.php/vipdetail.html";
    public static String VIPTOGETHERDETAIL = "https://club.vendor.example/index.php/viptogetherdetail.html";

    public static String DOWNLOADDEFAULT = "DOWNLOADDEFAULT";
    public static String LastTV = "LastTV";

    public static String TVSHOW = "TVSHOW";
    public static String VIPZHONGYINHUYI = "VIPZHONGYINHUYI";
    public static String HUACIMENU = "HUACIMENU";

    public static final int[] USERPREFERENCE_UI_night_colors = {0xFF1C1C1C, 0xFFFFFFFF};

    /**
     * Each value is ARGB: the first and last are gray with alphas 0xA8 and 0xF2, while 0xFFFFFF
     * has alpha 0x00 and is fully transparent white.
     */
    public static final int[] USERPREFERENCE_CUSTOMSTATUBARS_colors = {0xA86B6B6B, 0xFFFFFF, 0xF26B6B6B};

    /**
     * All three are white with alphas 0x74, 0x00 and 0x37, ranging from partly see-through to
     * fully transparent.
     */
    public static final int[] USERPREFERENCE_CUSTOMBACKGROUNDURITRANSPARENT_colors = {0x74FFFFFF, 0x00FFFFFF, 0x37FFFFFF};


    //方便sp 获取默认地址的变量
    public static String DEFAULT_CRXHOME = "yjindex.html";

    //暂停视频
    public static String pauseVideo = "javascript:var videos = document.querySelectorAll(\"video\");" +
            "videos.forEach(vdo=>{" +
            " vdo.pause();" +
            " vdo.removeAttribute(\"preload\");" +
            "});";

    /**
     * Runs at most once per page through the window.isRegisterScale flag, and returns early when
     * the user agent does not match the mobile pattern. It sets the viewport meta, creating it if
     * absent, to allow zoom from 0 to 10. Every 800 ms it resizes the html element to the visual
     * viewport width whenever the scale has changed. For example, a pinch from scale 1 to 2 on a
     * 400px viewport halves visualViewport.width, so html becomes 200px wide.
     */
    public static String AUTOSCALEJS = "(function(){" +
            "if(window.isRegisterScale){console.log(\"scale:pdf\")}else{var regex=/(iPhone|iPod|iPad|Android|webOS|BlackBerry|IEMobile|Opera Mini)/i;var isPc=!regex.test(navigator.userAgent);if(isPc){return}" +
            "window.isRegisterScale=true;" +
            "if(document.querySelector('meta[name=viewport]')){document.querySelector('meta[name=viewport]').setAttribute('content','width=device-width,minimum-scale=0,maximum-scale=10,user-scalable=1')}else{var oMeta=document.createElement('meta');oMeta.content='width=device-width,minimum-scale=0,maximum-scale=10,user-scalable=1';oMeta.name='viewport';document.getElementsByTagName('head')[0].appendChild(oMeta)}" +
            "var inter=self.setInterval(()=>{" +
            "if(window.visualViewport.scale==lasts){return}lasts=window.visualViewport.scale;document.querySelector('html').style.width=window.visualViewport.width+\"px\"},800);" +
            "var lasts=window.visualViewport.scale;" +
            "document.querySelector('html').style.width=window.visualViewport.width+\"px\"}" +
            "})();";
}
