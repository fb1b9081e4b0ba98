/*
 * Declares an article detail view with three separately typed callbacks: article details, article
 * comments and the result of adding a comment. It is paired with an abstract presenter that
 * declares the three matching requests.
 */
package com.garleza.app.goute.MVP.Contract.NewsFragmentContract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface ArticleDetailsPageContract {

    interface ArticleDetailPageView<T,V,Z> extends BaseView {
        void ArticleDrtailsInfo(T detailResult);
        void ArticleCommentInfo(V commentResult);
        void addArticleCommentMsg(Z addResult);
    }

    /**
     * T, V and Z type the detail, comment-list and add-comment parameters, independently of the
     * view's own type parameters.
     */
    abstract class ConsignmentRequestPresenter<T,V,Z> extends BasePresenter<ArticleDetailPageView> {
        public abstract void getArticleDetailsInfo(T detailParams,boolean IsInit);
        public abstract void getArticleCommentInfo(V commentParams,boolean IsInit);
        /**
         * Unlike the two fetches, adding a comment takes no isInit flag.
         */
        public abstract void addArticleComment(Z commentParams);
    }
}
