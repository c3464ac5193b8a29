/*
 * Public-field holder; @Keep stops code shrinking from removing or renaming it, so its field names
 * stay as written.
 */
package com.example.moduledatabase.sql.model;

import androidx.annotation.Keep;

@Keep
public class CardEntity {

    public String url;
    public String bg;
    public String title;
    public String description;
    public String source;
    public int type;
    public String time;
    public String docid;
}
