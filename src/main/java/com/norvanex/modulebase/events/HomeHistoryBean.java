/*
 * Holds one history entry: name, URL, display name, display URL, type and id. All of these fields
 * except type are public, so direct writes skip the length cap that setName and setUrl apply.
 */
package com.norvanex.modulebase.events;

public class HomeHistoryBean {
      public String name;
      public String url;
      public String showName;
      public String showUrl;
      /**
       * Type starts as "normal" and id starts at -1 until set.
       */
      String type = "normal";
      public int id = -1;

    public String getName() {
        return name;
    }

    public String getShowName() {
        return showName;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        // A value longer than 2083 characters is cut to its first 2082; for example, a
        // 3000-character name keeps 2082 characters. A null name throws inside the try, the
        // exception is dropped, and null is stored.
        try {
            if (name.length() > 2083)
                name = name.substring(0, 2082);
        } catch (Exception e) {
        }
        this.name = name;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        // Applies the same rule as setName: a URL over 2083 characters keeps its first 2082, and
        // null is stored as null.
        try {
            if (url.length() > 2083)
                url = url.substring(0, 2082);
        } catch (Exception e) {
        }
        this.url = url;
    }
}
