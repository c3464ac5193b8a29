/*
 * Empty interface that declares no methods of its own.
 */
package com.norvanex.modulewebbase.impls;

public interface YjWebBackForwardList {
}
