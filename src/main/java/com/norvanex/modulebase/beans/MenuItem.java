/*
 * Describes one menu entry by text, optional resource id, id, icon URL and cusId. Its constructors
 * take id plus text, text only, or nothing.
 */
package com.norvanex.modulebase.beans;

public class MenuItem {
    private String item;
    /**
     * itemResId and Id start at -1 when no constructor sets them.
     */
    private int itemResId = -1;

    private int Id = -1;

    private String iconUrl;

    private int cusId = -1;

    public MenuItem(int id, String item) {
        this.item = item;
        this.Id = id;
    }

    public MenuItem(String item) {
        this.item = item;
    }

    public MenuItem() {

    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return Id;
    }

    public String getItem() {
        return item;
    }

    public int getItemResId() {
        return itemResId;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemResId(int itemResId) {
        this.itemResId = itemResId;
    }

}
