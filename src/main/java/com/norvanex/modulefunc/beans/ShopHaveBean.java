/*
 * Wraps a response holding an integer code and one detail record for a catalog item. The record
 * holds ids, names, description texts, a version, size, timestamps, image and download URLs, and
 * several counters. Only the code, the detail, and the detail's download URL and version have
 * accessors. Every other detail field stays private with none.
 */
package com.norvanex.modulefunc.beans;

import java.io.Serializable;

public class ShopHaveBean implements Serializable {

    private int code;
    private DetailBean detail;

    public int getCode() {
        return code;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public static class DetailBean implements Serializable {

        private int id;
        private String uid;
        private String name;
        private String authors;
        private String desc_zh;
        private String version;
        private String addurl;
        private int china;
        private int size;
        /**
         * deletetime is typed Object, so it can hold a value of any type, or null.
         */
        private Object deletetime;
        private int checked;
        private int catchtime;
        private String updatetime;
        private String previewsimage;
        private String downloadurl;
        private String headimage;
        private String score;
        private int ukblock;
        private int mtag;
        private String ndesc;
        private String mdesc;
        private String categories;
        private int ucount;
        private int ccount;
        private int currentVersionId;
        private int zjbb;

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getVersion() {
            return version;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
