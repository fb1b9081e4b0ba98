/*
 * Pairs a view with two result callbacks, typed T and V, with a presenter bound to the raw
 * FindView type. Each of the presenter's two requests takes only an is_loading flag.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface FindContract {
    interface FindView<T,V> extends BaseView{
        void HomeMsgSuccess(T t);
        void SellingInformationSuccess(V t);
    }

    abstract class FindRequestPresenter extends BasePresenter<FindView>{
            public abstract void getHomeMsg(boolean is_loading);
            public abstract void getSellingInfomation(boolean is_loading);
    }
}
