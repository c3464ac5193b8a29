package com.example.moduledatabase.sql.model;

/**
 * Detail of a cloud bookmark: its url, icon and the folder it sits in (-1 for the root).
 */
public class CollectDetailBean {
    private int type;
    private String url;
    private String img;
    private int folderId;
    private String folderName;

    public CollectDetailBean(int folderId, String folderName, String url) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }
}
