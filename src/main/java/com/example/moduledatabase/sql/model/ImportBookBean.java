/*
 * Private title, tag and url fields, with no constructor or accessors declared.
 */
package com.example.moduledatabase.sql.model;

public class ImportBookBean {
    private String title;
    private String tag;
    private String url;


}
