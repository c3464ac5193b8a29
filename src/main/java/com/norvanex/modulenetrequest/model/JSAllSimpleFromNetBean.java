package com.norvanex.modulenetrequest.model;

/**
 * One script of the server's script list: its id and the md5 of its current code.
 */
public class JSAllSimpleFromNetBean {
    private int id;
    private String md5;

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }
}
