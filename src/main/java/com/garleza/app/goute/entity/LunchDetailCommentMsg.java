package com.garleza.app.goute.entity;

import com.garleza.app.goute.entity.CommentMsg.PublicCommentMsg;
import java.util.List;

/**
 * 发售信息的一级评论。
 */
public class LunchDetailCommentMsg extends PublicCommentMsg {

    private String launchId;

    public String getLaunchId() {
        return launchId;
    }

    public void setLaunchId(String launchId) {
        this.launchId = launchId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg {

        private int totalCount;
        private int pageSize;
        private int totalPage;
        private int currPage;
        private List<LunchDetailCommentMsg> list;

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

        public List<LunchDetailCommentMsg> getList() {
            return list;
        }

        public void setList(List<LunchDetailCommentMsg> list) {
            this.list = list;
        }

    }

}
