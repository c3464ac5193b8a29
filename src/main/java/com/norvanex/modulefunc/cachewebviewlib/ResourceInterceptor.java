/*
 * Callback that takes a resource URL and returns a boolean decision about intercepting it.
 */
package com.norvanex.modulefunc.cachewebviewlib;

public interface ResourceInterceptor {
    boolean interceptor(String url);
}
