/*
 * Single-method contract for objects that can be torn down through destory.
 */
package com.norvanex.modulewebbase.impls;

public interface CustomDestoryImpl {
    void destory();
}
