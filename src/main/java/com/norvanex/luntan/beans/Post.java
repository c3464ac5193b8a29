/*
 * Describes a response whose DataDTO holds a list of PostsDTO entries, each carrying a post's id,
 * name, image list, author as UserDTO, topic as TopicDTO, a FiestCommentDTO, a like count, a
 * comment count and a creation time. Readers go from getData() to getPosts() and then into each
 * entry's nested objects. Many fields have no getter here. timeString is the only field with a
 * setter, so a caller can store display text on a post after it is read.
 */
package com.norvanex.luntan.beans;

import java.util.List;

public class Post {
    private Integer code;
    private String msg;
    private DataDTO data;
    private String time;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<PostsDTO> posts;

        /**
         * Returns null when posts was never assigned, since the field has no initializer.
         */
        public List<PostsDTO> getPosts() {
            return posts;
        }

        public static class PostsDTO {
            private Integer id;
            private String name;
            private Integer userId;
            private Integer topicId;
            private UserDTO user;
            private Boolean iisdun;
            /**
             * Unlike FiestCommentDTO.myimages, which is a single String, this is a list of
             * strings; getMyImages() returns the held list itself.
             */
            private List<String> myimages;
            private List<?> zans;
            private FiestCommentDTO fiestComment;
            private Integer pLikeNum;
            /**
             * A primitive, so getCommentsLength() gives 0 when nothing was stored, while Integer
             * getters such as getPLikeNum() and getCreateTime() can return null.
             */
            private int commentslength;
            private List<?> comments;
            private Integer hot;
            private Integer createtime;
            private Object shorturl;
            private List<?> mymusicfiles;
            private List<?> myvideofiles;
            private Boolean iclick;


            private Integer dunnum;
            private String pReviewStatus;
            private TopicDTO topic;
            /**
             * The one field with a setter, so its value may differ from whatever was first stored
             * with the post.
             */
            private String timeString;
            private Boolean iscard;

            public int getCommentsLength() {
                return commentslength;
            }

            public Integer getCreateTime() {
                return createtime;
            }

            public FiestCommentDTO getFiestComment() {
                return fiestComment;
            }

            public Integer getId() {
                return id;
            }

            public List<String> getMyImages() {
                return myimages;
            }

            public String getName() {
                return name;
            }

            public String getTimeString() {
                return timeString;
            }

            public TopicDTO getTopic() {
                return topic;
            }

            public UserDTO getUser() {
                return user;
            }

            public Integer getPLikeNum() {
                return pLikeNum;
            }

            public void setTimeString(String timeString) {
                this.timeString = timeString;
            }

            /**
             * Only avatar, gender and nickname are readable; id, price, eattip, eatupdatetime and
             * block have no getters.
             */
            public static class UserDTO {
                private Integer id;
                private String nickname;
                private String avatar;
                private Integer gender;
                private Integer price;
                private String eattip;
                private Integer eatupdatetime;
                private String block;

                public String getAvatar() {
                    return avatar;
                }

                public Integer getGender() {
                    return gender;
                }

                public String getNickname() {
                    return nickname;
                }
            }

            public static class TopicDTO {
                private Integer id;
                private String name;

                public String getName() {
                    return name;
                }
            }

            /**
             * Of its fields only name and username are readable.
             */
            public static class FiestCommentDTO {
                private Integer id;
                private String name;
                private Integer userId;
                private Integer touserId;
                private Integer postId;
                private Integer commentsId;
                private String coStatus;
                private Integer createtime;
                private String username;
                private String userimage;
                private Integer userGender;
                private Integer zan;
                private String myimages;
                private String readc;

                public String getName() {
                    return name;
                }

                public String getUsername() {
                    return username;
                }
            }
        }
    }

}
