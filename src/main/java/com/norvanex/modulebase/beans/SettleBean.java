/*
 * Holds a serializable bundle of browser settings and answers url-matching questions from it. The
 * comma-separated strings chromeua and originua are split once, on first lookup, into cached
 * collections that isChromeUa and isOriginUa then scan for an entry contained in the url. Because
 * those caches are never rebuilt, changing originua after the first lookup does not change
 * matching. The other lookups (isJuststartChromeua, isJuststartua, isOriginDownload and getPagejs)
 * read their source fields fresh on every call. Many fields have a getter but no setter in this
 * class.
 */
package com.norvanex.modulebase.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SettleBean implements Serializable {

    boolean dyappdirect = false;

    public boolean isCanEditCros() {
        return canEditCros;
    }

    /**
     * Defaults to true, as do fozhidefull, usexiaomi and usexiaomi2; dyappdirect, resumePlugTwice
     * and runtime default to false.
     */
    boolean canEditCros = true;

    public boolean isDyappdirect() {
        return dyappdirect;
    }

    public void setDyappdirect(boolean dyappdirect) {
        this.dyappdirect = dyappdirect;
    }

    String preloadUrl = null;

    ArrayList<String> jswhite;
    boolean resumePlugTwice = false;

    public boolean isResumePlugTwice() {
        return resumePlugTwice;
    }


    ArrayList<String> noplugpage;
    String youhouurl;
    String chromeua;
    /**
     * Filled lazily from chromeua by getChromeuaSets and reused after that; null means it has not
     * been built yet.
     */
    String[] chromeuaSets;
    HashSet<String> keybordwhite;
    /**
     * Format template holding one %s slot; getIcon returns it unformatted.
     */
    String icon = "http://icon.appvendor.example/iconv2.php?host=http://%s";
    public String juststartchromeua;
    String juststartua;
    boolean fozhidefull = true;
    /**
     * Each inner list pairs a url fragment at index 0 with a value at index 1; see getPagejs.
     */
    private List<List<String>> pagejs;

    public boolean isRuntime() {
        return runtime;
    }

    public void setRuntime(boolean runtime) {
        this.runtime = runtime;
    }

    boolean runtime = false;

    public boolean isFozhidefull() {
        return fozhidefull;
    }


    public boolean isUsexiaomi2() {
        return usexiaomi2;
    }


    boolean usexiaomi2 = true;

    public boolean isUsexiaomi() {
        return usexiaomi;
    }

    public void setUsexiaomi(boolean usexiaomi) {
        this.usexiaomi = usexiaomi;
    }

    boolean usexiaomi = true;

    private List<List<String>> replacejs;

    String msg;
    String onceTongji;
    String hotmsg;
    String fhbcz;
    String hoturl;
    ArrayList<String> whitevideo;
    String fc;
    HashSet<String> keybordTranslate;
    /**
     * Built lazily from originua by getOriginuaSets and null until its first call.
     */
    HashSet<String> originuaSets;
    /**
     * Empty by default, so getOriginuaSets yields an empty set unless setOriginua supplies a
     * comma-separated list before the first lookup.
     */
    String originua = "";
    String originDownload;


    /**
     * Checks in the reverse direction of isChromeUa: it is true when the stored juststartchromeua
     * text contains the whole url. With "a.com,b.com" stored, both "b.com" and "m,b" match. Null
     * or empty stored text gives false.
     */
    public boolean isJuststartChromeua(String url) {
        if (!TextUtils.isEmpty(juststartchromeua)) {
            return juststartchromeua.contains(url);
        }
        return false;

    }

    /**
     * Creates the set on first use and returns the live instance, so entries a caller adds stay in
     * this bean.
     */
    public HashSet<String> getKeybordTranslate() {
        if (keybordTranslate == null) {
            keybordTranslate = new HashSet<>();
        }
        return keybordTranslate;
    }


    public HashSet<String> getKeybordwhite() {
        if (keybordwhite == null) {
            keybordwhite = new HashSet<>();
        }
        return keybordwhite;
    }

    /**
     * Adds one entry instead of replacing the set; repeated calls accumulate, and a duplicate
     * value is stored once.
     */
    public void setKeybordwhite(String keybordwhite) {
        if (this.keybordwhite == null) {
            this.keybordwhite = new HashSet<>();
        }
        this.keybordwhite.add(keybordwhite);
    }

    public String getIcon() {
        return icon;
    }


    public String getOnceTongji() {
        return onceTongji;
    }

    public String getFhbcz() {
        return fhbcz;
    }


    public String getHotmsg() {
        return hotmsg;
    }

    public void setHotmsg(String hotmsg) {
        this.hotmsg = hotmsg;
    }


    public String getHoturl() {
        return hoturl;
    }

    public void setHoturl(String hoturl) {
        this.hoturl = hoturl;
    }

    public String getFc() {
        return fc;
    }

    /**
     * Runs the same check as isJuststartChromeua on the juststartua field: true only when that
     * stored text contains the argument.
     */
    public boolean isJuststartua(String juststartua) {
        if (!TextUtils.isEmpty(this.juststartua)) {
            return this.juststartua.contains(juststartua);
        }
        return false;

    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public ArrayList<String> getJswhite() {
        return jswhite;
    }

    public void setJswhite(ArrayList<String> jswhite) {
        this.jswhite = jswhite;
    }


    public String getYouhouurl() {
        return youhouurl;
    }

    public String getOriginua() {
        return originua;
    }

    public void setYouhouurl(String youhouurl) {
        this.youhouurl = youhouurl;
    }

    public void setOriginua(String originua) {
        this.originua = originua;
    }


    public ArrayList<String> getWhitevideo() {
        return whitevideo;
    }

    public void setWhitevideo(ArrayList<String> whitevideo) {
        this.whitevideo = whitevideo;
    }


    public ArrayList<String> getNoplugpage() {
        return noplugpage;
    }

    public void setNoplugpage(ArrayList<String> noplugpage) {
        this.noplugpage = noplugpage;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String ads) {
        this.msg = ads;
    }

    /**
     * True if any comma-separated entry of chromeua occurs inside url. With chromeua "video,tv",
     * the url text "play/video/1" matches on "video". The entries come from the cache in
     * getChromeuaSets.
     */
    public boolean isChromeUa(String url) {
        String[] arrays = getChromeuaSets();
        for (String result : arrays) {
            if (url.contains(result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the cached originua entries for one contained in url; any exception during the scan is
     * printed and reported as false.
     */
    public boolean isOriginUa(String url) {
        try {
            HashSet<String> list = getOriginuaSets();
            for (String result : list) {
                if (url.contains(result)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Unlike the two methods above, splits originDownload on every call with no cache, so a new
     * value takes effect at once.
     */
    public boolean isOriginDownload(String url) {
        String[] arrays = originDownload.split(",");
        for (String result : arrays) {
            if (url.contains(result)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Synchronized so two threads cannot race to build the cache. The split runs only while the
     * cache is null: "a,b" gives {"a","b"}, and an empty or null chromeua gives an empty array.
     * Any exception also leaves an empty array, which then stays cached.
     */
    public synchronized String[] getChromeuaSets() {
        try {
            if (chromeuaSets == null) {
                if (!TextUtils.isEmpty(chromeua)) {
                    chromeuaSets = chromeua.split(",");
                } else {
                    chromeuaSets = new String[0];
                }

            }
        } catch (Exception e) {
            chromeuaSets = new String[0];
            e.printStackTrace();
        }
        return chromeuaSets;
    }

    /**
     * Builds the set once under the lock. The set is assigned before it is filled, so an exception
     * during the split still leaves a non-null, possibly partial set cached.
     */
    public synchronized HashSet<String> getOriginuaSets() {
        if (originuaSets == null) {
            originuaSets = new HashSet<>();
            try {
                if (!TextUtils.isEmpty(originua)) {
                    String[] sets = originua.split(",");
                    for (String result : sets) {
                        originuaSets.add(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return originuaSets;
    }


    /**
     * Walks pagejs in order and returns the value of the first pair whose fragment occurs in url,
     * so earlier pairs win when fragments overlap. Returns null when pagejs is null or nothing
     * matches. It also returns null when an exception, such as a pair with fewer than two
     * elements, stops the loop, even if a later pair would have matched.
     */
    public String getPagejs(String url) {
        try {
            if (pagejs != null) {
                for (List<String> array : pagejs) {
                    if (url.contains(array.get(0))) {
                        return array.get(1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<List<String>> getReplacejs() {
        return replacejs;
    }

    public void setReplacejs(List<List<String>> replacejs) {
        this.replacejs = replacejs;
    }
}
