/*
 * Pairs a presenter bound to the raw AddQaView type, whose addQaMsg takes a T, with a view that
 * receives addQAMsgResult.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface QaAddContract {
    interface AddQaView<T> extends BaseView {
        void addQAMsgResult(T t);
    }

    abstract class AddQaRequestPresenter<T> extends BasePresenter<AddQaView>{
        public abstract void addQaMsg(T t);
    }
}
