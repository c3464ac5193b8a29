/*
 * Declares no methods; it serves as the parameter type of
 * CustInnerWebViewImpl.setOnScrollChangedCallback.
 */
package com.norvanex.modulewebbase.impls;

public interface ScrollChangeCallBack {
}
