package com.norvanex.modulebase.beans;

/**
 * A drawable resource id and its label, one item of SelectHorAdapter's picker.
 */
public class IntStringBean {
    private final int key;
    private final String value;

    public IntStringBean(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
