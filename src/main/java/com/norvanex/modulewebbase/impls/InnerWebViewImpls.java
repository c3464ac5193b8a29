package com.norvanex.modulewebbase.impls;

/**
 * What the page clients ask of the engine view a request came from.
 */
public interface InnerWebViewImpls {
    String getUrl();

    /** Key of this view, unique within its tab. */
    String getWebkey();

    VideoCtrolImpls getVideoview();

    /** Whether a per-site user agent is set for this page. */
    boolean isSingleUa();

    /** Whether the user touched the page since it loaded. */
    boolean isTrueouchByUser();

    String[] getHttpAuthUsernamePassword(String host, String realm);
}
