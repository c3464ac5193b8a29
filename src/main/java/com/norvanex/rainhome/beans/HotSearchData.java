/*
 * Wraps the list of hot-search entries; the public field is null until filled.
 */
package com.norvanex.rainhome.beans;

import java.util.List;

public class HotSearchData {
    public List<HotSearchItem> lists;
}
