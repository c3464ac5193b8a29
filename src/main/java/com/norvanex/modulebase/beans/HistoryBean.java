/*
 * Models a tab's saved navigation state as a tree. One branch is scroll data with zoom and display
 * size. The other is a history block holding the current, requested and origin indexes and a list
 * of entries, each storing a page's URL, title, URIs, principals, referrer, cache key and document
 * ids. The outer classes implement Serializable, and the Gson SerializedName annotations pin JSON
 * keys, so the tree can be read or written as JSON. Setters cover the parts callers build by hand,
 * while several fields have neither getter nor setter, so only reflection-based tools such as
 * Gson, or Java serialization, fill them.
 */
package com.norvanex.modulebase.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 标签页的会话历史数据
 */
public class HistoryBean implements Serializable {

    private ScrolldataBean scrolldata;
    private HistorysBean history;

    public ScrolldataBean getScrolldata() {
        return scrolldata;
    }

    public void setScrolldata(ScrolldataBean scrolldata) {
        this.scrolldata = scrolldata;
    }

    public HistorysBean getHistory() {
        return history;
    }

    public void setHistory(HistorysBean history) {
        this.history = history;
    }

    public static class ScrolldataBean implements Serializable {

        private String scroll;
        private ZoomBean zoom;

        public void setZoom(ZoomBean zoom) {
            this.zoom = zoom;
        }

        public static class ZoomBean implements Serializable {
            private DisplaySizeBean displaySize;
            /**
             * resolution starts at 1f and the display size at the values below. When Gson builds
             * these objects through their implicit no-argument constructors, the initial values
             * remain if the JSON lacks those keys.
             */
            private float resolution = 1f;


            public void setDisplaySize(DisplaySizeBean displaySize) {
                this.displaySize = displaySize;
            }

            public static class DisplaySizeBean implements Serializable {
                /**
                 * width : 1080
                 * height : 2132
                 */

                private int width = 1080;
                private int height = 2132;
            }
        }
    }

    /**
     * Nothing here ties index, requestedIndex or fromIdx to the size of entries, so readers must
     * bound them before using them with entries.get.
     */
    public static class HistorysBean implements Serializable {

        private int index;
        private int requestedIndex;
        private int fromIdx;
        /**
         * entries starts null, not empty, until setEntries is called or the list is filled from
         * JSON.
         */
        private List<EntriesBean> entries;

        public int getIndex() {
            return index;
        }

        public int getRequestedIndex() {
            return requestedIndex;
        }

        public int getFromIdx() {
            return fromIdx;
        }

        public List<EntriesBean> getEntries() {
            return entries;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setRequestedIndex(int requestedIndex) {
            this.requestedIndex = requestedIndex;
        }

        public void setFromIdx(int fromIdx) {
            this.fromIdx = fromIdx;
        }

        public void setEntries(List<EntriesBean> entries) {
            this.entries = entries;
        }

        public static class EntriesBean implements Serializable {

            @SerializedName("navigationId")
            private String navigationId;
            private String docshellUUID;
            /**
             * transient is a Java keyword, so the field is named transientX and the annotation
             * maps it to the JSON key "transient". The field name may change freely while the
             * annotation holds the key. As a boxed Boolean it stays null, not false, when the key
             * is absent.
             */
            @SerializedName("transient")
            private Boolean transientX;
            @SerializedName("policyContainer")
            private String policyContainer;
            private String url;
            private String title;
            @SerializedName("navigationKey")
            private String navigationKey;
            private String originalURI;
            private String resultPrincipalURI;
            private boolean persist;
            private boolean hasUserInteraction;
            /**
             * Fields without annotations, such as this one, use their Java names as JSON keys,
             * underscore included.
             */
            private String triggeringPrincipal_base64;
            /**
             * The JSON key is upper-case "ID". Without the annotation, Gson would look for "id"
             * and leave this field at 0.
             */
            @SerializedName("ID")
            private long id;
            private String principalToInherit_base64;
            private String referrerInfo;
            private boolean loadReplace;
            private boolean loadReplace2;
            /**
             * presState holds a list of stateKey and scroll pairs. PresStateDTO fields have no
             * accessors, so only Gson or reflection reads them.
             */
            @SerializedName("presState")
            private List<PresStateDTO> presState;
            private long cacheKey;
            private String csp;
            private long docIdentifier;

            /**
             * Only the navigation id and key, policy container, presState and transientX have
             * getters. url, title and the rest can be set but not read through this class.
             */
            public String getNavigationId() {
                return navigationId;
            }

            public String getNavigationKey() {
                return navigationKey;
            }

            public String getPolicyContainer() {
                return policyContainer;
            }

            public List<PresStateDTO> getPresState() {
                return presState;
            }

            public Boolean getTransientX() {
                return transientX;
            }

            public void setNavigationId(String navigationId) {
                this.navigationId = navigationId;
            }

            public void setTransientX(Boolean transientX) {
                this.transientX = transientX;
            }

            public void setPolicyContainer(String policyContainer) {
                this.policyContainer = policyContainer;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setNavigationKey(String navigationKey) {
                this.navigationKey = navigationKey;
            }

            public void setOriginalURI(String originalURI) {
                this.originalURI = originalURI;
            }

            public void setPersist(boolean persist) {
                this.persist = persist;
            }

            public void setHasUserInteraction(boolean hasUserInteraction) {
                this.hasUserInteraction = hasUserInteraction;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setLoadReplace(boolean loadReplace) {
                this.loadReplace = loadReplace;
            }

            public void setLoadReplace2(boolean loadReplace2) {
                this.loadReplace2 = loadReplace2;
            }

            public void setPresState(List<PresStateDTO> presState) {
                this.presState = presState;
            }

            public void setCacheKey(long cacheKey) {
                this.cacheKey = cacheKey;
            }

            public static class PresStateDTO {
                @SerializedName("stateKey")
                private String stateKey;
                @SerializedName("scroll")
                private String scroll;
            }
        }
    }
}
