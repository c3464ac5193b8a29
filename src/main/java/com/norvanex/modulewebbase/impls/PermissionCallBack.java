/*
 * One-method callback that takes a source, an allow flag and a remember flag.
 */
package com.norvanex.modulewebbase.impls;

public interface PermissionCallBack {
    void invoke(String src, boolean allow, boolean remember);
}
