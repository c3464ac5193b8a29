/*
 * One hot-search entry with public keyword, hot flag, extra and title fields; the two-argument
 * constructor leaves extra and title null.
 */
package com.norvanex.rainhome.beans;

public class HotSearchItem {
    public String keyword;
    public boolean hot;
    public String extra;
    public String title;

    HotSearchItem() {
    }

    public HotSearchItem(String keyword, boolean hot) {
        this.keyword = keyword;
        this.hot = hot;
    }
}
