/*
 * Field-only holder; with no accessors, only code in the same package can read or set these
 * fields.
 */
package com.example.moduledatabase.sql.model;

public class AdBlockBean {
    int id;
    String host;
    String rule;
    String md5;
    String date;
    String extre;
    int type;
}
