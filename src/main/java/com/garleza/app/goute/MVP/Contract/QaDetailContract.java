/*
 * Pairs a view with three callbacks with a presenter bound to the raw QaDetailView type. Both
 * declare getQaAnswer, the view's taking one value and the presenter's also taking an is_loading
 * flag. addQaAnswer takes no flag.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface QaDetailContract {

    interface QaDetailView<T,Z,Y> extends BaseView {
        void QaDetailMsg(T t);
        void getQaAnswer(Z z);
        void addAnswerResult(Y y);
    }

    abstract class QaDetailRequestPresenter<T,Z,Y> extends BasePresenter<QaDetailView>{
        public abstract void getQaDetail(T t,boolean is_loading);
        public abstract void getQaAnswer(Z z,boolean is_loading);
        public abstract void addQaAnswer(Y y);
    }

}
