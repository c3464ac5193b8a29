/*
 * Holds a single package-private url string, which is null by default.
 */
package com.norvanex.modulebase.events;

//这个检测vip
public class SearchVipEvent {
    String url;
}
