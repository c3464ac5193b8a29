/*
 * Pairs a menu entry's name, icon and id with an optional settings item and an active flag.
 */
package com.norvanex.modulebase.beans;

public class MenuItemBean {
    int id;
    String name;
    int icon;
    SettleActivityBean body;
    boolean active = false;

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResolvedIcon() {
        // With a settings item, its night icon wins unless it is -1, the default. For example, an
        // icon_night of 7 gives 7, while -1 falls back to icon. Without a body, icon is returned.
        if (body != null) {
            int nightIcon = body.getIconNight();
            return nightIcon == -1 ? icon : nightIcon;
        }
        return icon;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public MenuItemBean(String name, int icon, SettleActivityBean body, int id) {
        this.icon = icon;
        this.body = body;
        this.name = name;
        this.id = id;
    }

    public MenuItemBean(String name, int icon, int id) {
        this.icon = icon;
        this.name = name;
        this.id = id;
    }
}
