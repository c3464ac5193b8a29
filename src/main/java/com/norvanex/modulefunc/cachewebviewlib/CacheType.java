/*
 * Two cache modes, NORMAL and FORCE, with no fields or behaviour attached.
 */
package com.norvanex.modulefunc.cachewebviewlib;

public enum CacheType {

    NORMAL,

    FORCE

}
