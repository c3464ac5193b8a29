package com.norvanex.modulewebgecko.beans;

import java.util.HashSet;

/**
 * The desc.txt of an extension backup: the xpi file name, the extensions that were disabled
 * and the Gecko-to-crx id map, saved as JSON with Gson.
 */
public class BackUpDesc {
    private String path;
    private HashSet<String> disableList;
    private String gecko2crx;

    public BackUpDesc(String path, HashSet<String> disableList, String gecko2crx) {
        this.path = path;
        this.disableList = disableList;
        this.gecko2crx = gecko2crx;
    }

    public String getPath() {
        return path;
    }

    public HashSet<String> getDisableList() {
        return disableList == null ? new HashSet<>() : disableList;
    }

    public String getGecko2crx() {
        return gecko2crx;
    }
}
