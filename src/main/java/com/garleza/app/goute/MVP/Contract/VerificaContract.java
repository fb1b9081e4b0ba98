/*
 * Pairs a view whose checkSmsSuccess and bindPhoneSuccess both take a T with a presenter bound to
 * the raw VerificaView type. Its checkSms takes the presenter's T and bindPhone its V.
 */
package com.garleza.app.goute.MVP.Contract;

import com.garleza.app.goute.MVP.Base.BasePresenter;
import com.garleza.app.goute.MVP.Base.BaseView;

public interface VerificaContract {
    interface VerificaView<T> extends BaseView {
        void checkSmsSuccess(T t);
        void bindPhoneSuccess(T t);
    }

    abstract class VerifacaRequestPresenter<T,V> extends BasePresenter<VerificaView>{
        public abstract void checkSms(T requestPhone);
        public abstract void bindPhone(V requestPhone);
    }

}
