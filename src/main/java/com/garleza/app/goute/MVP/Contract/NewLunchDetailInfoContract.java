/*
 * Pairs a view with three callbacks with a presenter bound to the raw NewLunchDetailView type. The
 * presenter's T, V and Z type its three request arguments separately from the view's. Only the two
 * fetches take an is_loading flag.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface NewLunchDetailInfoContract {

    interface NewLunchDetailView<T,V,Z> extends BaseView{
        void lunchDetail(T t);
        void lunchCommentMsg(V v);
        void lunchCommentResult(Z z);
    }

    abstract class NewLunchDetailPresenter<T,V,Z> extends BasePresenter<NewLunchDetailView>{
        public abstract void getLunchDetailMsg(T t,boolean is_loading);
        public abstract void getLunchCommentMsg(V v,boolean is_loading);
        public abstract void addLunchComment(Z z);
    }


}
