/*
 * Holds string fields for two keys, a nickname, several contact entries and an image, plus an int
 * id. Every field has a getter, but only img, nickname and tel have setters, so the others keep
 * whatever was assigned inside the package.
 */
package com.norvanex.modulebase.events;

public class UserMsgBean {
    String bookkey;
    String mkey;
    String nickname;
    String qq;
    String mailbox;
    String wx;
    String tel;
    String img;
    int id;

    public String getBookkey() {
        return bookkey;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMkey() {
        return mkey;
    }

    public String getMailbox() {
        return mailbox;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQq() {
        return qq;
    }

    public String getTel() {
        return tel;
    }

    public String getWx() {
        return wx;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * The output lists mkey, nickname, qq, img, mailbox, wx and tel, each in quotes, and leaves
     * out id and bookkey. A null field prints as the text null, for example nickname='null'.
     */
    @Override
    public String toString() {
        return "UserMsgBean{" +
                "mkey='" + mkey + '\'' +
                ", nickname='" + nickname + '\'' +
                ", qq='" + qq + '\'' +
                ", img='" + img + '\'' +
                ", mailbox='" + mailbox + '\'' +
                ", wx='" + wx + '\'' +
                ", tel='" + tel + '\'' +
                '}';
    }
}
