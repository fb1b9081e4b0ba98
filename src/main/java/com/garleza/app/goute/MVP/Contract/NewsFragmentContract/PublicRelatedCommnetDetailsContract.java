/*
 * Declares a related-comment view with one generic callback for fetched comments and one for the
 * result of adding a comment. It is paired with an abstract presenter that declares fetch and add
 * requests for four content kinds: article, lunch, consignment and produce.
 */
package com.garleza.app.goute.MVP.Contract.NewsFragmentContract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface PublicRelatedCommnetDetailsContract {

    interface PublicRelatedCommentDetailView<T,V> extends BaseView {
        void PublicRelatedComment(T RelatedCommentResult);
        void addPublicCommentMsg(V addResult);
    }

    /**
     * All four fetch requests share the parameter type T, and all four add requests share V. The
     * eight requests therefore report through the view's two callbacks, whatever the content kind.
     */
    abstract class PublicCommentRequestPresenter<T,V> extends BasePresenter<PublicRelatedCommentDetailView> {
        public abstract void getArticleRelatedCommentInfo(T commentParams,boolean IsInit);
        public abstract void getLunchRelatedCommentInfo(T commentParams,boolean IsInit);
        public abstract void getConsignmentRelatedCommentInfo(T commentParams,boolean IsInit);
        public abstract void getProduceRelatedComment(T commentParams,boolean IsInit);
        /**
         * The add requests take no isInit flag, unlike the fetch requests above.
         */
        public abstract void addArticleComment(V commentParams);
        public abstract void addLunchComment(V commentParams);
        public abstract void addConsignmentComment(V commentParams);
        public abstract void addProduceComment(V commentParams);
    }
}
