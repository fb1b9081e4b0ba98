/*
 * Pairs a card view with two callbacks, one for card data and one for an exchange result, with a
 * presenter that issues the two matching requests.
 */
package com.garleza.app.goute.MVP.Contract.User;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface MyCardContract {
    interface MyCardView<T,V> extends BaseView{
        void CardInfo(T data);
        void exchangeCardMsg(V data);
    }

    abstract class MyCardRequestPresenter<T,V> extends BasePresenter<MyCardView>{
        public abstract void getMyCard(T data,boolean isRefresh);
        public abstract void exchangeCard(V data);
    }
}
