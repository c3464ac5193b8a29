/*
 * Groups an int id with a name and a url, all package-private.
 */
package com.norvanex.modulebase.events;

public class BaiDuYunSearchBean {
    int id;
    String name;
    String url;
}
