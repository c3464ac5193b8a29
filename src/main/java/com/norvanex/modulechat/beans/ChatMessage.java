/*
 * Holds one chat entry for display: avatar resource id, nickname, the sent text and a separate
 * on-screen text, plus flags for received, error, web and view-destroyed state. The constructor
 * stamps the id and starts both texts equal; afterwards each changes only through its own setter.
 */
package com.norvanex.modulechat.beans;

public class ChatMessage {
    // 头像
    private int avatarResId;
    // 昵称
    private String nickname;
    // 发送的消息
    private String message;
    // 界面上显示的消息
    String viewShowMsg;
    public boolean isRebot() {
        return rebot;
    }

    /**
     * Not set by the constructor, so it stays null until setBindQue is called.
     */
    String bindQue;
    //消息id
    long id;
    // 标记是否是收到的消息
    boolean rebot;
    boolean isXunfei = false;
    boolean isViewDestory = false;

    /**
     * The id is System.currentTimeMillis(), so two messages built in the same millisecond get
     * equal ids.
     */
    public ChatMessage(int resId, String nickname, String message, boolean rebot) {
        id = System.currentTimeMillis();
        this.avatarResId = resId;
        this.nickname = nickname;
        this.message = message;
        viewShowMsg = message;
        this.rebot = rebot;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    boolean error = false;

    public String getBindQue() {
        return bindQue;
    }

    public void setBindQue(String bindQue) {
        this.bindQue = bindQue;
    }

    public boolean isXunfei() {
        return isXunfei;
    }

    public void setXunfei(boolean xunfei) {
        isXunfei = xunfei;
    }

    public boolean isViewDestory() {
        return isViewDestory;
    }

    public void setViewDestory(boolean viewDestory) {
        isViewDestory = viewDestory;
    }

    public int getAvatarResId() {
        return avatarResId;
    }

    public void setAvatarResId(int avatarResId) {
        this.avatarResId = avatarResId;
    }

    /**
     * Nickname and id have no setters, so they keep their constructor values.
     */
    public String getNickname() {
        return nickname;
    }

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Changes only message; viewShowMsg keeps its old text until setViewShowMsg is called, so the
     * two can differ.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Starts at 0 and is stored exactly as given; this class ties it to no other field.
     */
    private int showTxtIndex = 0;

    public int getShowTxtIndex() {
        return showTxtIndex;
    }

    public void setShowTxtIndex(int showTxtIndex) {
        this.showTxtIndex = showTxtIndex;
    }

    private boolean showWeb = false;

    public boolean isShowWeb() {
        return showWeb;
    }

    public void setShowWeb(boolean showWeb) {
        this.showWeb = showWeb;
    }

    public void setViewShowMsg(String viewShowMsg) {
        this.viewShowMsg = viewShowMsg;
    }

    public String getViewShowMsg() {
        return viewShowMsg;
    }
}
