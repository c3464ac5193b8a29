package com.norvanex.modulewebbase.impls;

/**
 * Only the type code is exposed; both web view interfaces return this type.
 */
public interface YjHitTestResult {

    /**
     * Get the type of the hit test result.
     *
     * @return the type of the hit test result.
     */
    int getType();

}
