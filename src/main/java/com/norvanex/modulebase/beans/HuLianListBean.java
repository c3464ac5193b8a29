/*
 * Models a listing made of a code, time and message, plus a list of DataBean records. Each record
 * names one file by id, user id, md5, name, type, qiniukey, download URL and create and update
 * times. data starts as an empty list, and getData returns that list until setData replaces it.
 * Each record can also hold a list of FirefoxTabBean tab snapshots, which starts null and is set
 * only through setFirefoxTabBean.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HuLianListBean implements Serializable {

    /**
     * time and msg have no getters, so only code and data are read through this class.
     */
    private int code;
    private String time;
    private String msg;
    private List<DataBean> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }


    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int id;
        private int user_id;
        private String md5;
        private String name;
        private String type;
        private String qiniukey;
        private String downloadurl;
        /**
         * createtime and updatetime are int, so values above Integer.MAX_VALUE cannot be held.
         */
        private int createtime;
        private int updatetime;

        ArrayList<FirefoxTabBean> firefoxTabBean;

        public String getDownloadurl() {
            return downloadurl;
        }

        public ArrayList<FirefoxTabBean> getFirefoxTabBean() {
            return firefoxTabBean;
        }

        public String getMd5() {
            return md5;
        }

        public String getName() {
            return name;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public void setFirefoxTabBean(ArrayList<FirefoxTabBean> firefoxTabBean) {
            this.firefoxTabBean = firefoxTabBean;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setQiniukey(String qiniukey) {
            this.qiniukey = qiniukey;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
