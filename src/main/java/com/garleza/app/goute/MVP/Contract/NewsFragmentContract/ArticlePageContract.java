/*
 * Pairs an article page view, which has one generic result callback, with an abstract presenter
 * that declares one article request.
 */
package com.garleza.app.goute.MVP.Contract.NewsFragmentContract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface ArticlePageContract {

    interface ArticlePageView<T> extends BaseView {
        void ArticleInfo(T ArticleResult);
    }

    /**
     * The request takes generic model parameters plus an isInit flag.
     */
    abstract class ConsignmentRequestPresenter<T> extends BasePresenter<ArticlePageView> {
        public abstract void getArticleInfo(T modelParams,boolean IsInit);
    }
}
