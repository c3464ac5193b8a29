/*
 * Holds the home screen configuration: a data list, two engine lists with their selected engines,
 * background and icon settings, and identity and sync fields such as user id, device id, md5,
 * update time and an update flag. The SerializedName annotations bind the JSON key "icon" to
 * iconConfig and "iconpc" to iconpc, and every other field binds by its own name. Java
 * serialization of an instance also needs the nested HomeItem, EngineItem and IconConfig types to
 * be Serializable.
 */
package com.norvanex.rainhome.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {
    private HomeItem dataList;
    private List<EngineItem> engine;
    private List<EngineItem> enginepc;
    private String selectedengine;
    private String selectedenginepc;
    private String background;
    private String backgroundv2;
    private String backgroundpc;
    /**
     * The annotation repeats the field name, so the JSON key is the same with or without it.
     */
    @SerializedName("iconpc")
    private String iconpc;
    /**
     * The key "icon" holds a nested object, read into IconConfig under a different field name.
     */
    @SerializedName("icon")
    private IconConfig iconConfig;

    /**
     * Primitive fields stay 0 or false when the data lacks them, so a missing id cannot be told
     * apart from an id of 0.
     */
    private int id;
    /**
     * The underscore name matches the data key, while the accessors are getUserId and setUserId.
     */
    private int user_id;
    private String devid;
    private String userkey;
    private String md5;
    private long updatetime;
    private boolean hasupdate;
    private String content;

    public String getBackground() {
        return background;
    }

    public String getBackgroundpc() {
        return backgroundpc;
    }

    public String getBackgroundv2() {
        return backgroundv2;
    }

    public String getContent() {
        return content;
    }

    public HomeItem getDataList() {
        return dataList;
    }

    public String getDevid() {
        return devid;
    }

    public List<EngineItem> getEngine() {
        return engine;
    }

    public List<EngineItem> getEnginepc() {
        return enginepc;
    }

    public IconConfig getIconConfig() {
        return iconConfig;
    }

    public String getIconpc() {
        return iconpc;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getSelectedengine() {
        return selectedengine;
    }

    public String getSelectedenginepc() {
        return selectedenginepc;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public int getUserId() {
        return user_id;
    }

    public String getUserkey() {
        return userkey;
    }

    public boolean isHasupdate() {
        return hasupdate;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBackgroundpc(String backgroundpc) {
        this.backgroundpc = backgroundpc;
    }

    public void setBackgroundv2(String backgroundv2) {
        this.backgroundv2 = backgroundv2;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataList(HomeItem dataList) {
        this.dataList = dataList;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public void setEngine(List<EngineItem> engine) {
        this.engine = engine;
    }

    public void setEnginepc(List<EngineItem> enginepc) {
        this.enginepc = enginepc;
    }

    public void setHasupdate(boolean hasupdate) {
        this.hasupdate = hasupdate;
    }

    public void setIconConfig(IconConfig iconConfig) {
        this.iconConfig = iconConfig;
    }

    public void setIconpc(String iconpc) {
        this.iconpc = iconpc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSelectedengine(String selectedengine) {
        this.selectedengine = selectedengine;
    }

    public void setSelectedenginepc(String selectedenginepc) {
        this.selectedenginepc = selectedenginepc;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public void setUserId(int user_id) {
        this.user_id = user_id;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

}
