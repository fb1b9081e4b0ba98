/*
 * Declares a consignment comment view with three callbacks. They cover the comment list, the
 * result of adding a comment and the consignment info. It is paired with an abstract presenter
 * whose three requests map one-to-one onto those callbacks.
 */
package com.garleza.app.goute.MVP.Contract.NewsFragmentContract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface ConsignmentCommnetContract {

    interface ConsignmentCommnetView<T,V,Z> extends BaseView {
        void ConsigmentComment(T ConsigmentCommentResult);
        void addConsignmentCommentMsg(V addResult);
        void consignmentInfo(Z infoResult);
    }

    /**
     * The presenter's T, V and Z follow the same order as the view's callbacks: comment fetch,
     * comment add, then info fetch. The add request is the one that takes no isInit flag.
     */
    abstract class ConsignmentCommentRequestPresenter<T,V,Z> extends BasePresenter<ConsignmentCommnetView> {
        public abstract void getConsignmentCommentInfo(T modelParams,boolean IsInit);
        public abstract void addConsignmentComment(V modelParams);
        public abstract void getConsignmentInfo(Z modelParams,boolean IsInit);
    }
}
