/*
 * One message with content, ids, admin flag, date and room, of which only content and id are
 * readable.
 */
package com.norvanex.modulebase.beans;

public class DanmuBean {
    String content;
    int id;
    int isadmin;
    int fromid;
    int date;
    int roomid;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }
}
