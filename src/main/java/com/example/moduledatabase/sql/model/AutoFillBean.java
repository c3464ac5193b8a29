/*
 * Mutable holder for one autofill record, filled through setters and read through getters whose
 * camelCase names map onto the underscore fields. update_at starts at -1 and the two EXTRA fields
 * start empty. A bean that never had them set still reports those values rather than zero or null.
 */
package com.example.moduledatabase.sql.model;

public class AutoFillBean {
    int id;
    String host;
    String auto_fill_type;
    String login_url;
    String s_id;
    String login_name;
    String password;
    long update_at=-1;
    String EXTRA ="";
    String EXTRA1 ="";

    public String getAutoFillType() {
        return auto_fill_type;
    }

    public String getHost() {
        return host;
    }

    public int getId() {
        return id;
    }

    public String getLoginName() {
        return login_name;
    }

    public String getLoginUrl() {
        return login_url;
    }

    public String getPassword() {
        return password;
    }

    public String getSId() {
        return s_id;
    }

    public long getUpdateAt() {
        return update_at;
    }

    public void setAutoFillType(String auto_fill_type) {
        this.auto_fill_type = auto_fill_type;
    }

    /**
     * EXTRA and EXTRA1 have setters but no getters, so outside this package they can be written
     * but not read.
     */
    public void setEXTRA(String EXTRA) {
        this.EXTRA = EXTRA;
    }

    public void setEXTRA1(String EXTRA1) {
        this.EXTRA1 = EXTRA1;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLoginName(String login_name) {
        this.login_name = login_name;
    }

    public void setLoginUrl(String login_url) {
        this.login_url = login_url;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSId(String s_id) {
        this.s_id = s_id;
    }

    public void setUpdateAt(long update_at) {
        this.update_at = update_at;
    }
}
