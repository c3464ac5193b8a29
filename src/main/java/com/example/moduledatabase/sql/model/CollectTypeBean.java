/*
 * Holds one collection type, set once through the constructor. MyComparator sorts these by parsing
 * data as a long, so data should be empty or numeric.
 */
package com.example.moduledatabase.sql.model;

public class CollectTypeBean {
    int id;
    String name;
    String extra;
    String data;
    boolean selected=false;

    public CollectTypeBean(int id, String name, String extra, String data) {
        this.id = id;
        this.name = name;
        this.extra=extra;
        this.data=data;
    }

    public String getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }


}
