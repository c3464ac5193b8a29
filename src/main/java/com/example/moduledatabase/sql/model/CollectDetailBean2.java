/*
 * Holds a name and url that are read-only from outside; the fields can be set only from this
 * package.
 */
package com.example.moduledatabase.sql.model;

public class CollectDetailBean2 {
    String type;
    String name;
    String url;
    public String getName() {
        return name;
    }
    public String getUrl() {
        return url;
    }
}
