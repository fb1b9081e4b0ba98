/*
 * Pairs a consignment view, which has one generic result callback, with an abstract presenter that
 * declares one request.
 */
package com.garleza.app.goute.MVP.Contract.NewsFragmentContract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface ConsignmentContract {

    interface ConsignmentView<T> extends BaseView {
        void ConsigmentInfo(T ConsigmentResult);
    }

    /**
     * The request takes generic model parameters plus an isInit flag.
     */
    abstract class ConsignmentRequestPresenter<T> extends BasePresenter<ConsignmentView> {
        public abstract void getConsignmentInfo(T modelParams,boolean IsInit);
    }
}
