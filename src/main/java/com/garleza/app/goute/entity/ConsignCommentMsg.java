package com.garleza.app.goute.entity;

import com.garleza.app.goute.entity.CommentMsg.PublicCommentMsg;
import java.util.List;

/**
 * 寄卖商品的一级评论。
 */
public class ConsignCommentMsg extends PublicCommentMsg {

    private String consignmentId;

    public String getConsignmentId() {
        return consignmentId;
    }

    public void setConsignmentId(String consignmentId) {
        this.consignmentId = consignmentId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg {

        private int totalCount;
        private int pageSize;
        private int totalPage;
        private int currPage;
        private List<ConsignCommentMsg> list;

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

        public List<ConsignCommentMsg> getList() {
            return list;
        }

        public void setList(List<ConsignCommentMsg> list) {
            this.list = list;
        }

    }

}
