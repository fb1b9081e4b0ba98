/*
 * Declares a Q&A view with callbacks for the message list and for search results. It is paired
 * with an abstract presenter that declares the fetch and search requests.
 */
package com.garleza.app.goute.MVP.Contract.NewsFragmentContract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface QaContract {

    interface QaView<T> extends BaseView {
        void QAMsg(T QaResult);
        /**
         * Both callbacks take the same type T, so list and search results must share one result
         * shape.
         */
        void SearchResult(T QaResult);

    }

    /**
     * T types the list request and Z types the search request, so the input shapes can differ even
     * though the view's results share one type.
     */
    abstract class QaRequestPresenter<T,Z> extends BasePresenter<QaView> {
        public abstract void getQaMsg(T modelParams,boolean IsInit);
        public abstract void search(Z modelParam,boolean IsInit);
    }
}
