/*
 * Offers the two outcomes for a pending SSL error: cancel the load or proceed.
 */
package com.norvanex.modulewebbase.custom;

public interface CustSslErrorHandler {
    void cancel();

    void proceed();
}
