/*
 * Describes a plugin menu entry by name, function text, icon and parent id, keyed by an MD5 of
 * name plus function.
 */
package com.norvanex.modulebase.beans;

import com.norvanex.modulebase.utils.Md5Util;

public class PlugMenuBean {
    private String name,md5;
    String icon;
    private String fun;
    int parentId = -1;

    private String mExtId;

    public PlugMenuBean(String name, String fun) {
        this.name = name;
        this.fun = fun;
        // The hash is taken once here. setFun does not recompute it, so changing fun leaves the
        // old md5 in place unless setMd5 is called.
        this.md5 = Md5Util.MD5(name + fun);
    }

    public String getFun() {
        return fun;
    }

    public String getIcon() {
        return icon;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
