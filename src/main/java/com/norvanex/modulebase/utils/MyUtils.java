package com.norvanex.modulebase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.impls.HomeActivityImpl;

import config.ServerUrls;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the browser screens: text highlight, versions, device traits, files.
 */
public class MyUtils {

    /**
     * Deletes a file or a whole folder.
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * 1 when v1 is newer than v2, -1 when older, 0 when equal; compares dotted numbers ("1.10" &gt;
     * "1.9"), missing parts count as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0;
            long y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLowEndDevice() {
        return ((ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice();
    }

    /**
     * Whether a system WebView package is present.
     */
    public static boolean isWebViewInstalled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WebView.getCurrentWebViewPackage() != null;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }

    /**
     * The WebView's own dark mode (setForceDark) only works before apps target Android 13;
     * otherwise the pages are darkened by script.
     */
    public static boolean nativeNight() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && BaseApplication.getAppContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isMainAcitivity(Context context) {
        return context instanceof HomeActivityImpl;
    }

    /**
     * IPv4 address of this device on the local network, "127.0.0.1" when there is none.
     */
    public static String getLocalIpStr(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    public static boolean isContainChinese(String text) {
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(text).find();
    }

    public static String delHTMLTag(String html) {
        return html == null ? "" : html.replaceAll("<[^>]*>", "").trim();
    }

    /**
     * Wraps each occurrence of the words (case-insensitive) in a coloured font tag for Html.fromHtml.
     */
    private static String mark(String text, String color, String... words) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder alternatives = new StringBuilder();
        for (String w : words) {
            if (!TextUtils.isEmpty(w)) {
                alternatives.append(alternatives.length() > 0 ? "|" : "").append(Pattern.quote(w));
            }
        }
        if (alternatives.length() == 0) {
            return text;
        }
        Matcher m = Pattern.compile(alternatives.toString(), Pattern.CASE_INSENSITIVE).matcher(text);
        return m.replaceAll("<font color='" + color + "'>$0</font>");
    }

    /**
     * Search result text with the keyword and its split words in red.
     */
    public static String matcherSearchTitle(String[] words, String text, String keyword) {
        String[] all = new String[words.length + 1];
        all[0] = keyword;
        System.arraycopy(words, 0, all, 1, words.length);
        return mark(text, "#E53935", all);
    }

    public static String matcherSearchTitleSingleBlue(String text, String keyword) {
        return mark(text, "#3B82F6", keyword);
    }

    public static Spanned highlight(String text, String keyword) {
        return Html.fromHtml(matcherSearchTitleSingleBlue(text, keyword));
    }

    /**
     * Marks the chosen filter tab (all, pictures, videos, others, blocked) of the sniff window.
     */
    public static void snifferResultSelect(TextView all, TextView pic, TextView movie, TextView others, TextView block, int index) {
        TextView[] tabs = {all, pic, movie, others, block};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            tabs[i].setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * md5 keys of the saved site passwords ("MKWVLIST").
     */
    public static HashSet<String> getPassWordList() {
        String json = UserPreference.read("MKWVLIST", "");
        if (TextUtils.isEmpty(json)) {
            return new HashSet<>();
        }
        List<String> list = AppAllUseUtil.getInstance().getGson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return new HashSet<>(list);
    }

    /**
     * Pages allowed to hand bookmarks to the app: the app's own servers and bundled pages.
     */
    public static boolean checkSource(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith("file:///android_asset/")) {
            return true;
        }
        try {
            String host = new URL(url).getHost();
            if (host.equals(ServerUrls.getCdnHost())) {
                return true;
            }
            for (String server : ServerUrls.getServerUrls()) {
                if (host.equals(new URL(server).getHost())) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The user script's text when it carries a userscript header, else "".
     */
    public static String formatYouHou(String value) {
        return value != null && value.contains("==UserScript==") ? value : "";
    }

    /**
     * Value of a userscript metadata line, e.g. "// @icon https://a/b.png" gives the url.
     */
    public static String getScriptMeta(String line) {
        return line.replaceFirst("^\\s*//\\s*@\\S+\\s*", "").trim();
    }

    /**
     * Script text ready for loadUrl("javascript:"): run in its own scope, and "%" kept from being
     * url-decoded.
     */
    public static String dealJs(Object webView, String js) {
        if (webView == null) {
            throw new IllegalStateException("no web view");
        }
        return ("(function(){" + js + "\n})();").replace("%", "%25");
    }

    /**
     * Page script that finds the element under a touch on the view (x, y in a view of height x
     * width), sets result/mapdom (the element), a (its link, or itself) and target_to_rules (a
     * css path of an element), then runs callback.
     */
    public static String getDomByClick(String x, String y, String height, String width, String callback) {
        return "(function(){"
                + "var result=document.elementFromPoint(" + x + "*window.innerWidth/" + width + "," + y + "*window.innerHeight/" + height + ");"
                + "if(!result)return;"
                + "var a=result.closest('a')||result;"
                + "var mapdom={tag:result.tagName,id:result.id,className:String(result.className),"
                + "src:result.src||'',href:a.href||'',text:(result.innerText||'').substring(0,200)};"
                + "function target_to_rules(e){var p=[];"
                + "for(;e&&e.nodeType==1&&e!=document.body;e=e.parentElement){"
                + "var s=e.tagName.toLowerCase();if(e.id){p.unshift(s+'#'+e.id);break;}"
                + "if(typeof e.className=='string'&&e.className.trim())s+='.'+e.className.trim().split(/\\s+/).join('.');"
                + "p.unshift(s);}return location.hostname+'##'+p.join(' > ');}"
                + callback + ";})();";
    }

    /**
     * Extension permissions, one a line, for the permission dialog.
     */
    public static String PermissionStringFormat(String[] permissions, Context context) {
        return context.getString(R.string.permission_deny) + "\n" + TextUtils.join("\n", permissions);
    }

    public static String getStringPlugError(String error, Context context) {
        return context.getString(R.string.plug_error_retry, error);
    }
}
