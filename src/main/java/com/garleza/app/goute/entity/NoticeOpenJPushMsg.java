package com.garleza.app.goute.entity;

/**
 * JPush notification-open payload; only n_extras is read.
 */
public class NoticeOpenJPushMsg {
    private NExtrasBean n_extras;

    public NExtrasBean getN_extras() {
        return n_extras;
    }

    public void setN_extras(NExtrasBean n_extras) {
        this.n_extras = n_extras;
    }

    /**
     * Custom extras of the notification.
     */
    public static class NExtrasBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
