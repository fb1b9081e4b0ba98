/*
 * Holds one submission as plain fields with getters and setters and no logic of its own. The
 * submitted item sits in the nested ContentBean, and the nested page class gives lists of these
 * submissions their own concrete type.
 */
package com.garleza.app.goute.entity;

/**
 * One of the user's break-news submissions with its review status and feedback. content may
 * be null.
 */
public class MyBreakNewsMsg {
    private String status;
    private String createTime;
    private String feedback;
    private ContentBean content;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    /**
     * Returns the held ContentBean itself, not a copy, so setters called on it change this
     * submission.
     */
    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * The submitted item. type is e.g. "exp_news" or "launch".
     */
    public static class ContentBean {
        private String id;
        private String type;
        private String title;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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
     * Fixing the type argument in a named subclass keeps MyBreakNewsMsg readable through
     * reflection on the generic superclass, which a raw generic instance loses to erasure.
     */
    public static class PublicPageResponseMsg extends PageResponseMsg<MyBreakNewsMsg> {
    }
}
