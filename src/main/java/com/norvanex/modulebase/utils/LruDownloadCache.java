/*
 * An LruCache keyed by string that closes any InputStream value it drops.
 */
package com.norvanex.modulebase.utils;

import android.util.LruCache;

import java.io.InputStream;

public class LruDownloadCache extends LruCache<String, Object> {

    /**
     * sizeOf is not overridden, so each entry counts as one and maxSize is an entry count.
     */
    public LruDownloadCache(int maxSize) {
        super(maxSize);
    }

    // Close cached streams when they leave the cache
    @Override
    protected void entryRemoved(boolean evicted, String key, Object oldValue, Object newValue) {
        // entryRemoved also runs when put replaces a key or remove is called, not only on
        // eviction. Other value types are left alone, and close failures are only printed.
        if(oldValue instanceof InputStream){
            try {
                ((InputStream)oldValue).close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
