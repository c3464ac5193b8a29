/*
 * Holds a code and a list of key-name pairs. The code has no getter, and each key is a boxed
 * Integer, so it may be null.
 */
package com.norvanex.modulebase.beans;

import java.io.Serializable;
import java.util.List;

public class FoxPlugTypeBean implements Serializable {

    private Integer code;
    private List<ListsDTO> lists;

    public List<ListsDTO> getLists() {
        return lists;
    }

    public static class ListsDTO {

        private Integer key;
        private String name;

        public Integer getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }
}
