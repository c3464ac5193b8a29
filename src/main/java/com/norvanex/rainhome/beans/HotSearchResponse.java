/*
 * Top-level hot-search reply: a numeric code plus the data holding the entry list.
 */
package com.norvanex.rainhome.beans;

/**
 * 热搜
 *
 */

public class HotSearchResponse {
    public int code;
    public HotSearchData data;

    public HotSearchResponse() {
    }
}
