/*
 * Holds one row in either of two forms. The first constructor stores a JSFromNetBean and leaves
 * detailstring null; the second stores the string form and leaves detail null.
 */
package com.example.moduledatabase.sql.model;

public class MySptBean {
    int id;
    int uid;
    JSFromNetBean detail;
    String deta;
    String md5;
    String extra;
    String detailstring;

    /**
     * Argument order differs from field order: md5 and extra come before deta, so swapping them
     * still compiles but mixes up the values.
     */
    public MySptBean(int id, int uid, JSFromNetBean detail, String md5, String extra,String deta) {
        this.id = id;
        this.uid = uid;
        this.detail = detail;
        this.md5 = md5;
        this.extra = extra;
        this.deta=deta;
    }

    public MySptBean(int id, int uid, String detailString, String md5, String extra,String deta) {
        this.id = id;
        this.uid = uid;
        this.detailstring = detailString;
        this.md5 = md5;
        this.extra = extra;
        this.deta=deta;
    }

    public String getDeta() {
        return deta;
    }

    public JSFromNetBean getDetail() {
        return detail;
    }
    public String getDetailstring() {
        return detailstring;
    }

    public String getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public int getUid() {
        return uid;
    }
}
