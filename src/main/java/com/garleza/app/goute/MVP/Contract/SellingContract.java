/*
 * Pairs a view with three callbacks, typed T, V and Z, with a presenter bound to the raw
 * sellingView type. Its three requests take one argument each, typed by the presenter's own T, V
 * and Z.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface SellingContract {
    interface sellingView<T,V,Z> extends BaseView{
        void seliingMsg(T t);
        void commentMsg(V v);
        void addCommentMsg(Z z);

    }

    abstract class sellingPresenter<T,V,Z> extends BasePresenter<sellingView>{
        public abstract void getSellingMsg(T id);
        public abstract void getCommentMsg(V productIdld);
        public abstract void addLunchComment(Z addLunchCommentBeen);
    }

    }
