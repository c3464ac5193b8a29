/*
 * Pairs the string pw with a list of BookGeckoBean; setMlists stores the given list object, so
 * outside changes to it show through getMlists.
 */
package com.example.moduledatabase.sql.model;

import java.util.ArrayList;

public class PwBookmarkData {
    String pw;
    ArrayList<BookGeckoBean> mlists;
    public ArrayList<BookGeckoBean> getMlists() {
        return mlists;
    }
    public String getPw() {
        return pw;
    }

    public void setMlists(ArrayList<BookGeckoBean> mlists) {
        this.mlists = mlists;
    }

    public void setPw(String pw) {
        this.pw = pw;
    }
}
