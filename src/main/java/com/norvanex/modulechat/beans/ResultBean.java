/*
 * Holds a parsed reply whose text lies at choices, then delta, then content; only that path has
 * getters.
 */
package com.norvanex.modulechat.beans;

import java.util.List;

public class ResultBean {

    private String id;
    private String object;
    private Integer created;
    private String model;
    private Object systemFingerprint;
    private List<ChoicesDTO> choices;

    /**
     * Null unless the list was filled from outside, since nothing here assigns it.
     */
    public List<ChoicesDTO> getChoices() {
        return choices;
    }

    public static class ChoicesDTO {

        private Integer index;
        private DeltaDTO delta;
        private Object finishReason;

        public DeltaDTO getDelta() {
            return delta;
        }

        public static class DeltaDTO {

            private String content;

            /**
             * Null unless filled from outside, since this class never assigns it.
             */
            public String getContent() {
                return content;
            }
        }
    }
}
