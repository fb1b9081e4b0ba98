package com.garleza.app.goute.entity.CommentMsg;

import java.util.List;

/**
 * 文章（及问答）的一级评论。
 */
public class ArticleComment1Msg extends PublicCommentMsg {

    private String articleId;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    /**
     * 分页响应：list 为当前页（currPage）的数据，totalPage、totalCount 针对全部结果。
     */
    public static class PublicPageResponseMsg {

        private int totalCount;
        private int pageSize;
        private int totalPage;
        private int currPage;
        private List<ArticleComment1Msg> list;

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

        public List<ArticleComment1Msg> getList() {
            return list;
        }

        public void setList(List<ArticleComment1Msg> list) {
            this.list = list;
        }

    }

}
