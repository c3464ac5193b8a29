/*
 * Models a page of add-on listings: a code, a total count and a list of ListsBean entries. Each
 * entry describes one add-on by name, authors, categories, description texts, images, download and
 * add URLs, version, size, scores and counters. Most fields are private with getters only, so they
 * keep their defaults unless filled by something outside this class's own methods. Each entry also
 * carries three local flags, checked, white and locahave, which are the only fields with setters
 * and can be changed per entry by callers.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.List;

public class FoxPlugBean implements Serializable {

    /**
     * code has no getter, so nothing in this class reads it.
     */
    private int code;
    private int counts;
    private List<ListsBean> lists;

    public int getCounts() {
        return counts;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean implements Serializable {

        private int id;
        private String addurl;
        private String authors;
        private String categories;
        private int currentVersionId;
        private String downloadurl;
        private String headimage;
        private String ndesc;
        private String mdesc;
        private int catchtime;
        private int ccount;
        private String name;
        private String previewsimage;
        private int rebuild;
        private String score;
        private int size;
        private int ucount;
        private String uid;
        private String updatetime;
        private String version;
        /**
         * checked is an int with no range check, and setChecked stores any value as given.
         */
        private int checked;

        /**
         * white is package-private and starts false, so same-package code may also set it
         * directly.
         */
        boolean white = false;

        /**
         * locahave starts false and changes only through setLocalHave.
         */
        private boolean locahave = false;

        public void setChecked(int checked) {
            this.checked = checked;
        }

        public int getChecked() {
            return checked;
        }

        public int getId() {
            return id;
        }

        public String getAddurl() {
            return addurl;
        }

        public String getAuthors() {
            return authors;
        }

        public String getCategories() {
            return categories;
        }

        public int getCurrentVersionId() {
            return currentVersionId;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public String getHeadimage() {
            return headimage;
        }

        public String getNdesc() {
            return ndesc;
        }

        public String getMdesc() {
            return mdesc;
        }

        public int getCatchtime() {
            return catchtime;
        }

        public int getCcount() {
            return ccount;
        }

        public String getName() {
            return name;
        }

        public String getPreviewsimage() {
            return previewsimage;
        }

        public int getRebuild() {
            return rebuild;
        }

        public String getScore() {
            return score;
        }

        public int getSize() {
            return size;
        }

        public int getUcount() {
            return ucount;
        }

        public String getUid() {
            return uid;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getVersion() {
            return version;
        }

        public void setLocalHave(boolean locahave) {
            this.locahave = locahave;
        }

        public boolean isLocahave() {
            return locahave;
        }

        public boolean isWhite() {
            return white;
        }

        public void setWhite(boolean white) {
            this.white = white;
        }
    }
}
