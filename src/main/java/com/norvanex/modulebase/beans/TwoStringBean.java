package com.norvanex.modulebase.beans;

/**
 * A name and its value, e.g. a user agent and its string.
 */
public class TwoStringBean {
    private String name;
    private String value;

    public TwoStringBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
