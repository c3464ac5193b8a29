/*
 * Field-only holder of an id and seven upper-case string fields.
 */
package com.example.moduledatabase.sql.model;

public class MusicBean {
    int id;
    String URL;
    String NAME;
    String IMG;
    String CLASS;
    String DATE;
    //本地路徑
    String LOCALPATH;
    //附带COOKIE
    String COOKIE;
}
