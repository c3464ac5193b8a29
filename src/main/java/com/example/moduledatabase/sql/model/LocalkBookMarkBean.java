/*
 * Bookmark holder that can be copied with clone(); its tag defaults to 1 and both flags to false.
 */
package com.example.moduledatabase.sql.model;

public class LocalkBookMarkBean implements Cloneable {
    private String title;
    private CollectDetailBean url;
    private String id;
    private String date;

    private String yun_openID = "";
    private String yun_id = "";

    private int tag = 1;
    private boolean indelect = false;
    private boolean check = false;

    public String getTitle() {
        return title;
    }

    public CollectDetailBean getUrl() {
        return url;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * super.clone() copies fields one by one, so the copy and the original share the same
     * CollectDetailBean url object. Because the class implements Cloneable, the catch is not
     * reached and null is not returned.
     */
    @Override
    public Object clone() {
        LocalkBookMarkBean stu = null;
        try {
            stu = (LocalkBookMarkBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(CollectDetailBean url) {
        this.url = url;
    }
}
