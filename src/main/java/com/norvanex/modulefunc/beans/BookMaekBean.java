/*
 * Holds one bookmark record: date, an integer origin code, ids, title, URL and a local-presence
 * flag defaulting to false.
 */
package com.norvanex.modulefunc.beans;

public class BookMaekBean {

    private String date;

    private int from;

    private String id;

    private String openID;

    private String title;

    private String url;

    private boolean localhave = false;

}
