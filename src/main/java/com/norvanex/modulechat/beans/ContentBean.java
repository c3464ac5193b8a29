/*
 * Pairs a role with content text, both fixed by the constructor; only content is readable.
 */
package com.norvanex.modulechat.beans;

public class ContentBean {
    private String role;
    private String content;

    public String getContent() {
        return content;
    }

    public ContentBean(String role, String content) {
        this.role = role;
        this.content = content;
    }
}
