/*
 * Describes one settings row by position, name, intro text, item type and enabled flag. It also
 * holds icons for normal, gray, night and active states, an optional short name, and a small intro
 * given as either an int or a string. Four constructors fill progressively more of these, from
 * position, name, type and intro up to icon, night icon and short name; other fields change
 * through setters.
 */
package com.norvanex.modulebase.beans;

import android.text.TextUtils;

import com.norvanex.modulebase.adapters.SettleAdapter;

public class SettleActivityBean {
    /**
     * pos starts at 0, while icon, like the other icon fields and smallIntro, starts at -1.
     * MenuItemBean.getResolvedIcon treats an icon_night of -1 as no night icon.
     */
    int pos, icon = -1;
    /**
     * icon_gray has no getter or setter, so it stays -1 unless same-package code sets it.
     */
    int icon_gray = -1, icon_night = -1, icon_active = -1;
    String name, intro,smallIntroStr;
    /**
     * The type defaults to BUTTOM, but each constructor overwrites it with its argument.
     */
    SettleAdapter.SettleItemType tp = SettleAdapter.SettleItemType.BUTTOM;
    boolean enable = true;
    private String mSimpleName;
    int smallIntro=-1;
    public SettleActivityBean(int pos, String name, SettleAdapter.SettleItemType tp, String intro) {
        this.pos = pos;
        this.name = name;
        this.intro = intro;
        this.tp = tp;
    }

    public SettleActivityBean(int pos, String name, SettleAdapter.SettleItemType tp, String intro, int icon) {
        this.pos = pos;
        this.name = name;
        this.intro = intro;
        this.tp = tp;
        this.icon = icon;
    }

    public SettleActivityBean(int pos, String name, SettleAdapter.SettleItemType tp, String intro, int icon, int icon_night) {
        this.pos = pos;
        this.name = name;
        this.intro = intro;
        this.tp = tp;
        this.icon = icon;
        this.icon_night = icon_night;
    }

    public SettleActivityBean(int pos, String name, SettleAdapter.SettleItemType tp, String intro, int icon, int icon_night, String simpleName) {
        this.pos = pos;
        this.name = name;
        this.intro = intro;
        this.tp = tp;
        this.icon = icon;
        this.icon_night = icon_night;
        this.mSimpleName = simpleName;
    }


    public int getIcon() {
        return icon;
    }

    public int getIconActive() {
        return icon_active;
    }

    public int getIconNight() {
        return icon_night;
    }

    public String getIntro() {
        return intro;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    public String getDisplayName() {
        // An empty short name counts as absent, so "" falls back to name.
        return TextUtils.isEmpty(mSimpleName) ? name : mSimpleName;
    }

    public int getSmallIntro() {
        return smallIntro;
    }

    public String getSmallIntroStr() {
        return smallIntroStr;
    }

    public SettleAdapter.SettleItemType getType() {
        return tp;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    public void setIconActive(int icon_active) {
        this.icon_active = icon_active;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setSmallIntro(int smallIntro) {
        this.smallIntro = smallIntro;
    }

    public void setSmallIntroStr(String smallIntroStr) {
        this.smallIntroStr = smallIntroStr;
    }

    public void setType(SettleAdapter.SettleItemType settleItemType) {
        this.tp = settleItemType;
    }


}
