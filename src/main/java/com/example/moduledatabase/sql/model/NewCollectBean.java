/*
 * Holder of an id, a CardEntity and a data string, set together through the constructor and
 * changeable afterwards through setters; getExtra returns the stored CardEntity object itself.
 */
package com.example.moduledatabase.sql.model;

import java.io.Serializable;

public class NewCollectBean implements Serializable {
    int id;
    CardEntity extra;
    String data;

    public NewCollectBean(int id, CardEntity extra, String data) {
        this.id = id;
        this.extra = extra;
        this.data=data;
    }

    public String getData() {
        return data;
    }

    public CardEntity getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }


    public void setData(String data) {
        this.data = data;
    }

    public void setExtra(CardEntity extra) {
        this.extra = extra;
    }

    public void setId(int id) {
        this.id = id;
    }
}
