/*
 * Builds a request body with action, sign, model, parent id and a list of messages, each holding a
 * role and content whose text goes in parts.
 */
package com.norvanex.modulechat.beans;

import java.util.ArrayList;
import java.util.List;

public class QueBean {

    private String action = "next";
    private List<MessagesDTO> messages = new ArrayList<>();
    private String sign = "scdsuvb";
    private String model;
    private String parentMessageId;

    /**
     * Returns the live list itself, so callers add entries to it directly.
     */
    public List<MessagesDTO> getMessages() {
        return messages;
    }

    public static class MessagesDTO {

        /**
         * There is no setter, so each instance keeps this default id and the role user.
         */
        private String id = "043eb87f-824a-4b64-b034-3c937ac88b03";
        private String role = "user";
        private ContentDTO content = new ContentDTO();


        public ContentDTO getContent() {
            return content;
        }

        public static class ContentDTO {

            private String contentType = "text";
            private List<String> parts = new ArrayList<>();

            /**
             * Replaces the whole parts list rather than adding to it.
             */
            public void setParts(List<String> parts) {
                this.parts = parts;
            }
        }
    }
}
