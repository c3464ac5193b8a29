/*
 * Describes a response with a status code, message, time and a nested DataDTO that carries the
 * signed-in user's session details, such as token, scId and scName, avatar URL and a message
 * count, plus lists of TopicDTO and AdDTO. Only some fields have getters; the rest are held but
 * not exposed here. TopicDTO is the only part with setters, so callers can build topics and mark
 * one as selected.
 */
package com.norvanex.luntan.beans;

import java.util.List;

public class Login {
    private Integer code;
    private String msg;
    private DataDTO data;
    private String time;

    public Integer getCode() {
        return code;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private Integer scId;
        private String scName;
        private String token;
        private String message;
        private String avatarUrl;

        /**
         * Returns the primitive messagecount declared just below, so it is 0 rather than null when
         * no value was stored.
         */
        public int getMessageCount() {
            return messagecount;
        }

        private int messagecount;
        private Integer id;
        private Integer gender;
        private Integer overdue;
        private Integer rq;
        private String admType;
        private Integer admUname;
        private String leName;
        private String nickName;
        private String openid;
        private List<TopicDTO> topics;
        private List<AdDTO> ad;

        public Integer getScId() {
            return scId;
        }

        public String getScName() {
            return scName;
        }

        public String getToken() {
            return token;
        }

        public String getMessage() {
            return message;
        }

        /**
         * Returns the held list itself, or null when topics was never assigned, since the field
         * has no initializer.
         */
        public List<TopicDTO> getTopics() {
            return topics;
        }

        public List<AdDTO> getAd() {
            return ad;
        }


        public String getAvatarUrl() {
            return avatarUrl;
        }

        public static class TopicDTO {
            private Integer id;
            private String name;
            private String hot;
            /**
             * Package-private and false until setSelect(true), so a topic's selected state lives
             * beside its id and name.
             */
            boolean select = false;

            public boolean isSelect() {
                return select;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public Integer getId() {
                return id;
            }

            public String getName() {
                return name;

            }

        }

        public static class AdDTO {
            private String binduser;
            private Integer deletetime;
            private Integer id;
            private String name;
            private String image;
            private String path;

            public String getImage() {
                return image;
            }

            public String getPath() {
                return path;
            }
        }
    }


}
