/*
 * Answers a pending HTTP authentication request with credentials through proceed, or cancels it.
 */
package com.norvanex.modulewebbase.impls;

public interface HttpAuthHandlerBase {
    boolean useHttpAuthUsernamePassword();

    void proceed(String name, String pwd);

    void cancel();
}
