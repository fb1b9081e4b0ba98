/*
 * Describes one user activity entry: who acted (username, userImage), when (createTime as text),
 * what was written (comment), its kind (type), two counters, and a nested ContentBean for the item
 * acted on. PublicPageResponseMsg binds PageResponseMsg to this type, so a page of these entries
 * has its own named class. All accessors pass values straight through without checks.
 */
package com.garleza.app.goute.entity;

/**
 * One activity of a user: a comment or a question on some content.
 */
public class UserDynamicsMsg {
    private String username;
    private String userImage;
    /**
     * Kept as text; no date parsing or format check happens here.
     */
    private String createTime;
    private String comment;
    /**
     * A free string; nothing in this class limits which values it takes.
     */
    private String type;
    /**
     * Both counters are primitive ints, so an instance never holds null for them and an unset
     * count reads 0.
     */
    private int commentCount;
    private int praiseCount;
    /**
     * May be null; readers of getContent must check before use.
     */
    private ContentBean content;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The content acted on. code is e.g. "product", "exp_news", "qa", "launch" or
     * "consignment".
     */
    public static class ContentBean {
        /**
         * The content id is a String here, unlike the long ids of
         * UserChannelTreeMsg.SubChannelsBean.
         */
        private String id;
        private String code;
        private String title;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    /**
     * Paged response wrapper. list holds the items of currPage, and totalPage and totalCount cover
     * the whole result set.
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<UserDynamicsMsg> {
    }
}
