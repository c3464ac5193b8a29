/*
 * Holds one account row: the constructor sets all six fields, and only the id and detail have
 * getters.
 */
package com.example.moduledatabase.sql.model;

public class AccountBean {

    int id;
    String detail;
    String host;
    String extra;
    String data;
    String md5;

    /**
     * Arguments are stored as given with no checks, so a null string stays null.
     */
    public AccountBean(int id, String detail, String host, String extra, String data,
                       String md5) {
        this.id = id;
        this.detail = detail;
        this.host = host;
        this.extra = extra;
        this.data = data;
        this.md5 = md5;
    }

    public int getId() {
        return id;
    }


    public String getDetail() {
        return detail;
    }
}
