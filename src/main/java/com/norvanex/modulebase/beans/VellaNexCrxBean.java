/*
 * Models a Chrome extension as loaded on the device. Most fields use the snake_case names of
 * extension manifest keys, so a field-based mapper such as Gson can fill them straight from
 * manifest JSON. Other state is set through setters: path, ID, port, localStatus, the manifest and
 * locale strings, the three webPage strings, badge data and plupJsContent. getBaseUrl combines
 * port and path with a file name into a loopback URL, so both must be set before it is called.
 * Nested classes mirror the manifest's background, browser_action, content_scripts, commands,
 * options_ui and storage sections.
 */
package com.norvanex.modulebase.beans;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VellaNexCrxBean implements Serializable {


    private String short_name;
    /**
     * A plain int, so it stays 0 when the manifest has no manifest_version.
     */
    private int manifest_version;
    private String name;
    private String description;
    private String content_security_policy;
    private BackgroundBean background;
    private BrowserActionBean browser_action;
    /**
     * A plain string; getIcons and getHttpIcons both return it.
     */
    private String icons;
    private String version;
    private List<String> permissions;
    private List<ContentScriptsBean> content_scripts;

    private List<String> web_accessible_resources;

    private CommandsBean commands;

    /**
     * getBaseUrl adds no slash between the port and this value, so path must carry its own leading
     * slash, for example /ext; a null path appears in the URL as the text null.
     */
    private String path;
    private String ID;
    private String backGroundMothed;

    /**
     * Starts as an empty list so callers can add to it without a null check; setPlupJsContent
     * swaps in a different list.
     */
    List<String> plupJsContent = new ArrayList<>();

    public List<String> getPlupJsContent() {
        return plupJsContent;
    }

    public void setPlupJsContent(List<String> plupJsContent) {
        this.plupJsContent = plupJsContent;
    }

    /**
     * Mirrors the manifest background section, which names script files or a single page.
     */
    public static class BackgroundBean implements Serializable {

        private List<String> scripts;

        private String page;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public List<String> getScripts() {
            return scripts;
        }

        public void setScripts(List<String> scripts) {
            this.scripts = scripts;
        }
    }

    private String manifest_string;

    public String getManifest_string() {
        return manifest_string;
    }

    public void setManifestString(String manifest_string) {
        this.manifest_string = manifest_string;
    }

    private String locales_string;

    public String getLocales_string() {
        return locales_string;
    }

    public void setLocaleString(String locales_string) {
        this.locales_string = locales_string;
    }


    /**
     * One entry of content_scripts: which pages (matches) get which js and css files, in which
     * frames, and at what load stage.
     */
    public static class ContentScriptsBean implements Serializable {


        /**
         * Preset to document_idle, the manifest's default timing; a mapper that runs the
         * constructor keeps this value when run_at is absent.
         */
        private String run_at = "document_idle";
        private List<String> css;
        private List<String> js;

        /**
         * Primitives, so both are false unless the manifest or a setter sets them.
         */
        private boolean all_frames;
        private boolean match_about_blank;
        private List<String> matches;

        public List<String> getCss() {
            return css;
        }

        public void setAll_frames(boolean all_frames) {
            this.all_frames = all_frames;
        }

        public void setMatch_about_blank(boolean match_about_blank) {
            this.match_about_blank = match_about_blank;
        }

        public void setMatches(List<String> matches) {
            this.matches = matches;
        }


        public List<String> getJs() {
            return js;
        }

        public void setCss(List<String> css) {
            this.css = css;
        }


        public void setJs(List<String> js) {
            this.js = js;
        }

        public String getRun_at() {
            return run_at;
        }

        public void setRun_at(String run_at) {
            this.run_at = run_at;
        }
    }

    /**
     * The browser_action section: the paths of the toolbar icon and popup page, plus the title
     * text.
     */
    public static class BrowserActionBean implements Serializable {

        private String default_icon;
        private String default_title;
        private String default_popup;

        public String getDefault_icon() {
            return default_icon;
        }

        public void setDefault_icon(String default_icon) {
            this.default_icon = default_icon;
        }

        public String getDefault_title() {
            return default_title;
        }

        public void setDefault_title(String default_title) {
            this.default_title = default_title;
        }

        public String getDefault_popup() {
            return default_popup;
        }

        public void setDefault_popup(String default_popup) {
            this.default_popup = default_popup;
        }
    }


    public static class CommandsBean implements Serializable {
        @SerializedName("launch-element-picker")
        private LaunchElementPickerBean launchElementPicker;
        @SerializedName("launch-logger")
        private LaunchLoggerBean launchLogger;
        @SerializedName("open-dashboard")
        private OpenDashboardBean openDashboard;
        @SerializedName("launch-element-zapper")
        private LaunchElementZapperBean launchElementZapper;
        @SerializedName("relax-blocking-mode")
        private RelaxBlockingModeBean relaxBlockingMode;

        /**
         * Each nested command class holds only the description text of its command entry.
         */
        public static class LaunchElementPickerBean implements Serializable {

            private String description;
        }

        public static class LaunchLoggerBean implements Serializable {

            private String description;
        }

        public static class OpenDashboardBean implements Serializable {

            private String description;
        }

        public static class LaunchElementZapperBean implements Serializable {

            private String description;
        }

        public static class RelaxBlockingModeBean implements Serializable {

            private String description;
        }
    }


    public String getIcons() {
        return icons;
    }


    public List<String> getPermissions() {
        return permissions;
    }


    public String getVersion() {
        return version;
    }

    /**
     * Not a manifest key; setPort sets it and getBaseUrl uses it, and it is 0 until set.
     */
    int port;

    public String getPath() {
        return path;
    }

    /**
     * Builds the loopback URL for this extension from port, path, a slash and then code; a null or
     * empty code yields the base with only the trailing slash. With port 8080 and path /ext, the
     * code popup.html gives ":8080/ext/popup.html" after the host, and an empty code gives
     * ":8080/ext/".
     */
    public String getBaseUrl(String code) {
        String url = "";
        if (TextUtils.isEmpty(code)) {
            url = "http://127.0.0.1:" + port + path + "/";
        } else {
            url = "http://127.0.0.1:" + port + path + "/" + code;
        }
        return url;
    }

    /**
     * Returns the same icons field as getIcons; this method builds no http form.
     */
    public String getHttpIcons() {
        return icons;
    }

    public String getBackGroundMothed() {
        return backGroundMothed;
    }


    public String getName() {
        return name;
    }


    public String getDescription() {
        return description;
    }


    public BackgroundBean getBackground() {
        return background;
    }


    public BrowserActionBean getBrowser_action() {
        return browser_action;
    }


    public List<ContentScriptsBean> getContent_scripts() {
        return content_scripts;
    }

    public int getPort() {
        return port;
    }


    public int getManifest_version() {
        return manifest_version;
    }


    public int getLocalStatus() {
        return localStatus;
    }

    /**
     * A plain int that stays 0 until setLocalStatus is called; this class does not interpret its
     * values.
     */
    int localStatus;

    public String getID() {
        return ID;
    }


    public String getWebPageIdleString() {
        return webPageIdleString;
    }

    public String getWebPagePreString() {
        return webPagePreString;
    }

    public String getWebPageEndString() {
        return webPageEndString;
    }

    /**
     * Three separate strings, each with its own getter and setter; nothing in this class derives
     * them from content_scripts.
     */
    String webPageIdleString;
    String webPagePreString;
    String webPageEndString;

    private String author;
    private String homepage_url;


    private String incognito;
    private String minimum_chrome_version;


    private String update_url;
    /**
     * Badge text and colour are kept exactly as given; nothing here parses the colour.
     */
    String badgeText;
    String badgeBackgroundColor;

    public String getBadgeText() {
        return badgeText;
    }

    public String getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }


    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBackGroundMothed(String backGroundMothed) {
        this.backGroundMothed = backGroundMothed;
    }

    public void setWebPageIdleString(String webPageIdleString) {
        this.webPageIdleString = webPageIdleString;
    }

    public void setWebPagePreString(String webPagePreString) {
        this.webPagePreString = webPagePreString;
    }

    public void setWebPageEndString(String webPageEndString) {
        this.webPageEndString = webPageEndString;
    }

    public void setBrowser_action(BrowserActionBean browser_action) {
        this.browser_action = browser_action;
    }

    public void setCommands(CommandsBean commands) {
        this.commands = commands;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHomepage_url(String homepage_url) {
        this.homepage_url = homepage_url;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    /**
     * The options_ui section: the options page path and whether it opens in a tab.
     */
    private OptionsUiBean options_ui;

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setLocalStatus(int localStatus) {
        this.localStatus = localStatus;
    }

    public void setIncognito(String incognito) {
        this.incognito = incognito;
    }

    public void setMinimum_chrome_version(String minimum_chrome_version) {
        this.minimum_chrome_version = minimum_chrome_version;
    }

    public void setOptions_ui(OptionsUiBean options_ui) {
        this.options_ui = options_ui;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    public void setBadgeBackgroundColor(String badgeBackgroundColor) {
        this.badgeBackgroundColor = badgeBackgroundColor;
    }


    public static class OptionsUiBean implements Serializable {

        private boolean open_in_tab;
        private String page;
    }


    private String content;
    private String default_locale;

    /**
     * The storage section, where managed_schema names the schema file for managed storage.
     */
    private StorageBean storage;


    public static class StorageBean implements Serializable {
        private String managed_schema;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDefault_locale(String default_locale) {
        this.default_locale = default_locale;
    }


    public void setStorage(StorageBean storage) {
        this.storage = storage;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public void setContent_scripts(List<ContentScriptsBean> content_scripts) {
        this.content_scripts = content_scripts;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWeb_accessible_resources(List<String> web_accessible_resources) {
        this.web_accessible_resources = web_accessible_resources;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUpdate_url(String update_url) {
        this.update_url = update_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public void setBackground(BackgroundBean background) {
        this.background = background;
    }

    public void setContent_security_policy(String content_security_policy) {
        this.content_security_policy = content_security_policy;
    }

    public void setManifest_version(int manifest_version) {
        this.manifest_version = manifest_version;
    }
}
