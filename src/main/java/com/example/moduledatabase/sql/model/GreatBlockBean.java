/*
 * Field-only holder of an id, url, date and an int type, all package-private.
 */
package com.example.moduledatabase.sql.model;

public class GreatBlockBean {
    int id;
    String url;
    String date;
    int type;
}
