/*
 * Groups a file url, an int err and a msg string; only fileurl has a getter.
 */
package com.norvanex.modulebase.events;

public class UploadBean {
    String fileurl;
    int err;
    String msg;

    public String getFileurl() {
        return fileurl;
    }
}
