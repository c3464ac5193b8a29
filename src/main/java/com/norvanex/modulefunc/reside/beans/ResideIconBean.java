/*
 * Read-only name and int icon pair; the fields are package-private and have no setters, so only
 * code in this package fills them.
 */
package com.norvanex.modulefunc.reside.beans;

public class ResideIconBean{
    String name;
    int icon;

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
