/*
 * Single-method contract for something that can load a URL string.
 */
package com.norvanex.modulewebbase.impls;

public interface FloadViewImpls {
    void loadUrl(String url);
}
