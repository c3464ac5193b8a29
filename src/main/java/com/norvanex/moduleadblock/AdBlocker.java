/*
 * Decides whether a network request made on a page should be blocked as an ad, keeping the rule
 * sets in one shared instance. Host rules come from init: entries prefixed with -- go into the
 * whitelist and the forced whitelist, and all other entries go into the block set. User rules are
 * loaded from UserPreference in the constructor and saved again on each set or delete. isAd passes
 * pages whose host is whitelisted, then matches the request host and its parent domains, then
 * URL-prefix rules; removeAdDom supplies a page script that hides elements through a JSInterface
 * bridge.
 */
package com.norvanex.moduleadblock;

import android.text.TextUtils;

import com.example.moduledatabase.sql.model.AdBlockBean;
import com.example.moduledatabase.utils.AdBlockerBase;
import com.norvanex.modulebase.beans.HostFromNetBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.UrlUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AdBlocker extends AdBlockerBase {

    private static AdBlocker mInstance = null;
    private static boolean inited = false;


    /**
     * Null until init or addWhite runs. The three-argument init adopts the caller's set, so later
     * additions change that same set object.
     */
    private HashSet<String> nwlists_white;
    /**
     * Filled from -- entries and never cleared, so its entries survive a re-init and destory.
     */
    private HashSet<String> nwlists_white_force = new HashSet<String>();
    private Map<String, String> nwlists_dom = new HashMap<>();
    /**
     * Block rules: plain hosts, or host-and-path prefixes without a scheme, which are the ones
     * containing a slash.
     */
    private HashSet<String> nwlists_map = new HashSet<String>();
    private int blocknum = 0;
    private String defaultad = "https://adblock-rules.example/api/White/adblock";

    boolean isRuleImport = true;
    private static final String RULES_KEY = "adrules";
    /** Rules the user added, kept one a line in UserPreference. */
    private final HashSet<String> userRules = new HashSet<>();

    /**
     * An empty saved value leaves no user rules; otherwise each line becomes one rule.
     */
    private AdBlocker() {
        String saved = UserPreference.read(RULES_KEY, "");
        if (!TextUtils.isEmpty(saved)) userRules.addAll(Arrays.asList(saved.split("\n")));
    }


    public static String getElementCssSelectCode(String webElementsJson) {
        return "";
    }

    /**
     * After destory, the next call builds a new instance: user rules are reloaded, but the
     * whitelist stays null and the block set stays empty until init.
     */
    public static synchronized AdBlocker getInstance() {
        if (mInstance == null) {
            mInstance = new AdBlocker();

        }
        return mInstance;
    }

    public boolean isWhite(String host) {
        if (TextUtils.isEmpty(host))
            return false;
        // Exact match only, so a subdomain of a whitelisted host is not covered.
        return nwlists_white != null && nwlists_white.contains(host);
    }

    public boolean isForceWhite(String host) {
        if (TextUtils.isEmpty(host))
            return false;
        return nwlists_white_force != null && nwlists_white_force.contains(host);
    }

    public void deleteWhite(String newDomain) {
        if (nwlists_white != null) nwlists_white.remove(newDomain);
    }

    public HashSet<String> getUserRules() {
        return userRules;
    }

    /** Drops a user rule returned by isAd. */
    public void delete(Object keys) {
        userRules.remove(keys);
        // The whole set is rewritten one rule per line, in the set's unspecified order.
        UserPreference.save(RULES_KEY, TextUtils.join("\n", userRules));
    }

    /** Adds a user rule: a host, or the start of a URL without its scheme. */
    public void set(String f) {
        userRules.add(f.replaceFirst("^\\w+://", ""));
        UserPreference.save(RULES_KEY, TextUtils.join("\n", userRules));
    }

    /**
     * Any exception while reading the app setting counts as off.
     */
    public boolean isOpne() {
        try {
            return AppAllUseUtil.getInstance().isOpenadblock();
        } catch (Exception e) {

        }
        return false;
    }

    public void uploadSetting() {

    }

    /** The rule that blocks the request urlhost on the page mainUrlHost, or null. */
    public Object isAd(String mainUrlHost, String urlhost) {
        // An empty request URL, or a whitelisted page host, means the request is not blocked.
        if (TextUtils.isEmpty(urlhost) || isWhite(UrlUtils.getHost(mainUrlHost))) return null;
        String u = urlhost.replaceFirst("^\\w+://", "");
        // Tries the full host, then drops one label at a time while a dot remains: a.b.example.com
        // checks a.b.example.com, b.example.com and example.com, but never com.
        for (String host = UrlUtils.getHost(urlhost); host.contains("."); host = host.substring(host.indexOf('.') + 1)) {
            if (nwlists_map.contains(host) || userRules.contains(host)) return host;
        }
        // User rules then act as prefixes of the scheme-less URL, so ads.example/x also matches
        // ads.example/x/banner.js.
        for (String rule : userRules) {
            if (u.startsWith(rule)) return rule;
        }
        // Block-set entries are tried as prefixes only when they contain a slash; plain host
        // entries were already handled by the domain loop.
        for (String rule : nwlists_map) {
            if (rule.contains("/") && u.startsWith(rule)) return rule;
        }
        return null;
    }

    /**
     * mainhost is checked against the whitelist here; the host of mainurl is checked inside the
     * two-argument isAd.
     */
    public boolean isAd(String mainurl, String mainhost, String host) {
        return !isWhite(mainhost) && isAd(mainurl, host) != null;
    }

    /**
     * Starts a new empty whitelist, then sorts each fetched entry into a set. setHost changes the
     * entries in place, so the caller's list loses its schemes.
     */
    public void init(ArrayList<HostFromNetBean> adblock_domain_list) {
        nwlists_white = new HashSet<String>();
        nwlists_dom.clear();
        nwlists_map.clear();
        if (adblock_domain_list != null)
            for (HostFromNetBean item : adblock_domain_list) {
                if (item.getHost().startsWith("http")) {
                    int i = item.getHost().indexOf("://");
                    if (i >= 0) {
                        item.setHost(item.getHost().substring(i + 3));
                    }
                }
                if (item.getHost().startsWith("--")) {
                    try {
                        String host = item.getHost().substring(2);
                        nwlists_white.add(host);
                        nwlists_white_force.add(host);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    nwlists_map.add(item.getHost());
                }

            }
        // Two fixed rules are added after the fetched list; the first one is a path prefix.
        nwlists_map.add("statres.quickapp.cn/quickapp/js");
        nwlists_map.add("hapjs.org");
        inited = true;
    }

    /**
     * Sorts the entries the same way as the one-argument form, but keeps the given whitelist and
     * adds no fixed rules.
     */
    public void init(ArrayList<HostFromNetBean> adblock_domain_list, ArrayList<AdBlockBean> userSettAdBlockDomains, HashSet<String> nwlists_white) {
        this.nwlists_white = nwlists_white;
        nwlists_dom.clear();
        nwlists_map.clear();
        if (adblock_domain_list != null)
            for (HostFromNetBean item : adblock_domain_list) {
                if (item.getHost().startsWith("http")) {
                    int i = item.getHost().indexOf("://");
                    if (i >= 0) {
                        item.setHost(item.getHost().substring(i + 3));
                    }
                }
                if (item.getHost().startsWith("--")) {
                    try {
                        String host = item.getHost().substring(2);
                        this.nwlists_white.add(host);
                        this.nwlists_white_force.add(host);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    nwlists_map.add(item.getHost());
                }

            }
        inited = true;
    }


    /**
     * Clears only the block set and the dom map and drops the singleton; this object's whitelists
     * and user rules stay as they are.
     */
    public void destory() {
        nwlists_dom.clear();
        nwlists_map.clear();
        mInstance = null;
    }

    /**
     * Before any init the white set is made here; init replaces it.
     */
    public void addWhite(String host) {
        if (nwlists_white == null) nwlists_white = new HashSet<String>();
        nwlists_white.add(host);
    }

    public void clearOld() {
    }


    public String getDomList(String mainUrlHost) {

        return "";
    }

    /**
     * Returns a javascript: URL whose script runs on each readystatechange and reports
     * document.readyState to readyState. On the first run it fetches a comma-separated selector
     * list from getAdblockElement and injects a style that hides those selectors. On every run it
     * hides matching elements inline and sends the selectors that matched, joined by a full-width
     * comma (U+FF0C), to onHideElementRules.
     */
    public String removeAdDom() {
        return "javascript:(function(){\nvar webmx_elRules = [];\nvar isLoadad = 0;\n\nfunction webmx_hideElement() {\n\tif (isLoadad === 2) {\n\t\treturn\n\t}\n\tif (isLoadad === 0) {\n\t\tisLoadad = 2;\n\t\t    var domlist = window.JSInterface.getAdblockElement() ;  webmx_elRules = domlist\n\t\t\t.split(\",\");var text=\"\";\nconsole.log(webmx_elRules);\nfor(var i=0;i<webmx_elRules.length;i++){\n  text = text+webmx_elRules[i]+\"{display:none !important}\";\n}\nconsole.log(text);\n var style = document.createElement(\"style\");\n    style.innerText = text;\n    document.head.appendChild(style);\n\t} else {\n\t\tif (isLoadad === 5) {\n\t\t\tisLoadad = 6;\n\t\t\twindow.JSInterface.readyState(document.readyState + 'gouzi');\n\t\t\treturn\n\t\t}\n\t}\n\tisLoadad = 1;\n\tvar webmx_eqRules = [];\n\tfor (var i = 0; i < webmx_elRules.length; i++) {\n\t\ttry {\n\t\t\tvar v = webmx_elRules[i];\n\t\t\tvar els = document.querySelectorAll(v);\n\t\t\tif (els.length != 0) {\n\t\t\t\twebmx_eqRules.push(v);\n\t\t\t\tels.forEach(function(el) {\n\t\t\t\t\tel.setAttribute(\"style\", \"display:none!important\")\n\t\t\t\t})\n\t\t\t}\n\t\t} catch (e) {}\n\t}\n\twindow.JSInterface.onHideElementRules(webmx_eqRules.join(\"\uff0c\"))\n};document.addEventListener(\"readystatechange\",function(e){webmx_hideElement();window.JSInterface.readyState(document.readyState)});}())";
    }

    public String getWebsiteUrl(String host) {
        return "";
    }

}
