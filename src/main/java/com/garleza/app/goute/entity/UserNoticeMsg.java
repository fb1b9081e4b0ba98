package com.garleza.app.goute.entity;

import java.util.List;

/**
 * A system notice. unread drives the message-center dot.
 */
public class UserNoticeMsg {
    private String title;
    private String content;
    private String createTime;
    private boolean unread;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /**
     * Paged response wrapper. list holds the items of currPage, and totalPage and totalCount cover
     * the whole result set.
     */
    public static class PublicPageResponseMsg {
        private int totalCount;
        private int pageSize;
        private int totalPage;
        private int currPage;
        private List<UserNoticeMsg> list;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public int getCurrPage() {
            return currPage;
        }

        public void setCurrPage(int currPage) {
            this.currPage = currPage;
        }

        public List<UserNoticeMsg> getList() {
            return list;
        }

        public void setList(List<UserNoticeMsg> list) {
            this.list = list;
        }
    }
}
