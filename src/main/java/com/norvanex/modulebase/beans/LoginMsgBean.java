/*
 * Holds a status code, detail text and cookie string, each readable through a getter only.
 */
package com.norvanex.modulebase.beans;

public class LoginMsgBean {

    int status;
    String detail;
    String cookie;

    public String getCookie() {
        return cookie;
    }

    public String getDetail() {
        return detail;
    }

    public int getStatus() {
        return status;
    }
}
