/*
 * Holds a named link with an id and a date; only the name and URL can be read.
 */
package com.norvanex.modulefunc.beans;

public class BooknMarkBean {

    private int id;
    private String name;
    private String url;

    private String date;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}
