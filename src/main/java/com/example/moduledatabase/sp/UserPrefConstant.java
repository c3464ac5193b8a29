/*
 * Key strings for user settings, held as public static fields. Several stored keys carry a version
 * suffix such as v2 that the field name lacks, and changing a key string makes reads fall back to
 * their default, since the old stored value sits under the old key.
 */
package com.example.moduledatabase.sp;

public class UserPrefConstant {
    public static String AUTOINSTALLAPP = "AUTOINSTALLAPP";//自动安装应用
    /**
     * The stored key ends in v2 while the field name does not, so callers must go through the
     * field rather than the bare name.
     */
    public static String DOWNLOADREVIEW = "DOWNLOADREVIEWv2";
    public static String DOWNLOADSNACKBAR = "DOWNLOADSNACKBAR";
    public static String doubleTapZoomingEnabled = "doubleTapZoomingEnabled";//双击缩放
    public static String FORCESCALE = "FORCESCALE";//强制全缩放
    public static String inputAutoZoomEnabled = "inputAutoZoomEnabled";//输入时自动缩放
    public static String allowInsecureConnections = "allowInsecureConnections";//不安全的链接
    public static String savedbundle = "savedbundle";//书签
    public static String savedbundlebyte = "savedbundlebyte";//书签
    public static String HOMEAINM = "HOMEAINMv2";//动画
    public static String prefs_js = "prefs_js";//javascript
    public static String wait_reinstall = "wait_reinstall";//等待安装
    public static String desc_txt = "desc_txt";//插件描述
    public static String LONGCLICKVER = "LONGCLICKVER";
    public static String getHuLianBookMark = "getHuLianBookMarkv2";
    public static String HulianClicked = "HulianClicked";
    public static String GOBACKWITHSH = "GOBACKWITHSHv2";
    public static String GOBACKALLOW = "GOBACKALLOW";
    public static String FIRESETTLE_BOOKS = "FIRESETTLE_BOOKS";

}
