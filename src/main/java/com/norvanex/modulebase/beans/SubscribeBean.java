/*
 * Receives a subscription response through Gson, which fills each annotated field from the JSON
 * key named in its @SerializedName. Keys such as isOpenSubscrbe and nitifyData must be spelled
 * exactly that way in the payload. Boxed fields stay null when a key is absent. canPost, md5 and
 * url carry no annotation, so Gson matches them by field name.
 */
package com.norvanex.modulebase.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscribeBean {

    @SerializedName("code")
    private Integer code;
    @SerializedName("isOpenSubscrbe")
    private Boolean isOpenSubscrbe;
    @SerializedName("num")
    private Integer num;
    @SerializedName("nitifyData")
    private List<NitifyDataDTO> nitifyData;

    public boolean isCanPost() {
        return canPost;
    }

    /**
     * Primitive, so it is false unless the JSON sets it.
     */
    private boolean canPost;

    public Boolean getIsOpenSubscrbe() {
        return isOpenSubscrbe;
    }

    public List<NitifyDataDTO> getNitifyData() {
        return nitifyData;
    }

    public Integer getNum() {
        return num;
    }

    public static class NitifyDataDTO {

        @SerializedName("id")
        private Integer id;
        @SerializedName("name")
        private String name;
        @SerializedName("title")
        private String title;
        String url;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getMd5() {
            return md5;
        }

        private String md5;

        public String getUrl() {
            return url;
        }
    }
}
