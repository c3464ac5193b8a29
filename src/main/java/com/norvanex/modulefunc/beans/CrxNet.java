/*
 * Models a list response of extension entries. Each entry carries a name, key, download URL, edge
 * URL, icon, intro, id and an integer status. The nested StatusType gives three states the
 * integers -1, 0 and 1. Entries start at the -1 state until setStatus changes it. The outer type
 * and its entries both implement Serializable.
 */
package com.norvanex.modulefunc.beans;

import java.io.Serializable;
import java.util.List;

public class CrxNet implements Serializable {

    /**
     * Entries store status as a plain int, so compare entry values against getState() rather than
     * against the enum constants.
     */
    public enum StatusType {
        LOCALNO(-1),
        NOUSE(0),
        INUSER(1);
        private int state;

        StatusType(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    /**
     * code has no getter, so only the list can be read from the outer object.
     */
    private int code;
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean implements Serializable {
        private String name;
        private String crxkey;
        private String downloadurl;
        private int id;
        private String intro;
        private String icon_image;
        private String edgurl;
        /**
         * Defaults to LOCALNO's value of -1, so a new entry reads as that state before any
         * setStatus call.
         */
        private int status = StatusType.LOCALNO.getState();

        public String getCrxkey() {
            return crxkey;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getEdgurl() {
            return edgurl;
        }

        public String getIcon_image() {
            return icon_image;
        }

        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public void setCrxkey(String crxkey) {
            this.crxkey = crxkey;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public void setEdgurl(String edgurl) {
            this.edgurl = edgurl;
        }

        public void setIcon_image(String icon_image) {
            this.icon_image = icon_image;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Takes any int; nothing here checks that it matches one of the three StatusType values.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
