/*
 * Field-only holder of an id and three upper-case string fields, all package-private.
 */
package com.example.moduledatabase.sql.model;

public class AdWhiteBean {
    int id;
    String URL;
    String DATE;
    String TYPE;
}
