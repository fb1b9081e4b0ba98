package com.garleza.app.goute.entity.CommentMsg;

import java.util.List;

/**
 * 商品的一级评论。
 */
public class ProduceCommentMsg extends PublicCommentMsg {

    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg {

        private int totalCount;
        private int pageSize;
        private int totalPage;
        private int currPage;
        private List<ProduceCommentMsg> list;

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

        public List<ProduceCommentMsg> getList() {
            return list;
        }

        public void setList(List<ProduceCommentMsg> list) {
            this.list = list;
        }

    }

}
