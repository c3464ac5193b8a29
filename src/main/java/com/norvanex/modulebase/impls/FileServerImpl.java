/*
 * Declares one method, close, taking no arguments and returning nothing, for implementers to
 * define.
 */
package com.norvanex.modulebase.impls;

public interface FileServerImpl {
    void close();
}
